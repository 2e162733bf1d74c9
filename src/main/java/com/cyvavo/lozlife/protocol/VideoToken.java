/*
 * Exposes the inherited message field under the name getToken.
 */
package com.cyvavo.lozlife.protocol;

public class VideoToken extends CheckIsRegisted
{
	public String getToken()
	{
		return super.getMsg();
	}

}
