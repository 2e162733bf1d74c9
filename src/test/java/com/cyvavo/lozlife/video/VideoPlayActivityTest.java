/*
 * Robolectric tests that drive the two video screens for a logged-in user who owns one freshly
 * added video titled "play me". setUp logs in and adds the video, so it must run before the open
 * and listed helpers, which read the me and videoId fields. listed finds that video through the
 * protocol layer in the user's own list or in their praised list. open starts a screen with that
 * server-side VideoInfo as its "video_info" extra. Each test clicks through the screen and then
 * checks the outcome both on the views and through listed.
 */
package com.cyvavo.lozlife.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.friends.UserPageActivity;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.mode.UserInfo;
import com.cyvavo.lozlife.mode.VideoInfo;
import com.cyvavo.lozlife.protocol.ProtocolManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import appcontext.AppContextHolder;
import testing.Backend;
import testing.Videos;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {
    private UserInfo me;
    private int videoId;

    @Before
    public void setUp() throws Exception {
        // Sets the application context before the helpers below and the screens run.
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        // The returned user supplies the id and token that listed sends with every lookup.
        me = Videos.logIn("13913000002");
        // The id kept here is what listed matches entries against.
        videoId = Videos.add("play me");
    }

    /** The user's own videos (indexType 1) or those they praised (2), as the app asks for them. */
    private VideoInfo listed(int indexType) {
        // A linear scan of the returned entries for the added video's id.
        for (VideoInfo v : ProtocolManager.Ins().GetUserShortVideoList(me.getUserId(), me.getUserToken(), indexType, 1, 10).getVideos()) {
            if (v.getVideoId() == videoId) return v;
        }
        // A missing video gives null, which the delete test expects once the video is gone.
        return null;
    }

    private <T extends Activity> T open(Class<T> screen) {
        // The extra is the video as the owner's list reports it, so fields such as the stored
        // video name come from the server; if the video is not listed, the extra is null.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("video_info", listed(1));
        // setup runs the screen through create, start and resume, and it is then also given window
        // focus, as a shown window would get.
        return Robolectric.buildActivity(screen, intent).setup().windowFocusChanged(true).get();
    }

    private static String text(Activity a, int id) {
        // Throws ClassCastException if the id belongs to a view that is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theOwnerOpensTheirPagePraisesOpensTheCommentsAndDeletesTheVideo() {
        VideoPlayActivity play = open(VideoPlayActivity.class);
        assertEquals("play me", text(play, R.id.title_tv));
        // The name shown must be the logged-in user's nickname, since the owner's video is
        // playing.
        assertEquals(DataManager.Ins().getUserInfo().getNickName(), text(play, R.id.user_name));
        // Tapping the play bar pauses playback, which the now visible play icon shows.
        play.findViewById(R.id.play_bar).performClick();
        assertEquals(View.VISIBLE, play.findViewById(R.id.play_icon).getVisibility());

        play.findViewById(R.id.head_icon).performClick();
        // getNextStartedActivity removes the intent it returns, so the later read for the comments
        // screen sees only the next one.
        Intent page = shadowOf(play).getNextStartedActivity();
        assertEquals(UserPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(me.getUserId(), page.getIntExtra("uid", 0));

        play.findViewById(R.id.praise_box).performClick();
        // Praise is sent in the background: the test polls up to 5000 ms for the label to change,
        // then checks the server through the praised list (indexType 2).
        Backend.waitFor(() -> text(play, R.id.praise_tv).equals("取消赞"), 5000);
        assertTrue(listed(2).isPraise());

        play.findViewById(R.id.comment_box).performClick();
        Intent comments = shadowOf(play).getNextStartedActivity();
        assertEquals(VideoCommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(videoId, comments.getIntExtra("video_id", 0));

        play.findViewById(R.id.delete_bt).performClick();
        // Deleting takes two dialogs: a question confirmed with dialog_ok, then a result dialog
        // whose confirm_button closes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        Backend.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).isShown(), 5000);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        Backend.waitFor(play::isFinishing, 5000);
        assertEquals(null, listed(1));
    }

    @Test
    public void theFullScreenPlayerPausesAndDownloadsTheVideo() throws Exception {
        VideoTexturePlayActivity play = open(VideoTexturePlayActivity.class);
        assertEquals("play me", text(play, R.id.title_tv));
        play.findViewById(R.id.play_bar).performClick();
        assertEquals(View.VISIBLE, play.findViewById(R.id.play_icon).getVisibility());
        play.findViewById(R.id.download_bt).performClick();
        Backend.waitFor(() -> text(play, R.id.download_title).equals("下载成功"), 5000);
        // The file is looked up in the public Movies directory under the name the server gives for
        // the video.
        File movie = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), listed(1).getVideoName());
        assertEquals(3, Files.readAllBytes(movie.toPath()).length);
    }
}
