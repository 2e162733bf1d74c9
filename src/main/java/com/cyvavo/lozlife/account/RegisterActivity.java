/*
 * Registers a user by phone number. After the user confirms the number, SendCodeTask asks the
 * server whether the number may register, and only then has VerificationHandler send an SMS code.
 * CountdownTask then locks the code button for 60 seconds by changing its label. The register
 * button works only while the agreement box is checked; it validates the nickname and passwords
 * and runs VerifyAndRegisterTask, which checks the code and then registers on the server. The
 * shared registerInfo carries the values between these steps, and on success the credentials are
 * saved for auto-login before goToLogin opens the next screen.
 */
package com.cyvavo.lozlife.account;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.smssdk.SMSSDK;

import com.cyvavo.lozlife.BaseActivity;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.mode.RegisterInfo;
import com.cyvavo.lozlife.protocol.CheckIsRegisted;
import com.cyvavo.lozlife.protocol.ProtocolManager;

import dialog.Answer;
import dialog.ButtonChoice;
import dialog.DialogType;
import dialog.ResultListener;
import dialog.TopToast;
import dialog.TypedMessageDialog;

import registry.ViewRegistry;

public class RegisterActivity extends BaseActivity {

    /**
     * Holds the phone, country, nickname, code and password. It is seeded from the "register_info"
     * extra in onCreate and read by the background tasks.
     */
    private RegisterInfo registerInfo;
    /**
     * Anchor view that each TopToast on this screen is shown against.
     */
    private View topView = null;
    /**
     * Its label also serves as countdown state: code requests are accepted only while it shows the
     * resend text or the literal initial label.
     */
    private Button codeButton = null;
    /**
     * True from VerifyAndRegisterTask.onPreExecute until its onPostExecute; while true, the back
     * button, the login button and key presses are ignored.
     */
    private boolean registering = false;

    /**
     * Returns to the parent screen when ViewRegistry reports one; otherwise it opens LoginActivity
     * and passes registerInfo along with the entered number.
     */
    private void goToLogin() {
        Intent i = null;
        if (ViewRegistry.getInstance().getCurrent() == null || ViewRegistry.getInstance().getCurrent().getParentClass() == null) {
            i = new Intent(RegisterActivity.this, LoginActivity.class);
            i.putExtra("register_info", registerInfo);

        } else {
            i = new Intent(this, ViewRegistry.getInstance().getCurrent().getParentClass());
        }

        // With CLEAR_TOP, if the target activity is already in the task, the activities above it,
        // this one included, are finished instead of a new copy being stacked.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);


        // A missing extra falls back to an empty RegisterInfo, so the later getter and setter
        // calls have an object to work on.
        registerInfo = getIntent().getParcelableExtra("register_info");
        if (registerInfo == null) {
            registerInfo = new RegisterInfo();
        }
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);


