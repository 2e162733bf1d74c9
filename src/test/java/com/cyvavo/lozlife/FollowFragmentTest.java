/*
 * Drives the follow tab of the main screen end to end against the test backend, and holds static
 * helpers that other tests reuse. The helpers log in, find text on screen, close the progress
 * dialog, pull a list for its next page and upload a video. The test seeds posts, an idea and a
 * video from a followed author and from others, then logs in through the tab's own form. It checks
 * that only followed users' posts show and that pulling up loads the next page. It also checks
 * that the ideas and video pages show the author's items, and that switching the stored user
 * changes what the posts page lists.
 */
package com.cyvavo.lozlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.protocol.Login;
import com.cyvavo.lozlife.protocol.ProtocolManager;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.qiniu.pili.droid.shortvideo.PLShortVideoUploader;
import com.qiniu.pili.droid.shortvideo.PLUploadResultListener;
import com.qiniu.pili.droid.shortvideo.PLUploadSetting;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import appcontext.AppContextHolder;
import testing.Backend;

@RunWith(RobolectricTestRunner.class)
public class FollowFragmentTest {
    /** A registered account, logged in through the app's call (not yet the app's user). */
    public static Login user(String phone) {
        // Every account gets the same password, so the accounts made here can also be logged in
        // through the app's form with pw10.
        Backend.register(phone, "pw10");
        return ProtocolManager.Ins().getLogin(phone, "pw10");
    }

    /**
     * Like user, but also stores the result as the app's current user and marks the app logged in,
     * the state the screens read to decide what to show.
     */
    public static Login logIn(String phone) {
        Login me = user(phone);
        DataManager.Ins().setUserInfo(me);
        DataManager.Ins().setLogin(true);
        return me;
    }

    /** Whether a shown TextView under v holds the text. */
    public static boolean shows(View v, String text) {
        // A view counts only if it and each view on the path down from v is VISIBLE; the text
        // match is by substring, so a longer text that contains it also matches.
        if (v == null || v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        // The loop condition also fails at once for a view that is not a ViewGroup, so leaves are
        // settled by the two checks above.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** Waits until the progress dialog shows its answer, then closes it. */
    public static void confirm() {
        // The button is looked up once on the latest dialog, so the dialog opened by the action
        // being confirmed must already be the latest when this runs.
        View ok = ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button);
        Backend.waitFor(ok::isShown, 10000);
        ok.performClick();
        // Waiting for the dialog to close lets the caller go on with the screen that the answer
        // produced.
        Backend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000);
    }

    /** Scrolls the list to its end and drags it up, as the user does to load the next page. */
    public static void pullUp(PullToRefreshBase<?> view) {
        if (view.getRefreshableView() instanceof AbsListView) {
            AbsListView list = (AbsListView) view.getRefreshableView();
            // Selecting the last row puts the list at its end, the position from which an upward
            // drag asks for the next page.
            list.setSelection(list.getCount() - 1);
        }
        Backend.waitFor(() -> true, 0);
        long t = SystemClock.uptimeMillis();
        // The finger goes down at the centre, moves up in four equal steps of a quarter of the
        // half-height, and lifts at y 0; for an 800-pixel-high view the moves go to 300, 200, 100
        // and 0.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y - i * y / 4, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 0, 0));
    }

    /** A short video by the author with its cover, uploaded the way the app's recorder does. */
    public static void video(Login author, String title) throws Exception {
        // The upload token is carried in the msg field of the video token reply.
        String token = ProtocolManager.Ins().getVideoToken(author.getUserId(), author.getUserToken()).getMsg();
        // The video file is uploaded first with video id 0, and the Code in its reply is passed as
        // the video id of the .png cover upload, tying the cover to that video.
        upload(token, title, upload(token, title, 0, ".mp4"), ".png");
    }

