package com.cyvavo.lozlife.protocol;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Adds the awarded Score to the CheckIsRegisted fields; Code carries the new comment's id.
 */
public class TopicComment extends CheckIsRegisted {

	@JsonProperty("Score")
	private int score = 0;

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

}
