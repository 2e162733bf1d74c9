/*
 * Login screen view for account-and-password login and for QQ, Weibo and WeChat login through
 * ShareSDK. Platform callbacks post messages to a main-looper handler, which shows error dialogs
 * or starts a LoginTask. The task calls ProtocolManager off the UI thread, stores credentials and
 * user info in DataManager, and reports success through OnLoginListener once its dialog is
 * dismissed. thirdLoginInfo is shared state: a platform button sets its type, onComplete adds id,
 * name and avatar, and the task reads all four. parentActivity must be set, by constructor or
 * setParentActivity, before dialogs or the terms pages are opened.
 */
package com.cyvavo.lozlife.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import app.util.AppUtils;

import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.account.ForgetPasswordActivity;
import com.cyvavo.lozlife.account.RegisterActivity;
import com.cyvavo.lozlife.chat.ChatManager;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.mode.PasswordInfo;
import com.cyvavo.lozlife.mode.ThirdLoginInfo;
import com.cyvavo.lozlife.mode.UserInfo;
import com.cyvavo.lozlife.protocol.Login;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.cyvavo.lozlife.webview.WebviewActivity;

import java.util.HashMap;

import util.DensityUtils;

import registry.ParentClassProvider;
import registry.ViewRegistry;

public class LoginView extends RelativeLayout implements
		PlatformActionListener, Handler.Callback, ParentClassProvider {

	/**
	 * Filled in two stages, type on a button press and identity in onComplete; pressing another
	 * platform button before completion overwrites the type.
	 */
	private ThirdLoginInfo thirdLoginInfo = new ThirdLoginInfo();

	public interface OnLoginListener {
		public void onLogin(UserInfo userInfo);
	}

	private OnLoginListener loginListener = null;

	/**
	 * Bound to the main looper so platform callbacks become UI work on the main thread in
	 * handleMessage.
	 */
	private Handler handler = new Handler(Looper.getMainLooper(), this);

	private PlatformActionListener platformListener = this;

	/**
	 * Null after the two-argument constructor until setParentActivity is called; dialogs, intents
	 * and saving credentials use it.
	 */
	private Activity parentActivity = null;

	public LoginView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context, attrs);
	}

	/**
	 * Registers the view with ViewRegistry, which can then query getParentClass.
	 */
	public LoginView(Activity activity, Context context, AttributeSet attrs) {
		super(context, attrs);
		parentActivity = activity;
		ViewRegistry.getInstance().register(this);
		initViews(context, attrs);
	}


	private void initViews(Context context, AttributeSet attrs) {
		LayoutInflater.from(context).inflate(R.layout.views_login, this, true);
 
		final InputMethodManager inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = findViewById(R.id.middle_bar);
		// Touching the middle bar hides the soft keyboard; returning false lets the touch continue
		// to other handling.
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),
						0);
				return false;
			}
		});
 
		ImageButton imageButton = (ImageButton) findViewById(R.id.back_bt);
		DensityUtils.adjustButton(getContext(), imageButton);
		imageButton.setVisibility(View.GONE);
		 
		final ImageButton qqButton = (ImageButton) findViewById(R.id.login_at_qq_bt);
		DensityUtils.adjustButton(getContext(), qqButton);
		// Enabled only when that app's package is installed; the checkbox handler repeats this
		// check.
		qqButton.setEnabled(isQqInstalled(context));

		qqButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// login type 2: QQ
				thirdLoginInfo.setLogintype(2);

				Platform qq = ShareSDK.getPlatform(cn.sharesdk.tencent.qq.QQ.NAME);
			 
				// Dropping a still-valid authorization makes the user authorize again, so a
				// different account can be chosen.
				if (qq.isAuthValid()) {
					qq.removeAccount(true);
				}

				qq.SSOSetting(false);
				qq.setPlatformActionListener(platformListener);
				// Requests the current user's profile; the result arrives in onComplete, onError
				// or onCancel.
				qq.showUser(null);
			}
		});

		final ImageButton weiboButton = (ImageButton) findViewById(R.id.login_at_weibo_bt);
		DensityUtils.adjustButton(getContext(), weiboButton);
		weiboButton.setEnabled(isWeiboInstalled(context));
		weiboButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// login type 1: Weibo
				thirdLoginInfo.setLogintype(1);
				Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);

				if (weibo.isAuthValid()) {
					weibo.removeAccount(true);
				}
				weibo.SSOSetting(false);
				weibo.setPlatformActionListener(platformListener);
				weibo.showUser(null);
			}
		});

		final ImageButton wechatButton = (ImageButton) findViewById(R.id.login_at_wechat_bt);
		DensityUtils.adjustButton(getContext(), wechatButton);
		wechatButton.setEnabled(isWechatInstalled(context));
		wechatButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// login type 3: WeChat
				thirdLoginInfo.setLogintype(3);
				Platform weChat = ShareSDK.getPlatform(Wechat.NAME);

				if (weChat.isAuthValid()) {
					weChat.removeAccount(true);
				}
				weChat.setPlatformActionListener(platformListener);
				weChat.SSOSetting(false);
				weChat.showUser(null);
			}
		});

		// 装载保存的密码
		loadSavedAccount();

		// 条款
		Button button = (Button) findViewById(R.id.about_bt);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(parentActivity,
						WebviewActivity.class);

				intent.putExtra("title", "隐私条例");
				intent.putExtra("url",
						"http://www.appvendor.example/tempweb.aspx?type=2");
				parentActivity.startActivityForResult(intent, 0);
			}
		});

		// 协议
		Button agreementButton = (Button) findViewById(R.id.agreement_bt);
		agreementButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(parentActivity, WebviewActivity.class);

				intent.putExtra("title", "用户协议");
				intent.putExtra("url", "file:///android_asset/www/user.html");
				parentActivity.startActivityForResult(intent, 0);
			}
		});

		Button forgetButton = (Button) findViewById(R.id.login_forget_bt);
		forgetButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (parentActivity == null) {
					return;
				}

				Intent intent = new Intent(parentActivity,
						ForgetPasswordActivity.class);

				String lastLoginName = DataManager.Ins().getConfig().getLoginName();

				if (lastLoginName != null && lastLoginName.trim().length() > 0) {
					PasswordInfo forgetPasswordInfo = new PasswordInfo();

					forgetPasswordInfo.setLoginName(lastLoginName.trim());
					forgetPasswordInfo.setVerifyMode(lastLoginName
							.indexOf('@') == -1 ? 1 : 0);

					intent.putExtra("password_info", forgetPasswordInfo);
				}

				parentActivity.startActivityForResult(intent, 101);
			}
		});

		final EditText userEditText = (EditText) findViewById(R.id.login_user_et);
		final EditText passwordEditText = (EditText) findViewById(R.id.login_password_et);

		final ImageButton loginButton = (ImageButton) findViewById(R.id.login_do_login_bt);
		loginButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String userName = userEditText.getText().toString();
				String password = passwordEditText.getText().toString();

				// A blank name shakes the field, sliding it from +1% to -1% of its own width over
				// 50 ms, and stops the login.
				if (userName == null || userName.trim().length() <= 0) {
					TranslateAnimation animation = new TranslateAnimation(
							Animation.RELATIVE_TO_SELF, 0.01f,
							Animation.RELATIVE_TO_SELF, -0.01f,
							Animation.RELATIVE_TO_SELF, 0f,
							Animation.RELATIVE_TO_SELF, 0f);
					animation.setDuration(50);
					animation.setFillBefore(true);
					userEditText.startAnimation(animation);
					return;
				}

				if (password == null || password.trim().length() <= 0) {
					TranslateAnimation animation = new TranslateAnimation(
							Animation.RELATIVE_TO_SELF, 0.01f,
							Animation.RELATIVE_TO_SELF, -0.01f,
							Animation.RELATIVE_TO_SELF, 0f,
							Animation.RELATIVE_TO_SELF, 0f);
					animation.setDuration(50);
					animation.setFillBefore(true);
					passwordEditText.startAnimation(animation);
					return;
				}

				// The preference holds a comma-separated list of closed account names; with "a,b"
				// a trimmed name of b is refused. An empty preference skips the check.
				String unregisterString = DensityUtils.getPreference(LoginView.this.getContext(), "unregister_list", "");
				Log.i("newborn", "blacklistStr >>>" + unregisterString);
				boolean unregisted = false;

				if (!TextUtils.isEmpty(unregisterString)) {
					for (String unregisterId : unregisterString.split(",")) {
						if (TextUtils.equals(unregisterId, userName.trim())) {
							unregisted = true;
							break;
						}
					}
				}

				if (unregisted) {
					Toast.makeText(getContext(), "该账号已注销", Toast.LENGTH_LONG).show();
					return;
				}

				// Saved trimmed before the task starts because LoginTask reads the credentials
				// back from the config, not from the fields.
				DataManager.Ins().getConfig().setLoginName(userName.trim());
				DataManager.Ins().getConfig().setPassword(password.trim());
				DataManager.Ins().getConfig().setAutoLogin(true);
				DataManager.Ins().Save(LoginView.this.parentActivity);

				new LoginTask(false).execute(0);
			}
		});

		Button registerButton = (Button) findViewById(R.id.login_register_bt);
		registerButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (parentActivity == null) {
					return;
				}

				Intent intent = new Intent(parentActivity, RegisterActivity.class);
				parentActivity.startActivityForResult(intent, 100);
			}
		});

		final CheckBox autoLoginCheckBox = (CheckBox) findViewById(R.id.login_auto_cb);
		// The checkbox gates every login path: unchecked disables all four buttons, checked
		// re-enables the login button and each platform button whose app is installed.
		autoLoginCheckBox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				qqButton.setEnabled(autoLoginCheckBox.isChecked() ? isQqInstalled(context) : false);
				weiboButton.setEnabled(autoLoginCheckBox.isChecked() ? isWeiboInstalled(context) : false);
				wechatButton.setEnabled(autoLoginCheckBox.isChecked() ? isWechatInstalled(context) : false);
				loginButton.setEnabled(autoLoginCheckBox.isChecked());
			}
		});

		// Starts unchecked with every login button disabled, matching what the checkbox handler
		// would set.
		autoLoginCheckBox.setChecked(false);
		qqButton.setEnabled(false);
		weiboButton.setEnabled(false);
		wechatButton.setEnabled(false);
		loginButton.setEnabled(false);
	}

	private boolean isQqInstalled(Context context) {
		return AppUtils.isPackageInstalled(context, "com.tencent.mobileqq");
	}

	private boolean isWechatInstalled(Context context) {
		return AppUtils.isPackageInstalled(context, "com.tencent.mm");
	}

	private boolean isWeiboInstalled(Context context) {
		return AppUtils.isPackageInstalled(context, "com.sina.weibo");
	}

	public void loadSavedAccount() {
		EditText userNameEditText = (EditText) findViewById(R.id.login_user_et);
		EditText passwordEditText = (EditText) findViewById(R.id.login_password_et);

		// After a third-party login the saved name and password both hold the platform user id, so
		// the fields are cleared instead of showing it.
		if (DataManager.Ins().getConfig().isThirdLogin()) {
			userNameEditText.setText("");
			passwordEditText.setText("");
		} else {
			userNameEditText.setText(DataManager.Ins().getConfig().getLoginName());
			passwordEditText.setText(DataManager.Ins().getConfig().getPassword());
		}
	}

	public void setUserName(String userName) {
		EditText userNameEditText = (EditText) findViewById(R.id.login_user_et);
		userNameEditText.setText(userName);
	}

	public void setPassword(String password) {
		EditText passwordEditText = (EditText) findViewById(R.id.login_password_et);
		passwordEditText.setText(password);
	}

	public ImageButton getBackButton() {
		return (ImageButton) findViewById(R.id.back_bt);
	}

	public void setOnLoginListener(OnLoginListener listener) {
		loginListener = listener;
	}

	@Override
	public void onCancel(Platform arg0, int arg1) {
		// Message codes: what 1 is cancel, 2 is error with the throwable in obj, 3 is profile
		// received; arg2 carries the platform action.
		Message msg = new Message();
		msg.what = 1;
		msg.arg2 = arg1;
		handler.sendMessage(msg);
	}

	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		// Other actions are ignored, so the task only starts after id, name and avatar are stored.
		if (action == Platform.ACTION_USER_INFOR) {
			String userid = plat.getDb().getUserId();
			String name = plat.getDb().getUserName();
			String face = plat.getDb().getUserIcon();

			thirdLoginInfo.setThirdid(userid);
			thirdLoginInfo.setName(name);
			thirdLoginInfo.setFaceurl(face);

			Message msg = new Message();
			msg.what = 3;
			msg.arg2 = action;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		Message msg = new Message();
		msg.what = 2;
		msg.arg2 = arg1;
		msg.obj = arg2;
		handler.sendMessage(msg);
		arg2.printStackTrace();
	}

	@Override
	public boolean handleMessage(Message msg) {
		int what = msg.what;
		if (what == 1) {
			SweetAlertDialog dialog = new SweetAlertDialog(parentActivity,
					SweetAlertDialog.NORMAL_TYPE);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.show();
			// The dialog is shown first, then switched to the error type with the cancel text.
			dialog.setTitleText(null).setContentText(
					parentActivity.getString(R.string.auth_cancle)).changeAlertType(
					SweetAlertDialog.ERROR_TYPE);

		} else if (what == 2) {
			SweetAlertDialog dialog = new SweetAlertDialog(parentActivity,
					SweetAlertDialog.ERROR_TYPE);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			Throwable error = (Throwable) msg.obj;
			// If building the detailed text throws, the dialog falls back to the code alone.
			try {
				String errMsg = error.getMessage();
				dialog.setContentText(parentActivity
						.getString(R.string.auth_error) + ",code=" + msg.arg2
						+ ", message=" + errMsg);
			} catch (Exception e) {
				dialog.setContentText(parentActivity
						.getString(R.string.auth_error) + ",code=" + msg.arg2);

			}
			dialog.show();
		} else if (what == 3) {
  
			// Starts the task in third-party mode, using the data onComplete stored.
			new LoginTask(true).execute(0);

		} 
		return false;
	}

	/**
	 * Runs either login off the UI thread behind a progress dialog that cannot be cancelled, and
	 * reuses that dialog to show the outcome.
	 */
	private class LoginTask extends AsyncTask<Integer, Integer, Login> {
		private SweetAlertDialog progressDialog; 
		private boolean thirdLogin = false;
		

		public LoginTask(boolean thirdLogin) {
			this.thirdLogin = thirdLogin;
		}

		@Override
		protected void onPreExecute() { 
			super.onPreExecute();

			progressDialog = new SweetAlertDialog(parentActivity,
					SweetAlertDialog.PROGRESS_TYPE);

			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setTitleText(parentActivity
					.getString(R.string.register_doing));
			progressDialog.setCancelable(false);
			progressDialog.show(); 
	}

		@Override
		protected Login doInBackground(Integer... params) {
			 
			Login login ;
			
			if(thirdLogin){
			    login = ProtocolManager.Ins().getThirdLogin(thirdLoginInfo.getThirdid(),
							thirdLoginInfo.getName(), thirdLoginInfo.getFaceurl(),
							thirdLoginInfo.getLogintype());
				// The platform user id is saved as both login name and password, and the
				// third-login flag makes loadSavedAccount hide them.
				DataManager.Ins().getConfig().setThirdLogin(true);
				DataManager.Ins().getConfig().setLoginName(thirdLoginInfo.getThirdid());
				DataManager.Ins().getConfig().setPassword(thirdLoginInfo.getThirdid());
				DataManager.Ins().getConfig().setAutoLogin(true);
				DataManager.Ins().Save(LoginView.this.parentActivity);
			}else{
				 login = ProtocolManager.Ins().getLogin(
						DataManager.Ins().getConfig().getLoginName(),
						DataManager.Ins().getConfig().getPassword());
				 
				DataManager.Ins().getConfig().setThirdLogin(false);
			}

			if (login.isResult()) {
				// The profile is fetched with the user id passed as both of the first two
				// arguments; if that call fails, the login response itself is stored as the user
				// info.
				Login userinfo = ProtocolManager.Ins().getUserInfo(
						login.getUserId(), login.getUserId(),
						login.getUserToken()); 

				if (userinfo.isResult()) {
					DataManager.Ins().setUserInfo(userinfo);
				} else {
					DataManager.Ins().setUserInfo(login);
				}

				DataManager.Ins().setLogin(true);
				ChatManager.getInstance().loadConversations();
			}

			return login;
		}

		@Override
		protected void onPostExecute(final Login login) {
			super.onPostExecute(login);

			// Failure turns the progress dialog into an error with the server message; success
			// turns it into a success dialog and calls the listener only when it is dismissed.
			if (!login.isResult()) {
				progressDialog.setTitleText(
						null).setContentText(
						login.getMsg()).changeAlertType(
						SweetAlertDialog.ERROR_TYPE);
			} else {

				progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (loginListener != null) {
							loginListener.onLogin(login);
						}
					}
				});
				progressDialog.setTitleText(
						null).setContentText(
						"").changeAlertType(
						SweetAlertDialog.SUCCESS_TYPE);
			}
		}
	}

	@Override
	public Class getParentClass() {
		// Returns null until a parent activity is known.
		if (parentActivity == null) {
			return null;
		}

		return parentActivity.getClass();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);

		// Enabling or disabling the view also reloads the saved credentials into the fields.
		loadSavedAccount();
	}

	public void setParentActivity(Activity activity) {
		this.parentActivity = activity;
		ViewRegistry.getInstance().register(this);
	}

}
