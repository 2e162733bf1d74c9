/*
 * Shows a LoginView as the whole screen; when it reports a login, the activity returns
 * RESULT_FIRST_USER with its starting intent and finishes. Each resume re-enables that view.
 */
package com.cyvavo.lozlife.account;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.cyvavo.lozlife.BaseLaunchCheckActivity;
import com.cyvavo.lozlife.mode.UserInfo;
import com.cyvavo.lozlife.views.LoginView;
import com.mob.MobSDK;
import com.mob.OperationCallback;

public class LoginActivity extends BaseLaunchCheckActivity {

	private LoginView loginView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		loginView = new LoginView(this, this, null);
		loginView.setOnLoginListener(new LoginView.OnLoginListener() {

			@Override
			public void onLogin(UserInfo userInfo) {
				Intent data = getIntent();
				setResult(RESULT_FIRST_USER, data);

				LoginActivity.this.finish();
			}
		});
		setContentView(loginView);

		// Submits a granted privacy-policy result first. MobSDK.init runs only from onComplete, so
		// when the submission fails the SDK is not initialised here and the failure is only
		// logged.
		MobSDK.submitPolicyGrantResult(true, new OperationCallback<Void>() {
			@Override
			public void onComplete(Void aVoid) {
				//隐私协议授权结果提交成功
				Log.e("newborn", "submitPolicyGrantResult onComplete >>>> ");

				//提交隐私协议授权之后，再初始化数据
				MobSDK.init(LoginActivity.this.getApplicationContext(), "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");
			}

			@Override
			public void onFailure(Throwable throwable) {
				//隐私协议授权结果提交失败
				Log.e("newborn", "submitPolicyGrantResult onFailure >>>> ");
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (loginView != null) {
			loginView.setEnabled(true);
		}
	}
}
