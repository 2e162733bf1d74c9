/*
 * Tests that the follow search pages through matching users and lets a row follow and unfollow a
 * user. The button label and the server's follow list must agree after each step. Results load ten
 * at a time, and the rest arrive on pull-up, counted after the list's header views.
 */
package com.cyvavo.lozlife.follow;

import static com.cyvavo.lozlife.FollowFragmentTest.logIn;
import static com.cyvavo.lozlife.FollowFragmentTest.pullUp;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.protocol.Login;
import com.cyvavo.lozlife.protocol.ProtocolManager;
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
public class FollowSearchActivityTest {
    @Before
    public void setUp() {
        Backend.start();
        AppContextHolder.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void searchPagesThroughMatchingUsersAndFollowsAndUnfollowsFromARow() {
        Login me = logIn("13910000290");
        // Registers eleven users from "13910000300" to "13910000310"; the ternary pads i below 10
        // with a zero, so i = 3 gives "13910000303".
        for (int i = 0; i <= 10; i++) Backend.register("139100003" + (i < 10 ? "0" : "") + i, "pw10");
        FollowSearchActivity activity = Robolectric.buildActivity(FollowSearchActivity.class).setup().visible().get();
        ((EditText) activity.findViewById(R.id.search_keywork)).setText("u13910000");
        activity.findViewById(R.id.search_bt).performClick();
        PullToRefreshListView results = activity.findViewById(R.id.listView);
        ListView list = results.getRefreshableView();
        int headers = list.getHeaderViewsCount();
        // The first page of matches holds 10 rows.
        Backend.waitFor(() -> list.getCount() == headers + 10, 5000);

        View row = list.getChildAt(headers);
        Button follow = row.findViewById(R.id.follow_bt);
        follow.performClick();
        // Following relabels the button "已关注", and the server's follow list then starts with this
        // row's nickname.
        Backend.waitFor(() -> "已关注".equals(follow.getText().toString()), 5000);
        assertEquals(((TextView) row.findViewById(R.id.nick_tv)).getText(), ProtocolManager.Ins().getFollowUserList(me.getUserId(), 1, "", 1, 10).getFollows()[0].getNickName());
        follow.performClick();
        // A second press unfollows: the label returns to "+ 关注" and the follow list is empty.
        Backend.waitFor(() -> "+ 关注".equals(follow.getText().toString()), 5000);
        assertEquals(0, ProtocolManager.Ins().getFollowUserList(me.getUserId(), 1, "", 1, 10).getFollows().length);

        pullUp(results);
        // Pulling up brings the count to 11.
        Backend.waitFor(() -> list.getCount() == headers + 11, 5000);
    }
}
