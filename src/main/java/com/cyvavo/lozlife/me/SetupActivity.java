/*
 * Settings screen whose buttons lead to account completion, notification settings, password
 * change, version info and two web pages. It also runs two background tasks: clearing the image
 * cache and unregistering the account. Unregistering, after a confirmation, logs out on the
 * server, clears the chat manager's user and system conversation lists, resets the stored login
 * config and returns to the main activity. Each task shows a busy dialog in onPreExecute and turns
 * that same dialog into a result dialog in onPostExecute.
 */
package com.cyvavo.lozlife.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.cyvavo.cacheablelibrary.ImageCacheUtils;
import com.cyvavo.lozlife.BaseLaunchCheckActivity;
import com.cyvavo.lozlife.MainActivity;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.account.ChangePasswordActivity;
import com.cyvavo.lozlife.account.PerfectInfoActivity;
import com.cyvavo.lozlife.chat.ChatManager;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.cyvavo.lozlife.webview.WebviewActivity;

import dialog.Answer;
import dialog.ResultListener;
import dialog.TypedMessageDialog;

import util.DensityUtils;

public class SetupActivity extends BaseLaunchCheckActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup);

		ImageButton btBack = (ImageButton) this.findViewById(R.id.back_bt);
		btBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = SetupActivity.this.getIntent();
				SetupActivity.this.setResult(0, data);
				SetupActivity.this.finish();
			}
		});
		Button b = (Button) this.findViewById(R.id.safe_bt);
		b.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the completion screen only while the cached user info is incomplete;
				// otherwise it shows a short toast.
				if (!DataManager.Ins().getUserInfo().IsCompletion()) {
					Intent intent = new Intent(SetupActivity.this,
							PerfectInfoActivity.class);
					startActivityForResult(intent,
							112);
				} else {
					Toast.makeText(SetupActivity.this,
							"您的账号已经很安全，无需补充！", Toast.LENGTH_SHORT).show();
				}

			}
		});

		b = (Button) this.findViewById(R.id.unregister_bt);
		b.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new TypedMessageDialog(SetupActivity.this)
						.setTitleText(getString(R.string.unregister_title))
						.setMessageText(
								getString(R.string.sure_to_unregister))
						.setListener(new ResultListener() {
							@Override
							public boolean onResult(Answer userAnswer) {
								// Logout starts only on YES; any other answer closes the dialog
								// with nothing changed.
								if (userAnswer == Answer.YES) {
									new LogoutTask()
											.execute(new Integer[] { 0 });
								}
								return false;
							}

						}).show();
			}
		});

		b = (Button) this.findViewById(R.id.receive_message_bt);
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SetupActivity.this,
						NoticeSettingActivity.class);
				startActivityForResult(intent,
						158);

			}
		});
		b = (Button) this.findViewById(R.id.change_pwd_bt);
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Third-party logins cannot change their password here. An alert that neither back
				// nor outside taps can cancel is shown instead, and the password screen is not
				// opened.
				if (DataManager.Ins().getConfig().isThirdLogin()) {
					SweetAlertDialog dialog = new SweetAlertDialog(
							SetupActivity.this,
							0);

					dialog.setCanceledOnTouchOutside(false);
					dialog.setCancelable(false);
					dialog.show();
					dialog.setTitleText(
							getString(R.string.thrid_login_not_change_pwd)).setContentText(
							"").changeAlertType(1);
					return;
				}

				Intent intent = new Intent(SetupActivity.this,
						ChangePasswordActivity.class);
				startActivityForResult(intent,
						0);
			}
		});

		b = (Button) this.findViewById(R.id.clear_cache_bt);
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ClearCacheTask().execute(0);
			}
		});

		b = (Button) this.findViewById(R.id.version_bt);
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SetupActivity.this,
						AboutVersionActivity.class);
				startActivityForResult(intent,
						0);
			}
		});
		b = (Button) this.findViewById(R.id.agreement_bt);
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SetupActivity.this,
						WebviewActivity.class);
				intent.putExtra("title", "隐私条例");
				intent.putExtra("url",
						"http://www.privacy.example/tempweb.aspx?type=2");

				startActivityForResult(intent, 0);
			}
		});
		b = (Button) this.findViewById(R.id.user_agreement_bt);
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SetupActivity.this,
						WebviewActivity.class);
				intent.putExtra("title", "用户协议");
				intent.putExtra("url", "file:///android_asset/www/user.html");
				startActivityForResult(intent, 0);
			}
		});
	}

	private class LogoutTask extends AsyncTask<Integer, Integer, Integer> {
		private SweetAlertDialog dialog;

		@Override
		protected Integer doInBackground(Integer... params) {
			// The server logout result is not checked; the local conversation lists are cleared
			// whatever it returns.
			ProtocolManager.Ins().getLogout();
			ChatManager.getInstance().getUserConversations().clear();
			ChatManager.getInstance().getSystemConversations().clear();
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (!SetupActivity.this.isAdded())
				return;
			// Read before the reset below, because a third-party login has its name cleared and
			// the dismiss handler still needs it.
			final String loginName = DataManager.Ins().getConfig().getLoginName();
			// Auto login and the password are cleared for every account. The login name and
			// third-login flag are cleared only for third-party logins, so a normal account's name
			// stays in the config.
			DataManager.Ins().getConfig().setAutoLogin(false);
			if (DataManager.Ins().getConfig().isThirdLogin()) {
				DataManager.Ins().getConfig().setLoginName("");
				DataManager.Ins().getConfig().setThirdLogin(false);
			}

			DataManager.Ins().getConfig().setPassword("");
			DataManager.Ins().setLogin(false);
			// The reset config is saved before the result dialog appears, so it persists even if
			// that dialog is never dismissed.
			DataManager.Ins().Save(SetupActivity.this);
			// Runs after the success dialog closes. The login name read before the reset above is
			// appended, followed by ",".
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {

					// append the login name to the stored list of unregistered accounts
					String blacklistStr = DensityUtils.getPreference(
							SetupActivity.this, "unregister_list", "");
					Log.i("newborn", "blacklistStr >>>" + blacklistStr);
					// A stored value "a," with login name "b" becomes "a,b,", and an empty
					// preference becomes "b,"; each name ends with a comma, including the last.
					blacklistStr += loginName;
					blacklistStr += ",";
					DensityUtils.setPreference(SetupActivity.this,
							"unregister_list", blacklistStr);

					Intent intent = new Intent(SetupActivity.this,
							MainActivity.class);
					// With FLAG_ACTIVITY_CLEAR_TOP, if MainActivity is already in the task, the
					// activities above it, this one included, are closed.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);

				}
			});
			dialog.setTitleText(null).setContentText("").changeAlertType(
					2);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			dialog = new SweetAlertDialog(SetupActivity.this,
					5);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setTitleText(SetupActivity.this
					.getString(R.string.register_doing));

			dialog.show();
		}

	}

	/**
	 * Clears the image cache off the UI thread. An exception while clearing is caught, so the
	 * dialog turns into the result dialog whether or not the clearing worked; unlike LogoutTask,
	 * onPostExecute here does not check isAdded().
	 */
	private class ClearCacheTask extends AsyncTask<Integer, Integer, Integer> {

		private SweetAlertDialog dialog;

		@Override
		protected Integer doInBackground(Integer... params) {
			try {
				ImageCacheUtils.clearCache(SetupActivity.this);
			} catch (Exception ex) {
			}
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			dialog.setTitleText(null).setContentText("").changeAlertType(
					2);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			dialog = new SweetAlertDialog(SetupActivity.this,
					5);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setTitleText(getString(R.string.clean_cache_file));

			dialog.show();
		}

	}

}