        topView = findViewById(R.id.top_view);
        // Touching the middle area hides the soft keyboard; returning false lets the touch
        // continue to normal handling.
        findViewById(R.id.middle_bar).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });

        ((ImageButton) findViewById(R.id.back_bt)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (registering) return;
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        ((Button) findViewById(R.id.login_bt)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (registering) return;
                goToLogin();
            }
        });


        final EditText phoneInput = ((EditText) findViewById(R.id.register_phone));
        phoneInput.setText(registerInfo.getLoginName());

        codeButton = ((Button) findViewById(R.id.register_code_bt));
        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // All spaces are removed, so "123 4567" is checked as "1234567"; the trim below
                // also drops tabs and other edge whitespace.
                String phone = phoneInput.getText().toString().replace(" ", "");
                if (phone == null || phone.trim().length() <= 0) {
                    // Empty input shakes the field: a 50 ms slide from 1% right to 1% left of the
                    // field's own width, played once.
                    TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.01f, Animation.RELATIVE_TO_SELF, -0.01f,
                            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
                    ta.setDuration(50);
                    ta.setFillBefore(true);
                    phoneInput.startAnimation(ta);
                    return;
                }
                Log.e("----测试", phone.matches(getString(R.string.phone_number_rula)) + "");
                // The number must match the pattern held in the string resource; a mismatch shows
                // an error toast and nothing is sent.
                if (!phone.matches(getString(R.string.phone_number_rula))) {
                    new TopToast(RegisterActivity.this, DialogType.Top_Error).setMessageText(getString(R.string.register_phone_error)).show(topView);
                    return;
                }
                // Only request a new code when the countdown is not running
                if ((getString(R.string.register_verify_resend_text).contentEquals(codeButton.getText())) || ("获取验证码".contentEquals(codeButton.getText()))) {
                    // The country values are fixed here, so each code request uses country code
                    // 86.
                    registerInfo.setLoginName(phone.trim());
                    registerInfo.setVerifyMode(1);
                    registerInfo.setCountryCode(86);
                    registerInfo.setCountryName("中国");
                    registerInfo.setCountryShortName("CN");

                    // The user must confirm the number, shown as "+86 " plus the number, before
                    // anything is sent; only YES starts SendCodeTask on the thread pool.
                    new TypedMessageDialog(RegisterActivity.this, DialogType.Warn, ButtonChoice.YESNO).setTitleText(getString(R.string.register_phone_title)).setMessageText(getString(R.string.register_phone_context) + String.format("\r\n+%d %s", registerInfo.getCountryCode(), registerInfo.getLoginName())).setPositiveText("好").setListener(new ResultListener() {
                        @Override
                        public boolean onResult(Answer answer) {
                            if (answer == Answer.YES) {
                                new SendCodeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                            return false;
                        }
                    }).show();
                } else {
                    // The label is showing the countdown, so a code was sent recently and the user
                    // is told to wait.
                    new TopToast(RegisterActivity.this, DialogType.Top_Warn).setMessageText(getString(R.string.register_time_count_text)).show(topView);
                }

            }
        });


        final EditText nameInput = (EditText) findViewById(R.id.register_name);
        final EditText codeInput = (EditText) findViewById(R.id.register_code);
        final EditText passwordInput = (EditText) findViewById(R.id.register_password);
        final EditText repasswordInput = (EditText) findViewById(R.id.register_repassword);
        final ImageButton registerButton = (ImageButton) findViewById(R.id.register_bt);

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nickname, password and repeated password follow the same pattern: spaces are
                // removed, and empty input shakes its field and stops.
                String nickname = nameInput.getText().toString().replace(" ", "");

                if ((nickname == null || nickname.trim().length() <= 0)) {
                    TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.01f, Animation.RELATIVE_TO_SELF, -0.01f,
                            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
                    ta.setDuration(50);
                    ta.setFillBefore(true);
                    nameInput.startAnimation(ta);
                    return;
                }


                String password = passwordInput.getText().toString().replace(" ", "");
                if ((password == null || password.trim().length() <= 0)) {
                    TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.01f, Animation.RELATIVE_TO_SELF, -0.01f,
                            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
                    ta.setDuration(50);
                    ta.setFillBefore(true);
                    passwordInput.startAnimation(ta);
                    return;
                }


                // 6 to 18 letters and digits, neither only digits nor only letters
                if (!password.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,18}$")) {
                    // Examples: "abc123" passes; "123456" and "abcdef" fail because they use one
                    // character class; "ab1" fails as too short. The dialog is shown first and
                    // then switched to the error style.
                    SweetAlertDialog pDialog = new SweetAlertDialog(RegisterActivity.this, SweetAlertDialog.NORMAL_TYPE);
                    pDialog.setTitleText(getString(R.string.register_finish_pwd));
                    pDialog.setCanceledOnTouchOutside(false);
                    pDialog.show();
                    pDialog.setTitleText(getString(R.string.register_finish_pwd)).setContentText("").changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    return;
                }

                String repassword = repasswordInput.getText().toString().replace(" ", "");
                if ((repassword == null || repassword.trim().length() <= 0)) {
                    TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.01f, Animation.RELATIVE_TO_SELF, -0.01f,
                            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
                    ta.setDuration(50);
                    ta.setFillBefore(true);
                    repasswordInput.startAnimation(ta);
                    return;
                }

                // Both values are compared after space removal, so "ab 12cd" and "ab12cd" count as
                // equal.
                if (!password.contentEquals(repassword)) {
                    SweetAlertDialog pDialog = new SweetAlertDialog(RegisterActivity.this, SweetAlertDialog.NORMAL_TYPE);
                    pDialog.setTitleText(getString(R.string.register_finish_repair_pwd_error));
                    pDialog.setCanceledOnTouchOutside(false);
                    pDialog.show();
                    pDialog.setTitleText(getString(R.string.register_finish_repair_pwd_error)).setContentText("").changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    return;
                }

                // The code is only trimmed and not checked here; the server check in
                // VerifyAndRegisterTask decides whether it is valid.
                String verifyCode = codeInput.getText().toString();

                registerInfo.setNiceName(nickname.trim());
                registerInfo.setVerifyCode(verifyCode.trim());
                // The password is stored without spaces, and this same value is later saved for
                // auto-login.
                registerInfo.setPassWord(password.trim());

                // Runs on AsyncTask's default executor, unlike the code and countdown tasks, which
                // use the thread pool.
                new VerifyAndRegisterTask().execute(0);

            }
        });

        final CheckBox ager = (CheckBox) findViewById(R.id.register_agree);
        ager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registering requires accepting the terms; the button follows the box's state
                // after each click.
                registerButton.setEnabled(ager.isChecked() ? true : false);
            }
        });

        // Both start off, so the terms must be accepted each time onCreate runs.
        ager.setChecked(false);
        registerButton.setEnabled(false);

        ((Button) findViewById(R.id.about_bt)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterActivity.this, RegisterWebActivity.class);
                // Opens the terms page; RegisterWebActivity returns RESULT_OK when its back button
                // is used.
                startActivityForResult(intent, 0);
            }
        });


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While registering, no key reaches the default handling, so back cannot close the screen
        // during the request.
        if (registering) return false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back leaves with RESULT_CANCELED, the same as the title bar's back button.
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Verifies the SMS code and then registers, both on a background thread; the result of the
     * last request that ran decides the dialog.
     */
    private class VerifyAndRegisterTask extends AsyncTask<Integer, Integer, CheckIsRegisted> {


        private SweetAlertDialog progressDialog;

        @Override
        protected CheckIsRegisted doInBackground(Integer... params) {
            // Checks the entered code against the stored country code and number; a failed check
            // returns early, so registration is never attempted after a rejected code.
            CheckIsRegisted checkIsRegisted = ProtocolManager.Ins().getPhoneVerificationCode(registerInfo.getCountryCode(), registerInfo.getLoginName(), registerInfo.getVerifyCode());
            if (checkIsRegisted.isResult() == false) {
                return checkIsRegisted;
            }

            // Registration sends the whole registerInfo, including the nickname and password.
            return ProtocolManager.Ins().getRegister(registerInfo);
        }

        @Override
        protected void onPostExecute(CheckIsRegisted checkIsRegisted) {
            super.onPostExecute(checkIsRegisted);

            if (!isAdded()) return;

            registering = false;
            // On success, the number and password are saved with auto-login on and persisted
            // before navigating, so the next screen can sign in with them.
            if (checkIsRegisted.isResult()) {
                DataManager.Ins().getConfig().setLoginName(registerInfo.getLoginName());
                DataManager.Ins().getConfig().setPassword(registerInfo.getPassWord());
                DataManager.Ins().getConfig().setAutoLogin(true);
                DataManager.Ins().Save(RegisterActivity.this);
                // Navigation waits until the user dismisses the success dialog.
                progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface sweetAlert) {
                        goToLogin();
                    }
                });
                // The progress dialog is reused as the result dialog and shows the server's
                // message.
                progressDialog.setTitleText(null).setContentText(checkIsRegisted.getMsg()).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
            } else {
                progressDialog.setTitleText(null).setContentText(checkIsRegisted.getMsg()).changeAlertType(SweetAlertDialog.ERROR_TYPE);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Set before the dialog shows, so back and login stay blocked for the whole request.
            registering = true;

            progressDialog = new SweetAlertDialog(RegisterActivity.this, SweetAlertDialog.PROGRESS_TYPE);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setTitleText(getString(R.string.register_doing));
            progressDialog.show();
        }
    }

    /**
     * Asks the server whether the number may be used before any SMS is sent; only a positive
     * answer reaches the SMS SDK.
     */
    private class SendCodeTask extends AsyncTask<Integer, Integer, CheckIsRegisted> {

        private SweetAlertDialog progressDialog;

        @Override
        protected CheckIsRegisted doInBackground(Integer... params) {
            // Uses the number and verify mode 1 that the code button's handler set.
            return ProtocolManager.Ins().getCheckIsRegisted(registerInfo.getLoginName(), registerInfo.getVerifyMode());
        }

        @Override
        protected void onPostExecute(CheckIsRegisted checkIsRegisted) {
            super.onPostExecute(checkIsRegisted);

            if (!isAdded()) return;

            if (!checkIsRegisted.isResult()) {
                // A refusal closes the progress dialog and shows the server's message as a toast.
                progressDialog.dismiss();
                new TopToast(RegisterActivity.this, DialogType.Top_Error).setMessageText(checkIsRegisted.getMsg()).show(topView);
            } else {
                // Order matters: the handler registers with the SDK when constructed, and the
                // callback is set before the request so the result has somewhere to go.
                VerificationHandler handler = new VerificationHandler(RegisterActivity.this);
                handler.setCallback(new VerificationHandler.EventCallback() {
                    @Override
                    public void onResult(int eventType, int result, Object data) {
                        // On failure, the SDK result code is appended to the message after a
                        // colon.
                        if (result != SMSSDK.RESULT_COMPLETE) {
                            progressDialog.setTitleText(null).setContentText(String.format("%s:%d", getString(R.string.register_send_to_phone_error), result)).changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        } else {
                            progressDialog.setTitleText(null).setContentText(getString(R.string.register_send_to_phone_scuess)).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        }
                        // The countdown starts after both outcomes, so the code button stays
                        // locked for 60 seconds either way.
                        new CountdownTask(60).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                });
                // The country code is passed to the SDK as a decimal string, "86" here.
                handler.requestVerificationCode(String.format("%d", registerInfo.getCountryCode()), registerInfo.getLoginName());
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new SweetAlertDialog(RegisterActivity.this, SweetAlertDialog.PROGRESS_TYPE);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setTitleText(getString(R.string.register_send_to_phone));
            progressDialog.show();
        }
    }

    /**
     * Counts down in the background and shows each remaining second on the code button's label;
     * when it finishes it restores the resend label, which allows code requests again.
     */
    private class CountdownTask extends AsyncTask<Integer, Integer, Integer> {

        /**
         * This is only a default; the constructor replaces it, with 60 in this file.
         */
        private int secondsLeft = 120;
        private boolean running = true;

        public CountdownTask(int sec) {
            secondsLeft = sec;
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            // For a start of 60 it publishes 60, 59, ... 1 and sleeps one second after each, so
            // the resend text appears about 60 seconds later.
            for (int i = secondsLeft; i > 0; --i) {
                publishProgress(i);
                try {
                    Thread.sleep(1000);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Checked after each sleep; a false value ends the count early, and onPostExecute
                // still runs.
                if (!running) break;
            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);

            if (!isAdded()) return;

            // This label is one of the two texts the code button's handler accepts, so a new
            // request becomes possible.
            codeButton.setText(getString(R.string.register_verify_resend_text));
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            int secondsLeft = values[0];

            // Shows, for example, "42" followed by the seconds suffix; while this text is shown,
            // code requests are refused.
            codeButton.setText(String.format("%d%s", secondsLeft, getString(R.string.register_verify_second)));
        }
    }
}
