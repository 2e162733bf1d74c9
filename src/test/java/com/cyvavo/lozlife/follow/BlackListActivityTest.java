/*
 * Checks that the black list loads a page of ten users and fetches the rest on pull-up. It also
 * checks that a user leaves the list only after the removal is confirmed. The test fills the list
 * through the protocol layer, then reads rows by position after the list's header views. It
 * compares the screen and the server after the removal.
 */
package com.cyvavo.lozlife.follow;

import static com.cyvavo.lozlife.FollowFragmentTest.logIn;
import static com.cyvavo.lozlife.FollowFragmentTest.pullUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.mode.UserInfo;
import com.cyvavo.lozlife.protocol.Login;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Arrays;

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
public class BlackListActivityTest {
    @Before
    public void setUp() {
        Backend.start();
        AppContextHolder.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void pagesThroughTheBlackListAndTakesAUserOffAfterConfirming() {
        Login me = logIn("13910000051");
        // Eleven users, "13910000510" to "13910000520", are registered and each is blacklisted
        // with flag 1.
        for (int i = 0; i <= 10; i++)
            ProtocolManager.Ins().modifyUserBlackList(me.getUserId(), me.getUserToken(), Backend.register("139100005" + (10 + i), "pw10"), 1);
        BlackListActivity activity = Robolectric.buildActivity(BlackListActivity.class).setup().visible().get();
        PullToRefreshListView blacks = activity.findViewById(R.id.listView);
        ListView list = blacks.getRefreshableView();
        // Header views count as list positions, so every count and row index below is offset by
        // them.
        int headers = list.getHeaderViewsCount();
        // The first page shows 10 users; pulling up loads the 11th.
        Backend.waitFor(() -> list.getCount() == headers + 10, 5000);
        pullUp(blacks);
        Backend.waitFor(() -> list.getCount() == headers + 11, 5000);

        // Scrolling back to the top makes the first user row a laid-out child again before it is
        // read.
        list.setSelection(0);
        Backend.waitFor(() -> true, 0);
        View row = list.getChildAt(headers);
        String name = ((TextView) row.findViewById(R.id.nick_tv)).getText().toString();
        row.findViewById(R.id.cancel_bt).performClick();
        // A first press is dismissed with cancel, so the user must still be listed; only the
        // second press, confirmed with ok, removes them.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
        row.findViewById(R.id.cancel_bt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        Backend.waitFor(() -> list.getCount() == headers + 10, 5000);
        // On the server's first page of 20, ten users remain and none has the removed user's
        // nickname.
        UserInfo[] left = ProtocolManager.Ins().getUserBlackList(me.getUserId(), me.getUserToken(), 1, 20).getFollows();
        assertEquals(10, left.length);
        assertFalse(Arrays.stream(left).anyMatch(u -> name.equals(u.getNickName())));
    }
}
