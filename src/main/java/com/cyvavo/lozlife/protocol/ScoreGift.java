/*
 * Adds one sendScore count to CheckIsRegisted; it defaults to 0 and is kept out of JSON.
 */
package com.cyvavo.lozlife.protocol;

import org.codehaus.jackson.annotate.JsonIgnore;

public class ScoreGift extends CheckIsRegisted {
	@JsonIgnore
	private int sendScore = 0;

	public int getSendScore() {
		return sendScore;
	}

	public void setSendScore(int sendScore) {
		this.sendScore = sendScore;
	}

}
