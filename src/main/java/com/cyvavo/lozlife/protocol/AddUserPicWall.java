package com.cyvavo.lozlife.protocol;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Adds the awarded Score to the CheckIsRegisted fields.
 */
public class AddUserPicWall extends CheckIsRegisted {

	@JsonProperty("Score")
	private int score = 0;

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

}
