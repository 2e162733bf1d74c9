/*
 * Base Activity that sends the user to LaunchActivity when AppConfig's launchAction() returns -1,
 * then colors the status bar with top_bar_bg. Through AddedStateChecker.isAdded it reports whether
 * onCreate has finished and onDestroy has not yet run. It also supplies the static
 * applyTopBarColor that BaseFragmentActivity reuses.
 */
package com.cyvavo.lozlife;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;

import app.circle.adapter.AddedStateChecker;

import base.AppConfig;

import util.StatusBarUtil;

public class BaseLaunchCheckActivity extends Activity implements AddedStateChecker{

	private boolean created;

	public static void applyTopBarColor(Activity activity, int color, boolean isDark){
		// If StatusBarUtil says the requested color can't be shown for this dark setting, a fixed
		// fallback color is used instead.
		if(!StatusBarUtil.isColorSupported(activity, isDark)) color = 0x55000000;
		StatusBarUtil.setStatusBarColor(activity, color);
	}

	protected void startLaunchActivity() {
		Intent intent = new Intent(this, LaunchActivity.class);
		intent.putExtra("start_loz_launch_action", -1);
		startActivity(intent);
	}

	@Override
	public boolean isAdded() {
		return created;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(AppConfig.instance().launchAction() == -1) {
			startLaunchActivity();
		}
		applyTopBarColor(this, getResources().getColor(R.color.top_bar_bg), true);
		created = true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
		super.onCreate(savedInstanceState, persistentState);
		if(AppConfig.instance().launchAction() == -1) {
			startLaunchActivity();
		}
		applyTopBarColor(this, getResources().getColor(R.color.top_bar_bg), true);
		created = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		created = false;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
