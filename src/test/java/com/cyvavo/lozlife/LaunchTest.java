/*
 * Covers the launch screen: the privacy consent dialog on first start, logging in with saved
 * credentials, the skip button and its countdown, and leaving with back. Each test starts the
 * backend logged out and launches the activity as the launcher would. It reads the next started
 * activity to see whether, and how often, the main screen is opened. Tests that are not about
 * consent store privacy_flag as 1 first.
 */
package com.cyvavo.lozlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.cyvavo.lozlife.mode.AppConfig;
import com.cyvavo.lozlife.mode.DataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import testing.Backend;
import util.DensityUtils;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private final LozLifeApplication app = (LozLifeApplication) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Backend.start();
        DataManager.Ins().setLogin(false);
    }

    /**
     * Builds the activity from a launcher main intent and runs it through setup.
     */
    private static ActivityController<LaunchActivity> launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(LaunchActivity.class, intent).setup();
    }

    private static Intent waitForMain(LaunchActivity activity) {
        Intent[] next = new Intent[1];
        // The one-slot array carries the first started intent out of the lambda; the wait allows
        // up to twenty seconds.
        Backend.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, 20000);
        return next[0];
    }

    private static android.app.Dialog privacyDialog(LaunchActivity activity) {
        // The consent dialog belongs to the DialogFragment tagged privacy; the cast and call fail
        // if no such fragment was added.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("privacy")).getDialog();
    }

    @Test
    public void firstLaunchAsksForConsentAndAcceptingStoresItAndStartsTheApp() {
        LaunchActivity activity = launch().get();
        View confirm = privacyDialog(activity).findViewById(R.id.tv_confirm);
        confirm.performClick();
        assertEquals("1", DensityUtils.getPreference(app, "privacy_flag", "0"));
        assertEquals(MainActivity.class.getName(), waitForMain(activity).getComponent().getClassName());
    }

    @Test
    public void decliningConsentExits() {
        LaunchActivity activity = launch().get();
        privacyDialog(activity).findViewById(R.id.tv_cancel).performClick();
        // Declining must store 0; the default of 1 passed here makes sure the 0 was actually
        // written.
        assertEquals("0", DensityUtils.getPreference(app, "privacy_flag", "1"));
        assertTrue(activity.isFinishing());
        // Declining also kills the app's own process, which Robolectric records rather than
        // performs.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /**
     * Marks consent given and saves name, password and auto login in the app config, so the launch
     * screen logs in with them.
     */
    private void saveCredentials(String name, String password) {
        DensityUtils.setPreference(app, "privacy_flag", "1");
        AppConfig config = DataManager.Ins().getConfig();
        config.setLoginName(name);
        config.setPassword(password);
        config.setAutoLogin(true);
        DataManager.Ins().Save(app);
    }

    @Test
    public void savedCredentialsLogInAndTheSkipButtonOpensTheMainScreen() {
        int uid = Backend.register("13800000001", "secret1");
        saveCredentials("13800000001", "secret1");
        LaunchActivity activity = launch().get();
        Button skip = activity.findViewById(R.id.bt_jump);
        Backend.waitFor(() -> skip.getVisibility() == View.VISIBLE, 20000);
        skip.performClick();
        Intent main = waitForMain(activity);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(DataManager.Ins().isLogin());
        assertEquals(uid, DataManager.Ins().getUserInfo().getUserId());
        // The launch also fetches the area data, which must reach the cache within five seconds.
        Backend.waitFor(() -> DataManager.Ins().getAreasCache() != null, 5000);
    }

    @Test
    public void wrongSavedCredentialsOpenTheMainScreenLoggedOut() {
        Backend.register("13800000002", "secret2");
        // A wrong saved password still leads to the main screen, only without a login.
        saveCredentials("13800000002", "wrong");
        LaunchActivity activity = launch().get();
        assertNotNull(waitForMain(activity));
        assertFalse(DataManager.Ins().isLogin());
    }

    /**
     * Waits in real time: the condition turns true once ms have passed, and the extra second of
     * timeout keeps the wait from failing first.
     */
    private static void waitMs(long ms) {
        long end = System.currentTimeMillis() + ms;
        Backend.waitFor(() -> System.currentTimeMillis() > end, ms + 1000);
    }

    @Test
    public void skipInTheLastSecondOpensTheMainScreenOnce() {
        DensityUtils.setPreference(app, "privacy_flag", "1");
        LaunchActivity activity = launch().get();
        Button skip = activity.findViewById(R.id.bt_jump);
        // The skip label counts down in seconds; the click is made while it shows 1秒, so the click
        // and the countdown's end fall close together.
        Backend.waitFor(() -> skip.getText().toString().contains("1秒"), 20000);
        skip.performClick();
        assertNotNull(waitForMain(activity));
        // Two more seconds pass and no second start may appear, so the click and the countdown
        // together open the main screen only once.
        waitMs(2000);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void leavingTheSplashWithBackOpensNothing() {
        DensityUtils.setPreference(app, "privacy_flag", "1");
        ActivityController<LaunchActivity> controller = launch();
        Button skip = controller.get().findViewById(R.id.bt_jump);
        Backend.waitFor(() -> skip.getVisibility() == View.VISIBLE, 20000);
        // After back and destroy, five seconds pass and no start may appear, so the countdown must
        // not open the main screen once the splash is gone.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        waitMs(5000);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
