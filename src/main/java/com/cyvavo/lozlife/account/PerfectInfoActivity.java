/*
 * Lets a signed-in user add a missing phone number, confirmed by an SMS code, and a missing email,
 * then closes with RESULT_OK. onCreate hides each input box whose value DataManager's user info
 * already holds. The finish button checks only the visible fields, then runs CompleteInfoTask,
 * which saves the non-empty values and closes the screen. The resend button asks the user to
 * confirm the number, then runs SendCodeTask, which checks the number with the server, requests
 * the code through VerificationHandler and starts CountdownTask. The resend button's label is
 * shared state: a new request is accepted only while it holds the literal idle text that
 * CountdownTask writes back at its end.
 */
package com.cyvavo.lozlife.account;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.cyvavo.lozlife.BaseLaunchCheckActivity;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.protocol.CheckIsRegisted;
import com.cyvavo.lozlife.protocol.HttpResult;
import com.cyvavo.lozlife.protocol.ProtocolManager;

import dialog.Answer;
import dialog.ButtonChoice;
import dialog.DialogType;
import dialog.ResultListener;
import dialog.TopToast;
import dialog.TypedMessageDialog;

public class PerfectInfoActivity extends BaseLaunchCheckActivity {
    /**
     * Fixed at 86, since no shown code changes it; it feeds both the confirmation text and the two
     * tasks, so the number the user sees is the one sent.
     */
    private int countryCode = 86;
    /**
     * Anchor view for every TopToast; it is assigned in onCreate before any listener can fire.
     */
    private View topView = null;
    /**
     * Kept as a field so the tasks can rewrite its label; the label also serves as the countdown
     * state.
     */
    private Button resendButton = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfect_info);

        // Final because the touch listener below captures it.
        final InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        topView = findViewById(R.id.top_view);

        findViewById(R.id.middle_bar).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the middle bar hides the keyboard; returning false leaves the touch
                // unconsumed, so other handling still runs.
                inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });

        ImageButton backButton = (ImageButton)findViewById(R.id.back_bt);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back hands the launching intent back unchanged with RESULT_CANCELED.
                Intent intent = getIntent();
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });

        final View phoneBox = findViewById(R.id.info_phone_box);
        final View codeBox = findViewById(R.id.info_code_box);
        // A stored non-empty phone hides both the phone box and the code box, because a code is
        // only needed to confirm a new phone number.
        if (DataManager.Ins().getUserInfo().getPhone() != null && !DataManager.Ins().getUserInfo().getPhone().isEmpty()) {
            phoneBox.setVisibility(View.GONE);
            codeBox.setVisibility(View.GONE);
        }

        final View emailBox = findViewById(R.id.info_email_box);
        if (DataManager.Ins().getUserInfo().getEmailCompletion() != null && !DataManager.Ins().getUserInfo().getEmailCompletion().isEmpty()) {
            emailBox.setVisibility(View.GONE);
        }

        Button regButton = (Button)findViewById(R.id.finish_bt);
        regButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText phoneEdit = (EditText)findViewById(R.id.phone_tx);
                String phone = phoneEdit.getText().toString();
                EditText codeEdit = (EditText)findViewById(R.id.code_tx);
                String verifyCode = codeEdit.getText().toString();
                EditText emailEdit = (EditText)findViewById(R.id.email_tx);
                String email = emailEdit.getText().toString();

                // Hidden boxes skip validation, but their text is still read and sent, usually as
                // an empty string; CompleteInfoTask ignores empty values when saving.
                if (phoneBox.getVisibility() == View.VISIBLE && (phone == null || !phone.matches(getString(R.string.phone_number_rula)))) {
                    new TopToast(PerfectInfoActivity.this, DialogType.Top_Error)
                            .setMessageText(getString(R.string.register_phone_error))
                            .show(topView);
                    return;
                }
                if (codeBox.getVisibility() == View.VISIBLE && (verifyCode == null || verifyCode.isEmpty())) {
                    new TopToast(PerfectInfoActivity.this, DialogType.Top_Error)
                            .setMessageText("请获取验证码！")
                            .show(topView);
                    return;
                }
                // The email check only requires an '@', so "a@b" passes.
                if (emailBox.getVisibility() == View.VISIBLE && (email == null || email.indexOf('@') == -1)) {
                    new TopToast(PerfectInfoActivity.this, DialogType.Top_Error)
                            .setMessageText(getString(R.string.register_email_error))
                            .show(topView);
                    return;
                }

                new CompleteInfoTask(countryCode, phone, verifyCode, email).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

        resendButton = (Button)findViewById(R.id.code_resend_bt);
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any other label means a countdown is running, for example "42" followed by the
                // seconds suffix, so the request is refused with a warning.
                if (!resendButton.getText().equals("发送验证码")) {
                    new TopToast(PerfectInfoActivity.this, DialogType.Top_Warn)
                            .setMessageText(getString(R.string.register_time_count_text))
                            .show(topView);
                    return;
                }

                EditText phoneEdit = (EditText)findViewById(R.id.phone_tx);
                final String phone = phoneEdit.getText().toString();
                // Uses the same phone_number_rula pattern as the finish button, so a number that
                // can get a code also passes submission.
                if (phone == null || !phone.matches(getString(R.string.phone_number_rula))) {
                    new TopToast(PerfectInfoActivity.this, DialogType.Top_Error)
                            .setMessageText(getString(R.string.register_phone_error))
                            .show(topView);
                    return;
                }

                TypedMessageDialog dialog = new TypedMessageDialog(
                        PerfectInfoActivity.this, DialogType.Warn, ButtonChoice.YESNO);
                // With countryCode 86 and phone "123", the appended line reads "+86 123".
                dialog.setTitleText(getString(R.string.register_phone_title))
                        .setMessageText(getString(R.string.register_phone_context)
                                + String.format("\r\n+%d %s", countryCode, phone))
                        .setPositiveText("好")
                        .setListener(new ResultListener() {
                            @Override
                            public boolean onResult(Answer result) {
                                if(result == Answer.YES) {
                                    new SendCodeTask(countryCode, phone).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }
                                // Only Answer.YES starts the request; any other answer does
                                // nothing here.
                                return false;
                            }
                        })
                        .show();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Captures the values at click time, so later edits to the fields don't change what is
     * submitted.
     */
    private class CompleteInfoTask extends AsyncTask<Integer, Integer, HttpResult> {
        private int countryCode;
        private String phone;
        private String verifyCode;
        private String email;
        /**
         * Created in onPreExecute on the UI thread before doInBackground starts, so onPostExecute
         * can always use it.
         */
        private SweetAlertDialog progressDialog;

        public CompleteInfoTask(int countryCode, String phone, String verifyCode, String email) {
            this.countryCode = countryCode;
            this.phone =phone;
            this.verifyCode = verifyCode;
            this.email = email;
        }
        @Override
        protected HttpResult doInBackground(Integer... params) {
            ProtocolManager manager = ProtocolManager.Ins();
            // Runs off the UI thread and sends the user id and token from DataManager together
            // with the entered values.
            HttpResult result = manager.UserCompletionInfo(
                    DataManager.Ins().getUserInfo().getUserId(),
                    DataManager.Ins().getUserInfo().getUserToken(),
                    email, false, phone, countryCode, verifyCode);

            return result;
        }

        @Override
        protected void onPostExecute(HttpResult result) {
            super.onPostExecute(result);
            // When isAdded() is false the task ends without touching any view.
            if (!isAdded()) {
                return;
            }
            // On failure the server message is shown and the fields stay as typed, so the user can
            // correct them and submit again.
            if (!result.isResult()) {
                progressDialog.dismiss();

                TopToast toast = new TopToast(PerfectInfoActivity.this, DialogType.Top_Error)
                        .setMessageText(result.getMsg());
                toast.show(topView);

                return;
            } else {
                // The server message is set on the dialog, which is dismissed before the screen
                // closes with RESULT_OK.
                progressDialog.setTitleText(null).setContentText(result.getMsg()).changeAlertType(2);

                // Only non-empty values are written back, so the empty text of a hidden box never
                // overwrites a phone or email already stored.
                if (phone != null && !phone.isEmpty())
                    DataManager.Ins().getUserInfo().setPhone(phone);
                if (email != null && !email.isEmpty()) {
                    DataManager.Ins().getUserInfo().setEmailCompletion(email);
                }

                Intent intent = getIntent();
                setResult(RESULT_OK, intent);
                progressDialog.dismiss();
                finish();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new SweetAlertDialog(PerfectInfoActivity.this, SweetAlertDialog.PROGRESS_TYPE);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setTitleText(getString(R.string.register_doing));
            progressDialog.show();
        }
    }

    /**
     * Runs the server check first and requests the SMS only when the check succeeds.
     */
    private class SendCodeTask extends AsyncTask<Integer, Integer, CheckIsRegisted> {
        private int countryCode;
        private String phone;
        private SweetAlertDialog progressDialog;

        public SendCodeTask(int countryCode, String phone) {
            this.countryCode = countryCode;
            this.phone = phone;
        }

        @Override
        protected CheckIsRegisted doInBackground(Integer... params) {
            ProtocolManager manager = ProtocolManager.Ins();
            // The result's isResult() decides whether the code is requested at all; on failure its
            // message is shown instead.
            CheckIsRegisted result = manager.getCheckIsRegisted(phone, 1);

            return result;
        }

        @Override
        protected void onPostExecute(CheckIsRegisted result) {
            super.onPostExecute(result);
            if (!isAdded()) {
                return;
            }
            if (!result.isResult()) {
                progressDialog.dismiss();

                TopToast toast = new TopToast(PerfectInfoActivity.this, DialogType.Top_Error)
                        .setMessageText(result.getMsg());
                toast.show(topView);

                return;
            } else {  // request the SMS verification code and start the resend countdown
                // The callback dismisses the progress dialog; until it fires, the dialog stays
                // open over the countdown.
                VerificationHandler verifyHandler = new VerificationHandler(PerfectInfoActivity.this);
                verifyHandler.setCallback(new VerificationHandler.EventCallback() {
                    @Override
                    public void onResult(int eventType, int result, Object data) {
                        progressDialog.dismiss();
                        TopToast topToast;
                        // A result of -1 reports by eventType, so the toast names the event type;
                        // any other result is shown as its own number.
                        if (result == -1) {
                            // event types 1, 2 and 3 need no message
                            if (eventType == 3 || eventType == 2 || eventType == 1) {
                                return;
                            }
                            topToast = new TopToast(PerfectInfoActivity.this, DialogType.Top_Error)
                                    .setMessageText(String.format("%s:%d", getString(R.string.register_send_to_phone_error), eventType));
                        } else {
                            // For example, a result of 5 shows the register_send_to_phone_error
                            // text followed by ":5".
                            topToast = new TopToast(PerfectInfoActivity.this, DialogType.Top_Error)
                                    .setMessageText(String.format("%s:%d", getString(R.string.register_send_to_phone_error), result));
                        }
                        topToast.show(topView);
                    }
                });
                // The country code is sent as decimal text, so 86 becomes "86".
                verifyHandler.requestVerificationCode(String.format("%d", countryCode), phone);
                // The countdown starts right after the request, without waiting for the callback,
                // so resending stays blocked even if the callback reports an error.
                new CountdownTask(60).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new SweetAlertDialog(PerfectInfoActivity.this, SweetAlertDialog.PROGRESS_TYPE);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setTitleText(getString(R.string.register_send_to_phone));
            progressDialog.show();
        }
    }

    private class CountdownTask extends AsyncTask<Integer, Integer, Integer> {
        /**
         * The default of 120 is always replaced by the constructor argument.
         */
        private int seconds = 60 * 2;
        private boolean running = true;

        public CountdownTask(int second) {
            seconds = second;
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            // With 60 it publishes 60, 59, ... 1, each before a one-second sleep, so the last
            // label is "1" plus the suffix and the task ends about 60 seconds after it starts.
            for (int s = seconds; s > 0; --s) {
                publishProgress(s);

                try {
                    Thread.sleep(1000);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }

                // The flag is only checked after each sleep, so stopping takes effect after up to
                // one more second.
                if (!running) {
                    break;
                }
            }

            return 0;
        }

        @Override
        protected void onPostExecute(Integer i) {
            super.onPostExecute(i);
            if (!isAdded()) {
                return;
            }

            // Writing back the exact literal that the resend handler compares against is what
            // allows the next request.
            resendButton.setText("发送验证码");
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            int second = values[0];
            // For example, a value of 42 is shown as "42" followed by the register_verify_second
            // string.
            resendButton.setText(String.format("%d%s", second, getString(R.string.register_verify_second)));
        }
    }
}
