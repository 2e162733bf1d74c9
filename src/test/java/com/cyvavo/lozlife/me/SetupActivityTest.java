/*
 * Tests the settings screen, the pages it opens, and the feedback screen against the test backend.
 * click clears the queued started activities, presses a view and returns the intent that press
 * started, so each check sees only its own navigation. The notice test flips switches on the
 * notice settings screen. It reads the results back both from the backend, through state, and from
 * local preferences.
 */
package com.cyvavo.lozlife.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import java.io.File;

import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.account.ChangePasswordActivity;
import com.cyvavo.lozlife.account.PerfectInfoActivity;
import com.cyvavo.lozlife.mode.NoticeSetInfo;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.cyvavo.lozlife.webview.WebviewActivity;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import appcontext.AppContextHolder;
import testing.Backend;
import util.DensityUtils;
import util.HttpClientUtil;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class SetupActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Backend.start();
        AppContextHolder.init(app);
    }

    private Intent click(Activity screen, int id) {
        // Without clearing, an intent queued by an earlier press could be returned; when the press
        // starts nothing, the result is null.
        shadowOf(app).clearNextStartedActivities();
        screen.findViewById(id).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Depth-first: children are searched before the view itself, so the innermost row whose
     * item_title matches supplies its own item_switch rather than the first switch in the list.
     * Returns null when no row has the title.
     */
    private static Switch switchOf(View root, String title) {
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Switch s = switchOf(((ViewGroup) root).getChildAt(i), title);
                if (s != null) return s;
            }
        }
        TextView t = root.findViewById(R.id.item_title);
        return t != null && title.equals(t.getText().toString()) ? root.findViewById(R.id.item_switch) : null;
    }

    private static int state(int uid, String typeName) {
        // Only the first group of the backend's notice settings is searched; -1 means the type was
        // not found.
        for (NoticeSetInfo info : ProtocolManager.Ins().getUserNoticeSetting(uid).getList()[0].getSettings())
            if (typeName.equals(info.getTypeName())) return info.getState();
        return -1;
    }

    @Test
    public void theSettingsRowsOpenTheirPagesAndTheNoticeSwitchesAreKept() throws Exception {
        int uid = Accounts.login("13914000011");
        com.cyvavo.lozlife.mode.DataManager.Ins().getVersion().setLocal("1.0");
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        assertEquals(PerfectInfoActivity.class.getName(), click(setup, R.id.safe_bt).getComponent().getClassName());
        assertEquals(ChangePasswordActivity.class.getName(), click(setup, R.id.change_pwd_bt).getComponent().getClassName());
        // The privacy row opens a remote page, while the user agreement row below opens a bundled
        // asset.
        assertEquals("http://www.privacy.example/tempweb.aspx?type=2", click(setup, R.id.agreement_bt).getStringExtra("url"));
        Intent user = click(setup, R.id.user_agreement_bt);
        assertEquals(WebviewActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("file:///android_asset/www/user.html", user.getStringExtra("url"));
        // A file under the image disk cache directory, which clearing the cache and confirming
        // must remove.
        File cached = new File(app.getCacheDir(), "image_manager_disk_cache/cached.0");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        setup.findViewById(R.id.clear_cache_bt).performClick();
        MeEditActivityTest.confirmSweetAlert();
        assertFalse(cached.exists());

        AboutVersionActivity about = Robolectric.buildActivity(AboutVersionActivity.class, click(setup, R.id.version_bt)).setup().get();
        about.onWindowFocusChanged(true);
        WebView web = ((PullToRefreshWebView) about.findViewById(R.id.pullToRefreshWebView1)).getRefreshableView();
        // The page has no URL until something is loaded, so the test waits for one. It then
        // fetches that URL directly, with a 6000 ms timeout, to check the reply text.
        Backend.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null, 5000);
        assertTrue(HttpClientUtil.get(shadowOf(web).getLastLoadedUrl(), 6000, "utf8").contains("已是最新版本"));

        NoticeSettingActivity notices = Robolectric.buildActivity(NoticeSettingActivity.class, click(setup, R.id.receive_message_bt)).setup().get();
        notices.onWindowFocusChanged(true);
        View list = notices.findViewById(R.id.listView);
        // The switches exist only once the settings have loaded.
        Backend.waitFor(() -> switchOf(list, "赞") != null, 10000);
        assertTrue(switchOf(list, "赞").isChecked());
        switchOf(list, "赞").performClick();
        // Turning 赞 off is sent to the backend, where its state becomes 0; the switch is then
        // checked to follow.
        Backend.waitFor(() -> state(uid, "赞") == 0, 10000);
        Backend.waitFor(() -> !switchOf(list, "赞").isChecked(), 10000);
        // The 聊天 switch is kept in local preferences under push_chat plus the user id rather than
        // on the backend, while 评论 stays 1 there.
        switchOf(list, "聊天").performClick();
        assertEquals("false", DensityUtils.getPreference(app, "push_chat" + uid, "true"));
        assertEquals(1, state(uid, "评论"));
    }

    @Test
    public void adviceRefusesAnEmptyTextAndSendsAWrittenOne() {
        Accounts.login("13914000012");
        AdviceActivity advice = Robolectric.buildActivity(AdviceActivity.class).setup().get();
        advice.findViewById(R.id.sumbit_bt).performClick();
        // An empty text shows this toast and leaves the screen open.
        assertEquals("请说点什么吧...", ShadowToast.getTextOfLatestToast());
        assertFalse(advice.isFinishing());
        ((EditText) advice.findViewById(R.id.context_et)).setText("more bricks please");
        advice.findViewById(R.id.sumbit_bt).performClick();
        MeEditActivityTest.confirmSweetAlert();
        // After the success alert is confirmed, the screen finishes with RESULT_OK.
        Backend.waitFor(advice::isFinishing, 5000);
        assertEquals(Activity.RESULT_OK, shadowOf(advice).getResultCode());
    }
}
