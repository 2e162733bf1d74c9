/*
 * Checks the score ranking screen against the ranking the server returns for the same user. After
 * logging in and registering four more users, the test reads the top list directly, opens the
 * screen, waits for the rows after the podium, and compares the three podium places, the first
 * row's index and the user's own rank. Clicks on a podium head and on list positions must start
 * the page of the matching user, or nothing.
 */
package com.cyvavo.lozlife.chat;

import static com.cyvavo.lozlife.FollowFragmentTest.logIn;
import static com.cyvavo.lozlife.FollowFragmentTest.shows;
import static com.cyvavo.lozlife.FollowFragmentTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.mode.UserInfo;
import com.cyvavo.lozlife.protocol.Login;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.cyvavo.lozlife.protocol.ScoreList;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import appcontext.AppContextHolder;
import testing.Backend;

@RunWith(RobolectricTestRunner.class)
public class TopActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Backend.start();
        AppContextHolder.init(app);
    }

    @Test
    public void showsThePodiumTheRowsAndOnesOwnRankAndOpensTheUsersPages() {
        Login me = logIn("13910000071");
        // Four more users are registered so the ranking has at least the four entries the test
        // reads.
        for (int i = 2; i <= 5; i++) user("1391000007" + i);
        ScoreList top = ProtocolManager.Ins().getScoreTopList(me.getUserId(), 1, 10);
        UserInfo[] ranked = top.getUserInfoList();
        TopActivity activity = Robolectric.buildActivity(TopActivity.class).setup().visible().windowFocusChanged(true).get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listView)).getRefreshableView();
        // Waits up to 5 s until the fourth-ranked name is shown, which is the first ordinary row
        // after the podium.
        Backend.waitFor(() -> shows(list, ranked[3].getNickName()), 5000);
        assertEquals(ranked[0].getNickName(), ((TextView) list.findViewById(R.id.no1_name)).getText().toString());
        assertEquals(ranked[2].getScore() + "分", ((TextView) list.findViewById(R.id.no3_scroe)).getText().toString());
        // Ranks one to three sit on the podium, so the first row's index reads 4.
        assertEquals("4", ((TextView) list.findViewById(R.id.top_index)).getText().toString());
        assertEquals(top.getMyIndex(), ((TextView) activity.findViewById(R.id.rank_tv)).getText().toString());

        // Clears activities started earlier so the checks below see only what the clicks start.
        shadowOf(app).clearNextStartedActivities();
        list.findViewById(R.id.no2_head).performClick();
        assertEquals(ranked[1].getUserId(), shadowOf(app).getNextStartedActivity().getIntExtra("uid", 0));
        // The list maps position 2 to the fourth-ranked user, while a click on position 1 starts
        // no activity.
        list.performItemClick(null, 2, 0);
        assertEquals(ranked[3].getUserId(), shadowOf(app).getNextStartedActivity().getIntExtra("uid", 0));
        list.performItemClick(null, 1, 0);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
