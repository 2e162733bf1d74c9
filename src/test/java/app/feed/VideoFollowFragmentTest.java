/*
 * Checks that the follow tab of the video page shows only videos by accounts the viewer follows,
 * newest first and ten at a time, and that pulling up loads the rest.
 */
package app.feed;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import com.cyvavo.lozlife.MainActivity;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.mode.UserInfo;
import com.cyvavo.lozlife.protocol.ProtocolManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import appcontext.AppContextHolder;
import testing.Backend;
import testing.Videos;

@RunWith(RobolectricTestRunner.class)
public class VideoFollowFragmentTest {
    @Test
    public void theFollowTabShowsTheFollowedPeoplesVideosPaged() throws Exception {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        // The author posts eleven videos, a second account posts one that must never appear, and
        // the viewer then follows only the author.
        UserInfo author = Videos.logIn("13913000007");
        for (int i = 1; i <= 11; i++) Videos.add("f" + i);
        Videos.logIn("13913000009");
        Videos.add("not followed");
        UserInfo me = Videos.logIn("13913000008");
        ProtocolManager.Ins().getUserFollow(me.getUserId(), me.getUserToken(), author.getUserId(), 1);

        // Tab 1 of the main tab bar leads to the video page.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(1).performClick();
        Backend.waitFor(() -> true, 0);
        main.findViewById(R.id.page_video).performClick();
        Backend.waitFor(() -> true, 0);
        Fragment follow = main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        View root = follow.getChildFragmentManager().findFragmentById(R.id.id_fragment_container).getView();
        AdapterView<?> grid = Videos.shown(root, R.id.waterfallView, 10);
        // Newest first: f11 at index 0 down to f2 at index 9, so f1 only shows after the next page
        // loads.
        assertEquals("f11", Videos.title(grid, 0));
        assertEquals("f2", Videos.title(grid, 9));
        Videos.pullUp(root, R.id.waterfallView);
        // After the pull, f1 must be the eleventh cell, at index 10.
        assertEquals("f1", Videos.title(Videos.shown(root, R.id.waterfallView, 11), 10));
    }
}
