/*
 * Tests the account flows against the test backend: password login, login from the Me tab,
 * third-party login, SMS registration, password reset, password change, and third-party profile
 * completion. DataManager holds the login flag, user info and stored password across screens, and
 * the chat SDK's current user is checked alongside it. setUp marks the user logged out with no
 * third-party login before each test. The static helpers build activities, follow
 * started-for-result intents, type into fields and read the outcome dialogs, popups and messages;
 * some are public for other tests.
 */
package com.cyvavo.lozlife.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.smssdk.SMSSDK;
import com.cyvavo.lozlife.MainActivity;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.chat.ChatManager;
import com.cyvavo.lozlife.me.Accounts;
import com.cyvavo.lozlife.me.SetupActivity;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.mode.UserInfo;
import com.cyvavo.lozlife.protocol.Login;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import appcontext.AppContextHolder;
import testing.Backend;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Used to reach the shadow package manager and started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Backend.start();
        AppContextHolder.init(app);
        DataManager.Ins().setLogin(false);
        // Both flags persist in DataManager between tests, so each test starts logged out and with
        // no third-party login.
        DataManager.Ins().getConfig().setThirdLogin(false);
    }

    public static <T extends Activity> T open(Class<T> screen) {
        // Builds the screen with a plain intent carrying no extras and runs it through setup.
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    static <T extends Activity> T from(Activity caller, Class<T> screen) {
        // Builds the screen from the intent the caller last started for result, so it fails if the
        // caller used plain startActivity.
        return Robolectric.buildActivity(screen, shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();
    }

    public static void tab(Activity main, int i) {
        ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(i).performClick();
        // Runs the main looper so the tab's posted work has finished when this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Waits for the progress dialog to show its outcome and returns its message; confirm closes it. */
    public static String outcome(boolean confirm) {
        // Runs the main looper first so the dialog is shown and getLatestDialog returns it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        View ok = d.findViewById(cn.pedant.SweetAlert.R.id.confirm_button);
        // Fails if the confirm button has not become visible within 10 seconds.
        Backend.waitFor(() -> ok.getVisibility() == View.VISIBLE, 10000);
        // The message view is looked up from the dialog window's decor view.
        String msg = text(d.getWindow().getDecorView(), cn.pedant.SweetAlert.R.id.content_text);
        if (confirm) {
            ok.performClick();
            // Waits until the dialog has closed, so screen actions that follow confirmation have
            // run before the caller continues.
            Backend.waitFor(() -> !d.isShowing(), 5000);
        }
        return msg;
    }

    public static <T extends Activity> T typeLogin(T a, String name, String pwd) {
        // The login button must start disabled, and this helper fails otherwise. The auto-login
        // checkbox is clicked before both fields are filled, then login is pressed.
        assertFalse(a.findViewById(R.id.login_do_login_bt).isEnabled());
        a.findViewById(R.id.login_auto_cb).performClick();
        type(a, R.id.login_user_et, name);
        type(a, R.id.login_password_et, pwd);
        a.findViewById(R.id.login_do_login_bt).performClick();
        return a;
    }

    @Test
    public void loginWithNameAndPasswordReturnsToTheCallerLoggedIn() {
        // register returns the new user's id, used below to build the expected chat user name.
        int uid = Backend.register("13980000001", "abc123");
        typeLogin(open(LoginActivity.class), "13980000001", "wrong1");
        // A wrong password leaves the dialog open; the retry uses a fresh LoginActivity.
        assertEquals("用户名或密码错误", outcome(false));
        assertFalse(DataManager.Ins().isLogin());
        LoginActivity a = typeLogin(open(LoginActivity.class), "13980000001", "abc123");
        outcome(true);
        assertTrue(a.isFinishing());
        // Success finishes the screen with RESULT_FIRST_USER rather than RESULT_OK.
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(a).getResultCode());
        assertTrue(DataManager.Ins().isLogin());
        assertEquals("u13980000001", DataManager.Ins().getUserInfo().getNickName());
        // The typed password is kept in the config.
        assertEquals("abc123", DataManager.Ins().getConfig().getPassword());
        // Logging in also logs in to the chat SDK, under the name ChatManager builds from the id.
        assertEquals(ChatManager.buildUserName(uid), EMChatManager.getInstance().getCurrentUser());
    }

    @Test
    public void loginOnTheMeTabShowsTheProfileAndTheOtherTabsFollow() {
        Backend.register("13980000002", "abc123");
        MainActivity main = open(MainActivity.class);
        // Tab 4 shows the login form inside MainActivity.
        tab(main, 4);
        typeLogin(main, "13980000002", "abc123");
        outcome(true);
        // The form disappears once login succeeds, and tab 1's login view must then be hidden as
        // well.
        Backend.waitFor(() -> main.findViewById(R.id.login_user_et) == null, 5000);
        tab(main, 1);
        assertEquals(View.GONE, main.findViewById(R.id.login_view).getVisibility());
    }

    @Test
    public void qqLoginCreatesTheAccountOnceAndLogsIn() {
        // Installing the package is what the enabled check on the third-party button below relies
        // on.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);
        // Logs in twice. The same id both times shows the second login reuses the account created
        // by the first.
        int[] uid = new int[2];
        for (int i = 0; i < 2; i++) {
            LoginActivity a = open(LoginActivity.class);
            a.findViewById(R.id.login_auto_cb).performClick();
            assertTrue(a.findViewById(R.id.login_at_qq_bt).isEnabled());
            a.findViewById(R.id.login_at_qq_bt).performClick();
            outcome(true);
            assertTrue(a.isFinishing());
            uid[i] = DataManager.Ins().getUserInfo().getUserId();
        }
        assertEquals(uid[0], uid[1]);
        assertTrue(DataManager.Ins().isLogin() && DataManager.Ins().getConfig().isThirdLogin());
        // The nickname comes from the backend's third-party account.
        assertEquals("QQ user", DataManager.Ins().getUserInfo().getNickName());
        assertEquals(ChatManager.buildUserName(uid[0]), EMChatManager.getInstance().getCurrentUser());
    }

    static String toast() {
        // Reads the latest popup window's dialog_message rather than a system Toast.
        return text(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.dialog_message);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Asks for an SMS code the way the user does: number, code button, "好" in the confirmation. */
    static void requestCode(Activity a, int phoneId, TextView button, String phone) {
        type(a, phoneId, phone);
        button.performClick();
        // Confirms the prompt that appears before the code request is sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
    }

    @Test
    public void registerWithAnSmsCodeThenTheNewUserLogsIn() {
        // The number registered here is used below to reach the already-registered reply.
        Backend.register("13980000003", "abc123");
        // The controller is kept so the main screen can be paused and resumed after registration
        // returns to it.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        tab(main.get(), 1);
        main.get().findViewById(R.id.login_register_bt).performClick();
        RegisterActivity a = from(main.get(), RegisterActivity.class);
        Button code = a.findViewById(R.id.register_code_bt);
        // A five-digit number is rejected at once with a popup, before any confirmation.
        type(a, R.id.register_phone, "12345");
        code.performClick();
        assertEquals("手机号码格式不正确", toast());
        requestCode(a, R.id.register_phone, code, "13980000003");
        // That reply comes from the server, so this waits for the popup to change.
        Backend.waitFor(() -> toast().equals("该账号已注册"), 5000);
        requestCode(a, R.id.register_phone, code, "13980000004");
        // The button's text ends with the countdown suffix once a code has been issued.
        Backend.waitFor(() -> code.getText().toString().endsWith("秒"), 5000);
        type(a, R.id.register_name, "n13980000004");
        // getIssuedCode returns the code issued for this number, which is typed as the user would.
        type(a, R.id.register_code, SMSSDK.getIssuedCode("13980000004"));
        type(a, R.id.register_password, "abcdef");
        type(a, R.id.register_repassword, "abcdef");
        View register = a.findViewById(R.id.register_bt);
        // Register stays disabled until the agreement box is ticked.
        assertFalse(register.isEnabled());
        a.findViewById(R.id.register_agree).performClick();
        register.performClick();
        // "abcdef" has letters only, so it fails the password rule shown in the dialog title;
        // "abc456" mixes letters and digits and passes.
        assertEquals("密码须为6-18位字母和数字的组合", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), cn.pedant.SweetAlert.R.id.title_text));
        type(a, R.id.register_password, "abc456");
        type(a, R.id.register_repassword, "abc456");
        register.performClick();
        assertEquals("注册成功", outcome(true));
        // Success starts MainActivity again.
        Intent back = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // Pausing and resuming the main screen refills its login field with the newly registered
        // number.
        main.pause().resume();
        assertEquals("13980000004", text(main.get().getWindow().getDecorView(), R.id.login_user_et));
        typeLogin(main.get(), "13980000004", "abc456");
        outcome(true);
        assertEquals("n13980000004", DataManager.Ins().getUserInfo().getNickName());

        // The register screen's about button opens the terms page for result.
        a.findViewById(R.id.about_bt).performClick();
        ActivityController<RegisterWebActivity> terms = Robolectric.buildActivity(RegisterWebActivity.class,
                shadowOf(a).getNextStartedActivityForResult().intent).setup().visible().windowFocusChanged(true);
        // Advances the main looper by 300 ms of looper time so the page's load has run before the
        // address is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        WebView web = terms.get().<PullToRefreshWebView>findViewById(R.id.pullToRefreshWebView1).getRefreshableView();
        assertEquals("http://www.app-host.example/tempweb.aspx?type=2", shadowOf(web).getLastLoadedUrl());
        // The terms page must load with UTF-8 as its default text encoding.
        assertEquals("utf-8", web.getSettings().getDefaultTextEncodingName());
    }

    @Test
    public void forgottenPasswordIsResetWithAnSmsCode() {
        Backend.register("13980000005", "abc123");
        // A stored login name pre-fills the phone field, which is read back below as the number to
        // send.
        DataManager.Ins().getConfig().setLoginName("13980000005");
        LoginActivity login = open(LoginActivity.class);
        login.findViewById(R.id.login_forget_bt).performClick();
        ForgetPasswordActivity a = from(login, ForgetPasswordActivity.class);
        Button code = a.findViewById(R.id.forget_pwd_code_bt);
        requestCode(a, R.id.forget_pwd_phone, code, text(a.getWindow().getDecorView(), R.id.forget_pwd_phone));
        Backend.waitFor(() -> code.getText().toString().endsWith("秒"), 5000);
        type(a, R.id.forget_pwd_code, SMSSDK.getIssuedCode("13980000005"));
        type(a, R.id.forget_pwd_password, "xyz789");
        type(a, R.id.forget_pwd_repassword, "xyz789");
        a.findViewById(R.id.forget_pwd_bt).performClick();
        assertEquals("密码已重置", outcome(true));
        // A reset returns to LoginActivity and stores the new password.
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("xyz789", DataManager.Ins().getConfig().getPassword());
        // The backend must accept the new password and reject the old one.
        assertTrue(ProtocolManager.Ins().getLogin("13980000005", "xyz789").isResult());
        assertFalse(ProtocolManager.Ins().getLogin("13980000005", "abc123").isResult());
    }

    @Test
    public void changingThePasswordLogsOut() {
        // The account's original password is the one entered as correct below.
        int uid = Accounts.login("13980000006");
        SetupActivity setup = open(SetupActivity.class);
        setup.findViewById(R.id.change_pwd_bt).performClick();
        ChangePasswordActivity a = from(setup, ChangePasswordActivity.class);
        // editText7 holds the original password, and editText8 and editText6 hold the new one and
        // its repeat; a wrong original is refused first.
        type(a, R.id.editText7, "abc999");
        type(a, R.id.editText8, "new123");
        type(a, R.id.editText6, "new123");
        a.findViewById(R.id.finish_bt).performClick();
        assertEquals("原密码错误", outcome(true));
        type(a, R.id.editText7, "pw1234");
        a.findViewById(R.id.finish_bt).performClick();
        outcome(true);
        // A successful change logs out locally and from the chat SDK, clears the stored password
        // and returns to MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertFalse(DataManager.Ins().isLogin());
        assertEquals("", DataManager.Ins().getConfig().getPassword());
        assertFalse(EMChat.getInstance().isLoggedIn());
        // The same id logs in with the new password.
        assertEquals(uid, ProtocolManager.Ins().getLogin("13980000006", "new123").getUserId());
        assertFalse(ProtocolManager.Ins().getLogin("13980000006", "pw1234").isResult());
    }

    @Test
    public void aThirdPartyAccountCompletesItsPhoneAndEmail() {
        // Creates the third-party account directly and installs its user info and login flag,
        // skipping the login screens.
        Login l = ProtocolManager.Ins().getThirdLogin("j8-third", "j8 third", "", 3);
        DataManager.Ins().setUserInfo(ProtocolManager.Ins().getUserInfo(l.getUserId(), l.getUserId(), l.getUserToken()));
        DataManager.Ins().setLogin(true);
        SetupActivity setup = open(SetupActivity.class);
        setup.findViewById(R.id.safe_bt).performClick();
        PerfectInfoActivity a = from(setup, PerfectInfoActivity.class);
        Button code = a.findViewById(R.id.code_resend_bt);
        // The account's phone is set from the SMS flow.
        requestCode(a, R.id.phone_tx, code, "13980000007");
        Backend.waitFor(() -> code.getText().toString().endsWith("秒"), 5000);
        type(a, R.id.code_tx, SMSSDK.getIssuedCode("13980000007"));
        type(a, R.id.email_tx, "j8@mail.example");
        a.findViewById(R.id.finish_bt).performClick();
        // The screen finishes with RESULT_OK once the server accepts the phone and email.
        Backend.waitFor(a::isFinishing, 5000);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        UserInfo u = ProtocolManager.Ins().getUserInfo(l.getUserId(), l.getUserId(), l.getUserToken());
        assertEquals("13980000007", u.getPhone());
        // The server-side profile must now hold the phone and be marked complete.
        assertTrue(u.IsCompletion());
    }
}
