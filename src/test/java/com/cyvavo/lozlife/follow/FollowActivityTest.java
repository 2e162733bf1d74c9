/*
 * Tests the follow screen's pager, its nearby-user grid and its search. The first test opens on
 * the fans channel and checks that a fan is listed. It follows a user from the grid and then finds
 * that user through search. The second test checks that searching still filters the list after the
 * activity is recreated. Users and relations are set up through the protocol layer before the
 * screen is built, and the list contents are checked with the shared shows helper.
 */
package com.cyvavo.lozlife.follow;

import static com.cyvavo.lozlife.FollowFragmentTest.logIn;
import static com.cyvavo.lozlife.FollowFragmentTest.shows;
import static com.cyvavo.lozlife.FollowFragmentTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.File;

import androidx.viewpager.widget.ViewPager;

import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.protocol.Login;
import com.cyvavo.lozlife.protocol.ProtocolManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import appcontext.AppContextHolder;
import testing.Backend;

@RunWith(RobolectricTestRunner.class)
public class FollowActivityTest {
    @Before
    public void setUp() {
        Backend.start();
        AppContextHolder.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void fansChannelOpensTheFansPageAndACityUserFollowedFromTheGridJoinsTheFollowList() throws Exception {
        Login me = logIn("13910000021"), near = user("13910000022"), fan = user("13910000023");
        // The near user is given the district "十省-十号市-一区", the same city as the local user's
        // "十省-十号市-二区" set just below but a different district.
        ProtocolManager.Ins().getUserModify(near.getUserId(), near.getNickName(), "", "", "", "十省-十号市-一区", "",
                File.createTempFile("f10", ".png").getPath(), "", 0, near.getUserToken());
        DataManager.Ins().getUserInfo().setDistrictName("十省-十号市-二区");
        // The fan follows the local user, so the fans page has one entry to show.
        ProtocolManager.Ins().getUserFollow(fan.getUserId(), fan.getUserToken(), me.getUserId(), 1);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FollowActivity.class).putExtra("channel", 1);
        FollowActivity activity = Robolectric.buildActivity(FollowActivity.class, intent).setup().visible().windowFocusChanged(true).get();
        ViewPager pager = activity.findViewById(R.id.vpNewsList);
        // The "channel" extra of 1 opens the pager on item 1, the fans page.
        assertEquals(1, pager.getCurrentItem());
        Backend.waitFor(() -> shows(pager, "u13910000023"), 5000);

        ViewGroup grid = activity.findViewById(R.id.user_gridview);
        Backend.waitFor(() -> grid.getChildCount() > 0, 5000);
        ((ViewGroup) activity.findViewById(R.id.user_channel)).getChildAt(1).performClick();
        Backend.waitFor(() -> shows(grid, "u13910000022"), 5000);
        assertEquals(1, grid.getChildCount());
        grid.getChildAt(0).findViewById(R.id.follow_bt).performClick();
        // Following that user takes them out of the grid.
        Backend.waitFor(() -> grid.getChildCount() == 0, 5000);

        activity.findViewById(R.id.radioButton).performClick();
        ((EditText) activity.findViewById(R.id.search_keywork)).setText("0022");
        activity.findViewById(R.id.search_bt).performClick();
        // Searching "0022" switches the pager to item 0 and shows the user just followed; the
        // server's follow list must also start with that user.
        Backend.waitFor(() -> pager.getCurrentItem() == 0 && shows(pager, "u13910000022"), 5000);
        assertEquals(near.getUserId(), ProtocolManager.Ins().getFollowUserList(me.getUserId(), 1, "", 1, 10).getFollows()[0].getUserId());
    }

    @Test
    public void afterARecreateTheSearchStillFiltersTheShownList() throws Exception {
        Login me = logIn("13910000024"), a = user("13910000025"), b = user("13910000026");
        ProtocolManager.Ins().getUserFollow(me.getUserId(), me.getUserToken(), a.getUserId(), 1);
        ProtocolManager.Ins().getUserFollow(me.getUserId(), me.getUserToken(), b.getUserId(), 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FollowActivity.class);
        ActivityController<FollowActivity> controller = Robolectric.buildActivity(FollowActivity.class, intent).setup().visible().windowFocusChanged(true);
        // The activity is recreated before the search, so the search button and keyword field
        // being used are the ones the new instance sets up.
        controller.recreate();
        FollowActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.vpNewsList);
        ((EditText) activity.findViewById(R.id.search_keywork)).setText("0025");
        activity.findViewById(R.id.search_bt).performClick();
        Backend.waitFor(() -> shows(pager, "u13910000025"), 5000);
        // The user whose name lacks "0025" must not be shown.
        assertFalse(shows(pager, "u13910000026"));
    }
}
