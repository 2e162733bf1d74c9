/*
 * Tests the two ways out of an account: logout from the profile editor and unregister from the
 * settings screen. Each test logs in and presses its button, then calls confirmAndCheckLoggedOut.
 * That helper confirms the dialog, lets the task end through AccountTest.outcome, and checks that
 * MainActivity is started. It also checks that the login, chat login, conversations and saved
 * password are all cleared. setUp saves the password pw1234 so its clearing can be seen, and so
 * the unregistered number can be tried again with it.
 */
package com.cyvavo.lozlife.me;

import static com.cyvavo.lozlife.account.AccountTest.open;
import static com.cyvavo.lozlife.account.AccountTest.outcome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import app.chat.ConversationItem;
import appcontext.AppContextHolder;
import com.cyvavo.lozlife.MainActivity;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.account.AccountTest;
import com.cyvavo.lozlife.account.LoginActivity;
import com.cyvavo.lozlife.chat.ChatManager;
import com.cyvavo.lozlife.mode.DataManager;
import com.easemob.chat.EMChat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testing.Backend;

@RunWith(RobolectricTestRunner.class)
public class SignOutTest {
    @Before
    public void setUp() {
        Backend.start();
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        DataManager.Ins().getConfig().setPassword("pw1234");
        DataManager.Ins().getConfig().setThirdLogin(false);
    }

    /** Confirms the question, lets the task finish and checks that the app returns to its tabs logged out. */
    private static void confirmAndCheckLoggedOut(Activity a) {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        outcome(true);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertFalse(DataManager.Ins().isLogin());
        assertFalse(EMChat.getInstance().isLoggedIn());
        assertEquals(0, ChatManager.getInstance().getUserConversations().size());
        assertEquals("", DataManager.Ins().getConfig().getPassword());
    }

    @Test
    public void logoutFromTheProfileEditorShowsTheLoginPageOnTheTabs() {
        Accounts.login("13980000008");
        // A conversation is added so that an empty list afterwards shows that logout cleared it.
        ChatManager.getInstance().getUserConversations().add(new ConversationItem(0, "x", "", null));
        MeEditActivity a = open(MeEditActivity.class);
        a.findViewById(R.id.logout_bt).performClick();
        confirmAndCheckLoggedOut(a);
        MainActivity main = open(MainActivity.class);
        // Tab 3 shows the login page, whose user field keeps the number just logged out.
        AccountTest.tab(main, 3);
        assertEquals("13980000008", ((TextView) main.findViewById(R.id.login_user_et)).getText().toString());
    }

    @Test
    public void unregisterInSettingsKeepsTheNameFromLoggingInAgain() {
        Accounts.login("13980000009");
        SetupActivity a = open(SetupActivity.class);
        a.findViewById(R.id.unregister_bt).performClick();
        confirmAndCheckLoggedOut(a);
        // Logging in again with the old password is refused with the unregistered-account toast,
        // and the app stays logged out.
        AccountTest.typeLogin(open(LoginActivity.class), "13980000009", "pw1234");
        assertEquals("该账号已注销", ShadowToast.getTextOfLatestToast());
        assertFalse(DataManager.Ins().isLogin());
    }
}
