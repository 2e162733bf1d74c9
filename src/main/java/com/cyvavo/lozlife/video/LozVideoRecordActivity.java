/*
 * Recording screen that checks the short-video SDK's authentication on create and shows a toast
 * for result -1 or 0. Import opens LozMediaSelectActivity with operation_type 1. A saved recording
 * goes to LozVideoEditActivity.
 */
package com.cyvavo.lozlife.video;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.qiniu.pili.droid.shortvideo.PLAuthenticationResultCallback;
import com.qiniu.pili.droid.shortvideo.PLShortVideoEnv;
import com.qiniu.shortvideo.app.activity.VideoRecordActivity;

public class LozVideoRecordActivity extends VideoRecordActivity
{
	@Override
	public void onClickImport(View v)
	{
		Intent intent = new Intent(this, LozMediaSelectActivity.class);
		intent.putExtra("operation_type", 1);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		PLShortVideoEnv.checkAuthentication(getApplicationContext(), new PLAuthenticationResultCallback()
		{
			@Override
			public void onAuthorizationResult(int result)
			{
				// Any result other than -1 or 0 shows nothing.
				switch (result)
				{
				case -1:
					Toast.makeText(LozVideoRecordActivity.this, "UnCheck", Toast.LENGTH_SHORT).show();
					break;
				case 0:
					Toast.makeText(LozVideoRecordActivity.this, "UnAuthorized", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void onSaveVideoSuccess(final String filePath)
	{
		Log.i("LozVideoRecordActivity", "editing file onSaveVideoSuccess : " + filePath);
		// runOnUiThread makes sure the edit screen is started from the UI thread, whichever thread
		// delivered the callback.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				LozVideoEditActivity.start(LozVideoRecordActivity.this, filePath);
			}
		});
	}
}
