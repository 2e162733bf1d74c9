/*
 * Trim screen that keeps VideoTrimActivity's behaviour but sends the trimmed file to
 * LozVideoEditActivity instead of the parent's editor.
 */
package com.cyvavo.lozlife.video;

import android.os.Bundle;

import com.qiniu.shortvideo.app.activity.VideoTrimActivity;

public class LozVideoTrimActivity extends VideoTrimActivity
{
	@Override
	protected void goToVideoEditActivity(String dstPath)
	{
		LozVideoEditActivity.start(LozVideoTrimActivity.this, dstPath);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
}