    private static int upload(String token, String title, int videoId, String ext) throws Exception {
        PLUploadSetting setting = new PLUploadSetting();
        // Title and video id are sent as x: parameters; Map.of gives an immutable map, so it is
        // copied into a mutable HashMap before being handed over.
        setting.setParams(new HashMap<>(Map.of("x:title", title, "x:videoid", "" + videoId)));
        PLShortVideoUploader uploader = new PLShortVideoUploader(null, setting);
        // A one-slot array lets the listener, an inner class, store the reply where the wait below
        // can read it.
        JSONObject[] done = {null};
        uploader.setUploadResultListener(new PLUploadResultListener() {
            public void onUploadVideoSuccess(JSONObject response) {
                done[0] = response;
            }

            public void onUploadVideoFailed(int code, String error) {
                // A failed upload raises an AssertionError carrying the error text.
                throw new AssertionError(error);
            }
        });
        // The uploaded file is an empty temporary file whose name ends with the given extension.
        uploader.startUpload(File.createTempFile("v10", ext).getPath(), token);
        Backend.waitFor(() -> done[0] != null, 5000);
        // The Code field of the reply is returned as the id of the uploaded item.
        return done[0].getInt("Code");
    }

    @Before
    public void setUp() {
        Backend.start();
        // Each test starts logged out, so the follow tab first shows its login form.
        DataManager.Ins().setLogin(false);
        AppContextHolder.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void loggedOutShowsLoginThenThePagedPostsIdeasAndVideosOfFollowedUsers() throws Exception {
        Login author = user("13910000011"), other = user("13910000012");
        for (int i = 0; i < 10; i++)
            ProtocolManager.Ins().getAddTopic(author.getUserId(), author.getUserToken(), "older post", 0, 0, "", false, "", false);
        ProtocolManager.Ins().addIdeasTopic(author.getUserId(), author.getUserToken(), 1, "", "idea by followed", "c", false, "");
        // Nobody following other is ever set up for me, so this post must never appear in me's
        // feed; other following me below does not change that.
        ProtocolManager.Ins().getAddTopic(other.getUserId(), other.getUserToken(), "post by other", 0, 0, "", false, "", false);
        video(author, "video by followed");
        ProtocolManager.Ins().getAddTopic(author.getUserId(), author.getUserToken(), "post by followed", 0, 0, "", false, "", false);
        Login me = user("13910000013");
        // Me follows the author, so the author's posts belong in me's feed while other's do not.
        ProtocolManager.Ins().getUserFollow(me.getUserId(), me.getUserToken(), author.getUserId(), 1);
        ProtocolManager.Ins().getAddTopic(me.getUserId(), me.getUserToken(), "post by me", 0, 0, "", false, "", false);
        ProtocolManager.Ins().getUserFollow(other.getUserId(), other.getUserToken(), me.getUserId(), 1);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // Tab 1 is the follow tab; logged out, it must show login_view and hide page_view.
        main.selectTab(1);
        Backend.waitFor(() -> main.findViewById(R.id.login_view) != null, 2000);
        assertEquals(View.GONE, main.findViewById(R.id.page_view).getVisibility());
        ((EditText) main.findViewById(R.id.login_user_et)).setText("13910000013");
        ((EditText) main.findViewById(R.id.login_password_et)).setText("pw10");
        ((CheckBox) main.findViewById(R.id.login_auto_cb)).setChecked(true);
        main.findViewById(R.id.login_do_login_bt).performClick();
        // After this, the tab has logged in as me and loads the followed feed into the fragment
        // container.
        confirm();
        View pages = main.findViewById(R.id.id_fragment_container);
        Backend.waitFor(() -> shows(pages, "post by followed"), 5000);
        assertFalse(shows(pages, "post by other"));
        PullToRefreshListView posts = pages.findViewById(R.id.listView);
        // Rows expected once the next page is in: the list's header rows plus 13 feed rows.
        int rows = posts.getRefreshableView().getHeaderViewsCount() + 13;
        pullUp(posts);
        Backend.waitFor(() -> posts.getRefreshableView().getCount() == rows, 5000);

        main.findViewById(R.id.page_ideas).performClick();
        Backend.waitFor(() -> shows(pages, "idea by followed"), 10000);

        main.findViewById(R.id.page_video).performClick();
        Backend.waitFor(() -> shows(pages, "video by followed"), 5000);

        // Swapping the stored user to other, then leaving the tab and returning, makes the posts
        // page load again for other. Other follows only me, so me's post shows and the author's
        // does not.
        DataManager.Ins().setUserInfo(other);
        main.selectTab(0);
        main.selectTab(1);
        main.findViewById(R.id.page_topic).performClick();
        Backend.waitFor(() -> shows(pages, "post by me"), 5000);
        assertFalse(shows(pages, "post by followed"));
    }
}
