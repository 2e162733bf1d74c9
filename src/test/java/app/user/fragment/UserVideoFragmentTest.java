/*
 * Checks the video sub-page of a user's page: another account sees the author's eleven videos in
 * pages of ten, opens the newest in VideoPlayActivity, and a praise reported back from playback
 * raises that cell's praise count.
 */
package app.user.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.friends.UserPageActivity;
import com.cyvavo.lozlife.mode.UserInfo;
import com.cyvavo.lozlife.mode.VideoInfo;
import com.cyvavo.lozlife.video.VideoPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import appcontext.AppContextHolder;
import testing.Backend;
import testing.Videos;

@RunWith(RobolectricTestRunner.class)
public class UserVideoFragmentTest {
    @Test
    public void aUsersPageShowsTheirVideosPagedAndAPraiseFromPlaybackUpdatesTheCell() throws Exception {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        UserInfo author = Videos.logIn("13913000005");
        for (int i = 1; i <= 11; i++) Videos.add("u" + i);
        // A second login makes the viewer someone other than the author.
        Videos.logIn("13913000006");
        UserPageActivity page = Robolectric.buildActivity(UserPageActivity.class,
                new Intent().putExtra("uid", author.getUserId())).setup().get();
        page.findViewById(R.id.page_video).performClick();
        Backend.waitFor(() -> true, 0);
        // This page uses the framework fragment manager, not the support one.
        View root = page.getFragmentManager().findFragmentById(R.id.id_fragment_container).getView();
        AdapterView<?> grid = Videos.shown(root, R.id.waterfallView, 10);
        assertEquals("u11", Videos.title(grid, 0));
        assertEquals("u2", Videos.title(grid, 9));
        Videos.pullUp(root, R.id.waterfallView);
        assertEquals("u1", Videos.title(Videos.shown(root, R.id.waterfallView, 11), 10));

        // Position 0 is the newest video, which must reach the player as the video_info extra.
        grid.performItemClick(null, 0, 0);
        Intent play = shadowOf(page).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        VideoInfo video = play.getParcelableExtra("video_info");
        assertEquals("u11", video.getVideoTitle());
        // Hands back the player's result, the video id with has_praise true; the matching cell,
        // with no praise before, must then count one.
        shadowOf(page).receiveResult(play, Activity.RESULT_OK, new Intent().putExtra("video_id", video.getVideoId()).putExtra("has_praise", true));
        assertEquals(1, ((VideoInfo) grid.getItemAtPosition(0)).getPraiseNum());
    }
}
