/*
 * Drives the publishing flows reached from the main screen's centre tab, under Robolectric and
 * against the Backend test server. Each test logs in, builds MainActivity, opens a publishing
 * screen through openPublisher and checks that an empty submit is refused with an alert. It then
 * fills in the form, waits for the score alert, and hands the screen's result back through finish
 * before looking for the new post in a feed. Robolectric records started activities without
 * launching them, so each publishing screen is built by hand from the recorded intent, and its
 * result is delivered to MainActivity explicitly.
 */
package com.cyvavo.lozlife.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvavo.lozlife.HomeTest;
import com.cyvavo.lozlife.MainActivity;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import appcontext.AppContextHolder;
import model.PostItem;
import testing.Backend;

@RunWith(RobolectricTestRunner.class)
public class PublishTest {
    /**
     * The Robolectric application; the helpers use it for the cache directory and the permission
     * and activity shadows.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Every test starts the Backend and binds the app context before any screen is built or
        // any ProtocolManager call is made.
        Backend.start();
        AppContextHolder.init(app);
    }

    /**
     * Writes a blank 40 by 30 ARGB bitmap as a PNG into the app cache directory and returns its
     * path, so the picker result points at a real file; a file of the same name is overwritten.
     */
    private String photo(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * Reads a text view from the most recent dialog. With no dialog it returns an empty string, so
     * a waitFor condition comparing against it stays false instead of failing.
     */
    static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? "" : ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Opens the centre tab's n-th publishing screen; returns its intent. */
    static Intent openPublisher(MainActivity main, int n) {
        main.findViewById(R.id.main_tab_add).performClick();
        // The tab click raises an alert listing the publishing choices; clicking item n makes
        // MainActivity start the matching screen, and the recorded intent is returned so the
        // caller can build that screen.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(n);
        return shadowOf(main).getNextStartedActivity();
    }

    /** Hands the finished screen's result back to the main screen. */
    static void finish(MainActivity main, Intent intent, Activity screen) {
        // The screen is expected to finish once the score alert is dismissed. isFinishing is
        // polled for up to five seconds, then the recorded result code and data go to
        // MainActivity, since Robolectric does not deliver them itself.
        ShadowDialog.getLatestDialog().dismiss();
        Backend.waitFor(screen::isFinishing, 5000);
        shadowOf(main).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void photoPostIsRefusedEmptyThenPublishedToTheTopOfNewPosts() throws Exception {
        // The returned uid is used later to ask the server for the published post.
        int uid = HomeTest.login("13990000011");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The feed's inner ListView; the checks below look for the newest post at position 1.
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.listView)).getRefreshableView();
        Intent intent = openPublisher(main, 0);
        PublishedActivity screen = Robolectric.buildActivity(PublishedActivity.class, intent).setup().get();
        // With no text and no photos, submitting must raise the content-required alert, read from
        // the SweetAlert title view.
        screen.findViewById(R.id.publish_bt).performClick();
        assertEquals(screen.getString(R.string.publish_content_not_null), dialogText(cn.pedant.SweetAlert.R.id.title_text));

        // Storage and camera permissions are granted first, so the tap on the grid's first cell is
        // not held up by a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        GridView grid = screen.findViewById(R.id.noScrollgridview);
        grid.performItemClick(null, 0, 0);
        ArrayList<String> photos = new ArrayList<>();
        photos.add(photo("a.png"));
        photos.add(photo("b.png"));
        // The picker's recorded intent is answered with RESULT_OK and a "select_result" list of
        // the two file paths.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", photos));
        ((EditText) screen.findViewById(R.id.content_et)).setText("two photos");
        screen.findViewById(R.id.publish_bt).performClick();
        // The score alert text formatted with 2 is what a successful publish is expected to show.
        String score = screen.getString(R.string.get_score, 2);
        Backend.waitFor(() -> score.equals(dialogText(cn.pedant.SweetAlert.R.id.content_text)), 10000);
        finish(main, intent, screen);

        // The count check guards getChildAt; position 1 must show the new post's text.
        Backend.waitFor(() -> list.getCount() > 1 && HomeTest.text(list.getChildAt(1)).equals("two photos"), 10000);
        PostItem post = (PostItem) list.getItemAtPosition(1);
        // The server copy of the post must carry both photos, showing that both files were
        // uploaded.
        assertEquals(2, ProtocolManager.Ins().getPostByID(uid, post.getId(), 3, 1, 1, 10).getDetail().getTopicPhoto().length);
        // At least the two points awarded for this post must be on the current user's score.
        assertTrue(DataManager.Ins().getUserInfo().getScore() >= 2);
        controller.destroy();
    }

