/*
 * Resets a forgotten password by phone in two steps that share one PasswordInfo, read from the
 * starting intent or created empty. The code button validates the phone number and refuses repeats
 * while a countdown is shown. It then fills in the fixed country data and, after confirmation,
 * runs SendCodeTask, which checks the number with the server, asks VerificationHandler to send an
 * SMS code and starts a 60-second CountdownTask on the button. The reset button validates and
 * matches the new password, then runs ResetPasswordTask, which verifies the code before calling
 * findPassword. On success the new credentials are saved for auto-login and startNextActivity
 * leaves once the result dialog is dismissed.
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.cyvavo.lozlife.BaseActivity;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.mode.PasswordInfo;
import com.cyvavo.lozlife.protocol.CheckIsRegisted;
import com.cyvavo.lozlife.protocol.ProtocolManager;

import dialog.Answer;
import dialog.ButtonChoice;
import dialog.DialogType;
import dialog.ResultListener;
import dialog.TopToast;
import dialog.TypedMessageDialog;

import registry.ViewRegistry;

public class ForgetPasswordActivity extends BaseActivity {

    /**
     * Anchor view that every TopToast message here is shown against.
     */
    private View topView = null;
    /**
     * Its label doubles as countdown state: only the initial or resend label lets a new code be
     * requested.
     */
    private Button codeButton = null;

    /**
     * Shared by both buttons and all three tasks; the code button fills the phone and country
     * fields that the tasks send, and the reset button adds the code and new password.
     */
    private PasswordInfo passwordInfo;

    /**
     * Returns to the parent class of ViewRegistry's current entry when there is one; otherwise
     * opens LoginActivity and hands it the filled PasswordInfo. CLEAR_TOP finishes the activities
     * above the target if it is already in the back stack.
     */
    private void startNextActivity() {
        Intent intent;

        if (ViewRegistry.getInstance().getCurrent() != null
                && ViewRegistry.getInstance().getCurrent().getParentClass() != null) {
            intent = new Intent(this, ViewRegistry.getInstance().getCurrent().getParentClass());
        } else {
            intent = new Intent(this, LoginActivity.class);
            intent.putExtra("password_info", passwordInfo);
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_forget_password);
        // Any login name already held is shown in the phone field below.
        passwordInfo = getIntent().getParcelableExtra("password_info");
        if (passwordInfo == null) {
            passwordInfo = new PasswordInfo();
        }

        final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        topView = findViewById(R.id.top_view);

        View middleBar = findViewById(R.id.middle_bar);
        middleBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                inputMethodManager.hideSoftInputFromWindow(arg0.getWindowToken(), 0);
                return false;
            }
        });

        ImageButton findpwdBackBt = (ImageButton) findViewById(R.id.back_bt);
        findpwdBackBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        final EditText phoneText = (EditText) findViewById(R.id.forget_pwd_phone);
        phoneText.setText(passwordInfo.getLoginName());

        codeButton = (Button) findViewById(R.id.forget_pwd_code_bt);
        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces are removed before validation, so "12 34" is checked and stored as
                // "1234".
                String phoneNumberText = phoneText.getText().toString().replace(" ", "");
                if (phoneNumberText == null || phoneNumberText.trim().length() <= 0) {
                    TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.01f,
                            Animation.RELATIVE_TO_SELF, -0.01f, Animation.RELATIVE_TO_SELF, 0.00f,
                            Animation.RELATIVE_TO_SELF, 0.00f);
                    animation.setDuration(50); // 动画持续时间

                    animation.setFillBefore(true);
                    phoneText.startAnimation(animation);
                    return;
                } else {
                    // The pattern is read from a string resource and must match the whole
                    // spaceless number.
                    Pattern mobile_pattern = Pattern.compile(getString(R.string.phone_number_rula));
                    Matcher matcher = mobile_pattern.matcher(phoneNumberText);
                    if (matcher.matches() == false) {
                        new TopToast(ForgetPasswordActivity.this, DialogType.Top_Error).setMessageText(
                                getString(R.string.register_phone_error)).show(topView);
                        return;
                    }

                    // While CountdownTask runs, the button shows a seconds count instead of either
                    // label, so taps are refused with a warning until onPostExecute restores the
                    // resend label.
                    if (!getString(R.string.register_verify_resend_text)
                            .contentEquals(codeButton.getText())
                            && !"获取验证码".contentEquals(codeButton.getText())) {
                        new TopToast(ForgetPasswordActivity.this, DialogType.Top_Warn).setMessageText(
                                getString(R.string.register_time_count_text)).show(topView);
                        return;
                    }

                    passwordInfo.setLoginName(phoneNumberText.trim());
                    // Verify mode 1 is sent by SendCodeTask's server check, and country code 86 is
                    // used for the SMS request and by ResetPasswordTask's code check.
                    passwordInfo.setVerifyMode(1);

                    passwordInfo.setCountryCode(86);
                    passwordInfo.setCountryName("中国");
                    passwordInfo.setCountryShortName("CN");

                    TypedMessageDialog dialog = new TypedMessageDialog(ForgetPasswordActivity.this, DialogType.Warn,
                            ButtonChoice.YESNO);
                    // The message ends on a new line with the number as it will be used, for
                    // example "+86 1234".
                    dialog.setTitleText(getString(R.string.register_phone_title))
                            .setMessageText(getString(R.string.register_phone_context)
                                    + String.format("\r\n+%d %s",
                                    passwordInfo.getCountryCode(),
                                    passwordInfo.getLoginName()))
                            .setPositiveText("好")
                            .setListener(new ResultListener() {
                                @Override
                                public boolean onResult(Answer result) {
                                    // Only a YES answer sends the code; any other answer leaves
                                    // passwordInfo filled but sends nothing.
                                    if (result == Answer.YES) {
                                        SendCodeTask sendCodeTask = new SendCodeTask();
                                        sendCodeTask.execute(0);
                                    }

                                    return false;
                                }
                            }).show();
                }
            }
        });

        final EditText codeText = (EditText) findViewById(R.id.forget_pwd_code);

        final EditText passwordText = (EditText) findViewById(R.id.forget_pwd_password);
        final EditText repasswordText = (EditText) findViewById(R.id.forget_pwd_repassword);

        ImageButton resetPwdBT = (ImageButton) findViewById(R.id.forget_pwd_bt);
        resetPwdBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces are stripped from both passwords before the checks, so the saved and sent
                // password never contains one.
                String passwordStr = passwordText.getText().toString().replace(" ", "");
                if (passwordStr == null || passwordStr.trim().length() <= 0) {
                    TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.01f,
                            Animation.RELATIVE_TO_SELF, -0.01f, Animation.RELATIVE_TO_SELF, 0.00f,
                            Animation.RELATIVE_TO_SELF, 0.00f);
                    animation.setDuration(50); // 动画持续时间

                    animation.setFillBefore(true);
                    passwordText.startAnimation(animation);

                    return;
                } else {
                    // Same pattern as the change-password screen: 6 to 18 ASCII letters and digits
                    // mixing both kinds, so "pass12" passes and "password" fails.
                    Pattern pwdPattern = Pattern.compile("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,18}$");
                    Matcher matcher = pwdPattern.matcher(passwordStr);
                    if (matcher.matches() == false) {
                        SweetAlertDialog pDialog = new SweetAlertDialog(ForgetPasswordActivity.this,
                                SweetAlertDialog.NORMAL_TYPE);
                        pDialog.setTitleText(getString(R.string.register_finish_pwd));
                        pDialog.setCanceledOnTouchOutside(false);
                        pDialog.show();
                        pDialog.setTitleText(getString(R.string.register_finish_pwd)).setContentText("").changeAlertType(
                                SweetAlertDialog.ERROR_TYPE);
                        return;
                    }
                }

                String repasswordStr = repasswordText.getText().toString().replace(" ", "");
                if (repasswordStr == null || repasswordStr.trim().length() <= 0) {
                    TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.01f,
                            Animation.RELATIVE_TO_SELF, -0.01f, Animation.RELATIVE_TO_SELF, 0.00f,
                            Animation.RELATIVE_TO_SELF, 0.00f);
                    animation.setDuration(50); // 动画持续时间

                    animation.setFillBefore(true);
                    repasswordText.startAnimation(animation);

                    return;
                }

                // The comparison runs on the space-stripped strings, so "ab c123" and "abc123"
                // count as equal.
                if (!passwordStr.contentEquals(repasswordStr)) {
                    SweetAlertDialog pDialog = new SweetAlertDialog(ForgetPasswordActivity.this,
                            SweetAlertDialog.NORMAL_TYPE);
                    pDialog.setTitleText(getString(R.string.register_finish_repair_pwd_error));
                    pDialog.setCanceledOnTouchOutside(false);
                    pDialog.show();
                    pDialog.setTitleText(getString(R.string.register_finish_repair_pwd_error)).setContentText("").changeAlertType(
                            SweetAlertDialog.ERROR_TYPE);

                    return;
                }

                // The code is only trimmed here; it is checked by ResetPasswordTask's first
                // request.
                String codeStr = codeText.getText().toString();

                passwordInfo.setVerifyCode(codeStr.trim());
                passwordInfo.setNewPassword(passwordStr.trim());

                ResetPasswordTask resetPasswordTask = new ResetPasswordTask();
                resetPasswordTask.execute(0);
            }
        });
    }

    private class ResetPasswordTask extends AsyncTask<Integer, Integer, CheckIsRegisted> {

        private SweetAlertDialog dialog;

        @Override
        protected CheckIsRegisted doInBackground(Integer... arg0) {
            // The first request checks the SMS code for this country code and number. A failed
            // result is returned as is, so findPassword is only called after the code passed.
            CheckIsRegisted ret = ProtocolManager.Ins().getPhoneVerificationCode(
                    passwordInfo.getCountryCode(),
                    passwordInfo.getLoginName(),
                    passwordInfo.getVerifyCode());

            if (ret.isResult() == false) {
                return ret;
            }

            // Its result, success or failure, is what onPostExecute shows.
            return ProtocolManager.Ins().findPassword(passwordInfo);
        }

        @Override
        protected void onPostExecute(CheckIsRegisted result) {
            super.onPostExecute(result);

            if (isAdded() == false) {
                return;
            }


            if (result.isResult()) {
                // Stores the phone number and new password with auto-login on and saves them
                // before navigating away.
                DataManager.Ins().getConfig().setLoginName(passwordInfo.getLoginName());
                DataManager.Ins().getConfig().setPassword(passwordInfo.getNewPassword());
                DataManager.Ins().getConfig().setAutoLogin(true);
                DataManager.Ins().Save(ForgetPasswordActivity.this);

                // Navigation waits for the user to dismiss the success dialog.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        startNextActivity();
                    }
                });

                dialog.setTitleText(null).setContentText(result.getMsg()).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
            } else {
                // On failure the user stays here with the server's message and can correct the
                // code or password.
                dialog.setTitleText(null).setContentText(result.getMsg()).changeAlertType(SweetAlertDialog.ERROR_TYPE);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Created before doInBackground, so onPostExecute always has this progress dialog to
            // turn into the result.
            dialog = new SweetAlertDialog(ForgetPasswordActivity.this, SweetAlertDialog.PROGRESS_TYPE);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setTitleText(getString(R.string.register_doing));
            dialog.show();
        }
    }

    /**
     * Counts down on the code button once per second, showing for example 60 plus the seconds
     * label, then 59, down to 1. It finally restores the resend label, which lets the code button
     * request again.
     */
    private class CountdownTask extends AsyncTask<Integer, Integer, Integer> {
        /**
         * Default only; the constructor always replaces it, and SendCodeTask passes 60.
         */
        private int seconds = 120;
        private boolean running = true;

        public CountdownTask(int time) {
            this.seconds = time;
        }

        @Override
        protected Integer doInBackground(Integer... arg0) {
            // Publishes i before sleeping, so with 60 the values 60 down to 1 each show for about
            // a second and the loop ends after roughly 60 seconds.
            for (int i = this.seconds; i > 0; i--) {
                publishProgress(i);
                try {
                    // An interrupted sleep is only printed, and the count goes on with the next
                    // value.
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!running) {
                    break;
                }
            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (isAdded() == false)
                return;

            codeButton.setText(getString(R.string.register_verify_resend_text));
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            int time = progress[0].intValue();

            codeButton.setText(String.format(
                    "%d%s",
                    time,
                    getString(R.string.register_verify_second)));
        }
    }

    private class SendCodeTask extends AsyncTask<Integer, Integer, CheckIsRegisted> {

        private SweetAlertDialog dialog;

        public SendCodeTask() {
            super();
        }

        @Override
        protected CheckIsRegisted doInBackground(Integer... arg0) {
            // Server check of the number and verify mode before any SMS is sent; onPostExecute
            // requests the SMS only if it succeeds.
            CheckIsRegisted ret = ProtocolManager.Ins().getCheckIsRegistedForPasswordReset(
                    passwordInfo.getLoginName(),
                    passwordInfo.getVerifyMode());

            return ret;
        }

        @Override
        protected void onPostExecute(CheckIsRegisted result) {
            super.onPostExecute(result);

            if (isAdded() == false)
                return;

            if (result.isResult() == false) {
                // The progress dialog is closed here because the error goes to a TopToast instead
                // of the dialog.
                dialog.dismiss();
                new TopToast(ForgetPasswordActivity.this, DialogType.Top_Error).setMessageText(result.getMsg())
                        .show(topView);

            } else {
                // Second step, on the UI thread: VerificationHandler requests the SMS and reports
                // through the callback, which updates the still-open progress dialog.
                VerificationHandler h = new VerificationHandler(ForgetPasswordActivity.this);
                h.setCallback(new VerificationHandler.EventCallback() {

                    @Override
                    public void onResult(final int event, final int resultCode, Object data) {
                        // -1 means the code was sent
                        if (resultCode != -1) {
                            // Puts the failure code after the error label, for example ":3" for
                            // result code 3.
                            dialog.setTitleText(null).setContentText(String.format(
                                    "%s:%d",
                                    getString(R.string.register_send_to_phone_error),
                                    resultCode)).changeAlertType(SweetAlertDialog.ERROR_TYPE);

                        } else {
                            dialog.setTitleText(null).setContentText(getString(R.string.register_send_to_phone_scuess)).changeAlertType(
                                    SweetAlertDialog.SUCCESS_TYPE);
                        }

                        // The countdown starts whether or not sending succeeded.
                        // THREAD_POOL_EXECUTOR is used because plain execute() runs AsyncTasks one
                        // at a time, and this one sleeps for about 60 seconds, which would hold up
                        // ResetPasswordTask or another SendCodeTask.
                        CountdownTask task = new CountdownTask(60);
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                });

                // The country code goes as a decimal string, for example "86".
                h.requestVerificationCode(
                        String.format("%d", passwordInfo.getCountryCode()),
                        passwordInfo.getLoginName());
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog = new SweetAlertDialog(ForgetPasswordActivity.this, SweetAlertDialog.PROGRESS_TYPE);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setTitleText(getString(R.string.register_send_to_phone));
            dialog.show();
        }
    }
}
