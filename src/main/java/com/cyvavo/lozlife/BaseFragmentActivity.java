/*
 * Gates FragmentActivity screens on the launch check: on creation, when AppConfig's launchAction()
 * returns -1 it starts LaunchActivity, then tints the status bar with top_bar_bg and marks the
 * activity created until onDestroy.
 */
package com.cyvavo.lozlife;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;

import androidx.fragment.app.FragmentActivity;

import base.AppConfig;

/**
 * Same launch check and top-bar color as BaseLaunchCheckActivity, for FragmentActivity subclasses; isCreated
 * is true between onCreate and onDestroy.
 */
public class BaseFragmentActivity extends FragmentActivity {

	private boolean created;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// startActivity does not end this activity, so the bar color and the created flag below
		// are still applied when LaunchActivity is started.
		if(AppConfig.instance().launchAction() == -1) {
			startLaunchActivity();
		}
		BaseLaunchCheckActivity.applyTopBarColor(this, getResources().getColor(R.color.top_bar_bg), true);
		created = true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
		super.onCreate(savedInstanceState, persistentState);
		if(AppConfig.instance().launchAction() == -1) {
			startLaunchActivity();
		}
		BaseLaunchCheckActivity.applyTopBarColor(this, getResources().getColor(R.color.top_bar_bg), true);
		created = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		created = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public boolean isCreated() { return created; }

	protected void startLaunchActivity() {
		Intent intent = new Intent(this, LaunchActivity.class);
		// The extra carries -1, the same value launchAction() returned to trigger this launch.
		intent.putExtra("start_loz_launch_action", -1);
		startActivity(intent);
	}
}
