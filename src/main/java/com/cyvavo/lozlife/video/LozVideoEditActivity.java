/*
 * Editing screen that opens LozPlaybackActivity once the edited video is saved. It closes itself
 * when playback returns RESULT_OK for request 1327, and passes every other result to
 * VideoEditActivity.
 */
package com.cyvavo.lozlife.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.qiniu.shortvideo.app.activity.VideoEditActivity;

public class LozVideoEditActivity extends VideoEditActivity
{
	public static void start(Activity activity, String videoPath)
	{
		Intent intent = new Intent(activity, LozVideoEditActivity.class);
		intent.putExtra("MP4_PATH", videoPath);
		activity.startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// 1327 matches LozPlaybackActivity.start, so editing ends only after a completed upload.
		if (requestCode == 1327 && resultCode == RESULT_OK)
		{
			finish();
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveVideoSuccess(String dstPath)
	{
		Log.i("LozVideoEditActivity", "onSaveVideoSuccess filePath: " + dstPath);
		// Closes the inherited processing dialog before playback is opened.
		mProcessingDialog.dismiss();
		LozPlaybackActivity.start(this, dstPath);
	}
}