    /** Publishes from the given screen of the centre tab: empty input is refused, then the text (and link) go. */
    private void publish(MainActivity main, int n, Class<? extends Activity> type, String text, String link) {
        Intent intent = openPublisher(main, n);
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        screen.findViewById(R.id.publish_bt).performClick();
        // The link screen is expected to ask for the link before the text, so when a link is given
        // the first refusal is the link-required message; the other screens complain about missing
        // content.
        assertEquals(screen.getString(link == null ? R.string.publish_content_not_null : R.string.publish_link_not_null),
                dialogText(cn.pedant.SweetAlert.R.id.title_text));
        ((EditText) screen.findViewById(R.id.content_et)).setText(text);
        if (link != null) {
            ((EditText) screen.findViewById(R.id.link_et)).setText("no link");
            screen.findViewById(R.id.publish_bt).performClick();
            String refused = screen.getString(R.string.publish_link_illegality);
            Backend.waitFor(() -> refused.equals(dialogText(cn.pedant.SweetAlert.R.id.content_text)), 10000);
            ((EditText) screen.findViewById(R.id.link_et)).setText(link);
        }
        // The life screen also has publish_good_cb ticked before the final submit.
        if (type == PublishedLifeActivity.class) {
            screen.findViewById(R.id.publish_good_cb).performClick();
        }
        screen.findViewById(R.id.publish_bt).performClick();
        String score = screen.getString(R.string.get_score, 2);
        Backend.waitFor(() -> score.equals(dialogText(cn.pedant.SweetAlert.R.id.content_text)), 10000);
        finish(main, intent, screen);
    }

    @Test
    public void textLinkAndLifePostsReachTheirPages() {
        HomeTest.login("13990000012");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.listView)).getRefreshableView();
        // Choice indexes in the centre tab's list: 2 opens the text screen, 3 the link screen and
        // 1 the life screen.
        publish(main, 2, PublishedTextActivity.class, "just text", null);
        Backend.waitFor(() -> list.getCount() > 1 && HomeTest.text(list.getChildAt(1)).equals("just text"), 10000);
        publish(main, 3, PublishedLinkActivity.class, "a link", "http://example.com/page");
        Backend.waitFor(() -> HomeTest.text(list.getChildAt(1)).equals("a link"), 10000);
        // The link typed on the link screen must come back as the post's htmlUrl.
        assertEquals("http://example.com/page", ((PostItem) list.getItemAtPosition(1)).getHtmlUrl());
        publish(main, 1, PublishedLifeActivity.class, "my life", null);
        // The life post must reach the top of both the page_life and page_bast lists, each shown
        // in the fragment container after its tab is clicked.
        for (int page : new int[]{R.id.page_life, R.id.page_bast}) {
            main.findViewById(page).performClick();
            Backend.waitFor(() -> {
                ListView shown = ((PullToRefreshListView) main.findViewById(R.id.id_fragment_container).findViewById(R.id.listView)).getRefreshableView();
                return shown.getCount() > 1 && HomeTest.text(shown.getChildAt(1)).equals("my life");
            }, 10000);
        }
        controller.destroy();
    }
}
