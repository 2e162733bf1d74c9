/*
 * Extends CheckIsRegisted with a consecutive sign-in day count and a score, bound from
 * ContinuousSignDay and Score. Both stay 0 when the JSON leaves them out.
 */
package com.cyvavo.lozlife.protocol;

import org.codehaus.jackson.annotate.JsonProperty;

public class UserSign extends CheckIsRegisted
{
	@JsonProperty("ContinuousSignDay")
	private int continuousSignDay;
	@JsonProperty("Score")
	private int score = 0;

	public UserSign()
	{

	}

	public int getContinuousSignDay()
	{
		return continuousSignDay;
	}

	public int getScore()
	{
		return score;
	}

	public void setContinuousSignDay(int continuousSignDay)
	{
		this.continuousSignDay = continuousSignDay;
	}

	public void setScore(int score)
	{
		this.score = score;
	}

}
