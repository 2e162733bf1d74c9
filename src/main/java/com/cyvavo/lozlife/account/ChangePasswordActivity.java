/*
 * Lets a logged-in user change their password. The finish button checks the three fields, shaking
 * an empty row or showing an error dialog, then runs ChangePasswordTask with the user's id, nick
 * name and token from DataManager. The task calls the modify-password protocol off the UI thread.
 * On success it logs out, clears both conversation lists, marks the user logged out and blanks the
 * saved auto-login password. Back on the UI thread it saves DataManager and, once the success
 * dialog is dismissed, returns to MainActivity.
 */
package com.cyvavo.lozlife.account;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.cyvavo.lozlife.BaseActivity;
import com.cyvavo.lozlife.MainActivity;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.chat.ChatManager;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.cyvavo.lozlife.protocol.UserModifyPwd;

public class ChangePasswordActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_chang_pwd);
		final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View middleBar = findViewById(R.id.middle_bar);
		// Returning false leaves the touch unconsumed, so the bar still gets its normal handling
		// after the keyboard is hidden.
		middleBar.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				inputMethodManager.hideSoftInputFromWindow(arg0.getWindowToken(), 0);
				return false;
			}
		});

		ImageButton backButton = (ImageButton) findViewById(R.id.back_bt);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent data = getIntent();
				// 0 is RESULT_CANCELED, returned together with the intent this activity was
				// started with.
				setResult(0, data);
				finish();
			}
		});

		Button finishButton = (Button) findViewById(R.id.finish_bt);
		finishButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The first field's text is later passed to the task as the old password, not as a
				// login name.
				String loginName = ((EditText) findViewById(R.id.editText7)).getText().toString();

				String password = ((EditText) findViewById(R.id.editText8)).getText().toString();
				String rePassword = ((EditText) findViewById(R.id.editText6)).getText().toString();

				if (loginName == null || loginName.trim().length() <= 0) {
					LinearLayout linearLayout1 = (LinearLayout) findViewById(R.id.linearlayout1);

					// Shakes the row once: a 50 ms shift from +1% to -1% of its own width, with no
					// vertical move.
					TranslateAnimation animation = new TranslateAnimation(
							Animation.RELATIVE_TO_SELF, 0.01f, Animation.RELATIVE_TO_SELF, -0.01f,
							Animation.RELATIVE_TO_SELF, 0.00f, Animation.RELATIVE_TO_SELF, 0.00f);
					animation.setDuration(50); // 动画持续时间

					animation.setFillBefore(true);
					linearLayout1.startAnimation(animation);

					return;
				}

				if (password == null || password.trim().length() <= 0) {
					LinearLayout linearLayout2 = (LinearLayout) findViewById(R.id.linearlayout2);

					TranslateAnimation animation = new TranslateAnimation(
							Animation.RELATIVE_TO_SELF, 0.01f, Animation.RELATIVE_TO_SELF, -0.01f,
							Animation.RELATIVE_TO_SELF, 0.00f, Animation.RELATIVE_TO_SELF, 0.00f);
					animation.setDuration(50); // 动画持续时间

					animation.setFillBefore(true);
					linearLayout2.startAnimation(animation);

					return;
				} else {
					// Accepts 6 to 18 ASCII letters and digits that are neither all digits nor all
					// letters: "abc123" matches, while "123456", "abcdef" and "abc_12" do not.
					Pattern pwdPattern = Pattern.compile("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,18}$");

					Matcher matcher = pwdPattern.matcher(password);
					if (matcher.matches() == false) {
						SweetAlertDialog pDialog = new SweetAlertDialog(ChangePasswordActivity.this,
								SweetAlertDialog.NORMAL_TYPE);
						pDialog.setTitleText(getString(R.string.register_finish_pwd));
						pDialog.setCanceledOnTouchOutside(false);
						pDialog.show();
						// The dialog is already shown, so it is re-titled and switched to the
						// error style in place.
						pDialog.setTitleText(
								getString(R.string.register_finish_pwd)).setContentText(
								"").changeAlertType(
								SweetAlertDialog.ERROR_TYPE);
						return;
					}
				}

				// By here the new password has passed the pattern, so a retyped copy with an extra
				// space fails this exact comparison.
				if (!password.equals(rePassword)) {
					SweetAlertDialog pDialog = new SweetAlertDialog(ChangePasswordActivity.this,
							SweetAlertDialog.NORMAL_TYPE);
					pDialog.setTitleText(getString(R.string.register_finish_repair_pwd_error));
					pDialog.setCanceledOnTouchOutside(false);
					pDialog.show();
					pDialog.setTitleText(getString(R.string.register_finish_repair_pwd_error)).setContentText("").changeAlertType(
							SweetAlertDialog.ERROR_TYPE);
					return;
				}

				ChangePasswordTask changePasswordTask = new ChangePasswordTask(DataManager.Ins().getUserInfo()
						.getUserId(),
						DataManager.Ins().getUserInfo().getNickName(),
						loginName, password,
						DataManager.Ins().getUserInfo().getUserToken());

				// The argument is ignored by doInBackground.
				changePasswordTask.execute(0);
			}
		});

	}

	private class ChangePasswordTask extends AsyncTask<Integer, Integer, UserModifyPwd> {

		private int userId = 0;
		private String nickName = "";
		private String oldPassword = "";
		private String newPassword = "";
		private String userToken = "";

		private SweetAlertDialog pDialog = null;

		public ChangePasswordTask(int userId, String nickName, String oldPassword, String newPassword, String userToken) {
			super();

			this.userId = userId;
			this.nickName = nickName;
			this.oldPassword = oldPassword;
			this.newPassword = newPassword;
			this.userToken = userToken;
		}

		@Override
		protected UserModifyPwd doInBackground(Integer... arg0) {

			// On success the session is torn down here, on the worker thread, so by onPostExecute
			// the user is already logged out and the stored password is empty.
			UserModifyPwd ret = ProtocolManager.Ins().getUserModifyPwd(userId, nickName, oldPassword, newPassword,
					userToken);

			// 退出
			if (ret.isResult() == true) {
				ProtocolManager.Ins().getLogout();
				ChatManager.getInstance().getUserConversations().clear();
				ChatManager.getInstance().getSystemConversations().clear();

				DataManager.Ins().setLogin(false);
				DataManager.Ins().getConfig().setPassword(""); // 清空自动登录密码
			}

			return ret;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Kept in a field so onPostExecute turns this same progress dialog into the success or
			// error dialog instead of opening a new one.
			pDialog = new SweetAlertDialog(ChangePasswordActivity.this, SweetAlertDialog.PROGRESS_TYPE);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.setTitleText(getString(R.string.register_doing));
			pDialog.show();
		}

		@Override
		protected void onPostExecute(UserModifyPwd result) {
			super.onPostExecute(result);

			if (isAdded() == false)
				return;

			if (result.isResult() == true) {
				// Persists the cleared login state and blank password set in doInBackground.
				DataManager.Ins().Save(ChangePasswordActivity.this);

				pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						Intent loginIntent = new Intent(ChangePasswordActivity.this, MainActivity.class);
						// If a MainActivity is already in the back stack, CLEAR_TOP finishes this
						// and every activity above it; navigation waits until the success dialog
						// is dismissed.
						loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

						startActivity(loginIntent);
					}
				});
				pDialog.setTitleText(null).setContentText("").changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

			} else {
				// Shows the server's message in place of the progress spinner, and the user stays
				// on this screen to retry.
				pDialog.setTitleText(null).setContentText(result.getMsg()).changeAlertType(SweetAlertDialog.ERROR_TYPE);
			}

		}

	}

}
