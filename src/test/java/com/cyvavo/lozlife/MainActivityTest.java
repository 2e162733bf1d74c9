/*
 * Tests the main screen's tabs, its login from the me tab and its centre publishing button. Setup
 * marks consent given, turns off auto login and starts the SDKs after making the host report the
 * app's own process. The tests check which fragment each tab puts in main_content and empty_view.
 * They also check that logging in through the form swaps in the me page, and that an imported chat
 * message sets the badge on tab 3 to 1. Finally the centre tab must send a logged-out user to
 * login and otherwise map each of its six menu items to a publishing screen.
 */
package com.cyvavo.lozlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyvavo.lozlife.friends.PublishedActivity;
import com.cyvavo.lozlife.friends.PublishedLifeActivity;
import com.cyvavo.lozlife.friends.PublishedLinkActivity;
import com.cyvavo.lozlife.friends.PublishedTextActivity;
import com.cyvavo.lozlife.account.LoginActivity;
import com.cyvavo.lozlife.chat.ChatManager;
import com.cyvavo.lozlife.ideas.IdeasEditActivity;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.video.LozVideoRecordActivity;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.chat.LoginGateFragment;
import app.fragments.LoginHostFragment;
import app.login.LoginFragment;
import appcontext.AppContextHolder;
import testing.Backend;
import util.DensityUtils;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Backend.start();
        DataManager.Ins().setLogin(false);
        // Auto login is off so a saved config cannot log anyone in during a launch.
        DataManager.Ins().getConfig().setAutoLogin(false);
        AppContextHolder.init(app);
        // Consent is already given, so the launch goes to the splash without the privacy dialog.
        DensityUtils.setPreference(app, "privacy_flag", "1");
        // the host lists the app's own process, which the chat SDK's start looks for
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(
                List.of(new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null)));
        // The SDKs start only after the process list above is in place.
        LozLifeApplication.getInstance().initSdks();
    }

    private static View tab(MainActivity activity, int child) {
        // Tab views are the children of main_tabs in order; the tests use 1 for follow, 3 for the
        // tab behind the chat login gate and 4 for me.
        return ((ViewGroup) activity.findViewById(R.id.main_tabs)).getChildAt(child);
    }

    private static Fragment shown(MainActivity activity, int container) {
        Backend.waitFor(() -> true, 0);
        return activity.getSupportFragmentManager().findFragmentById(container);
    }

    @Test
    public void afterTheSplashItOpensOnHomeAndEachTabShowsItsScreen() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        View skip = launch.findViewById(R.id.bt_jump);
        Backend.waitFor(() -> skip.getVisibility() == View.VISIBLE, 20000);
        // Cleared so the intent read below is the one the skip click starts.
        shadowOf(app).clearNextStartedActivities();
        skip.performClick();
        Intent[] next = new Intent[1];
        Backend.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, 5000);
        // The intent the splash started is used to build MainActivity, which must open on
        // HomeFragment.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        assertTrue(shown(main, R.id.main_content) instanceof HomeFragment);

        tab(main, 1).performClick();
        assertTrue(shown(main, R.id.main_content) instanceof FollowFragment);
        // Logged out, the follow tab shows its own login form, while tabs 3 and 4 put a
        // LoginFragment in empty_view.
        assertEquals(View.VISIBLE, main.findViewById(R.id.login_view).getVisibility());
        tab(main, 3).performClick();
        assertTrue(shown(main, R.id.main_content) instanceof LoginGateFragment);
        assertTrue(shown(main, R.id.empty_view) instanceof LoginFragment);
        tab(main, 4).performClick();
        assertTrue(shown(main, R.id.main_content) instanceof LoginHostFragment);
        assertTrue(shown(main, R.id.empty_view) instanceof LoginFragment);
    }

    @Test
    public void loggingInFromTheMeTabShowsTheMePageAndANewMessageRaisesTheBadge() {
        int uid = Backend.register("13970000001", "secret7");
        int peer = Backend.register("13970000002", "secret7");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(main, 4).performClick();
        shown(main, R.id.empty_view);
        ((EditText) main.findViewById(R.id.login_user_et)).setText("13970000001");
        ((EditText) main.findViewById(R.id.login_password_et)).setText("secret7");
        // A click toggles the auto-login box, unlike setChecked, which sets it directly.
        main.findViewById(R.id.login_auto_cb).performClick();
        main.findViewById(R.id.login_do_login_bt).performClick();
        // The result dialog's confirm button must become visible with the login answer before it
        // is pressed.
        View ok = ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button);
        Backend.waitFor(() -> ok.getVisibility() == View.VISIBLE, 10000);
        ok.performClick();
        // Once logged in, the me tab's empty_view holds a MainContentFragment.
        Backend.waitFor(() -> shown(main, R.id.empty_view) instanceof MainContentFragment, 5000);
        assertEquals(uid, DataManager.Ins().getUserInfo().getUserId());

        // A text message from the peer to the user is imported into the chat store as if it had
        // been received, with both user names built by ChatManager.buildUserName.
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.setFrom(ChatManager.buildUserName(peer));
        message.setTo(ChatManager.buildUserName(uid));
        message.addBody(new TextMessageBody("hello"));
        EMChatManager.getInstance().importMessage(message);
        TextView badge = tab(main, 3).findViewById(R.id.badge);
        // The badge on tab 3 must count the one unread message.
        Backend.waitFor(() -> "1".equals(badge.getText().toString()), 5000);
    }

    @Test
    public void theCentreTabAsksALoggedOutUserToLogInAndOtherwiseOpensEachPublishingScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_add).performClick();
        // Logged out, the centre tab starts LoginActivity for result instead of showing its menu.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // HomeTest.login marks the app logged in, so each later click opens the publishing menu.
        HomeTest.login("13970000003");
        // Menu item i must start screens[i], so this array follows the order of the menu's items.
        Class<?>[] screens = {PublishedActivity.class, PublishedLifeActivity.class, PublishedTextActivity.class,
                PublishedLinkActivity.class, IdeasEditActivity.class, LozVideoRecordActivity.class};
        for (int i = 0; i < screens.length; i++) {
            main.findViewById(R.id.main_tab_add).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
