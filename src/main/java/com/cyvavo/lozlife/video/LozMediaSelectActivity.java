/*
 * Media picker that keeps MediaSelectActivity's behaviour but sends the chosen clip on to
 * LozVideoTrimActivity.
 */
package com.cyvavo.lozlife.video;

import android.os.Bundle;

import com.qiniu.shortvideo.app.activity.MediaSelectActivity;

public class LozMediaSelectActivity extends MediaSelectActivity
{

	@Override
	protected Class getVideoTrimActivityClass()
	{
		// The parent opens whichever class this returns for trimming.
		return LozVideoTrimActivity.class;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
}
