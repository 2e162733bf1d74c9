/*
 * Walks the friend screens through every change a request can go through: accepting, rejecting
 * with a message, deleting, and sending a request with a message from the search screen. The last
 * step switches the current user to the receiver and accepts the request from that user's list.
 * row finds a shown row by name, and friendOf reads one side of a friendship from the server.
 * After each button press the test confirms the dialog and checks both users' records, because
 * each change writes a different state and message on each side.
 */
package com.cyvavo.lozlife.friends;

import static com.cyvavo.lozlife.FollowFragmentTest.confirm;
import static com.cyvavo.lozlife.FollowFragmentTest.logIn;
import static com.cyvavo.lozlife.FollowFragmentTest.shows;
import static com.cyvavo.lozlife.FollowFragmentTest.user;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.mode.FriendInfo;
import com.cyvavo.lozlife.mode.FriendState;
import com.cyvavo.lozlife.protocol.Login;
import com.cyvavo.lozlife.protocol.ProtocolManager;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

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
public class FriendExpandableListActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Backend.start();
        AppContextHolder.init(app);
    }

    /** The shown list row that holds the name. */
    private static View row(Activity activity, String name) {
        // Looks only at the laid-out children of the refreshable view, so null means not shown,
        // and the waits use it both for presence and for absence.
        ViewGroup list = (ViewGroup) ((PullToRefreshBase<?>) activity.findViewById(R.id.listView)).getRefreshableView();
        for (int i = 0; i < list.getChildCount(); i++) if (shows(list.getChildAt(i).findViewById(R.id.friend_name), name)) return list.getChildAt(i);
        return null;
    }

    private static FriendInfo friendOf(Login owner, int friendId) {
        // Returns the owner's record for friendId, or null when the server lists no such friend.
        for (FriendInfo f : ProtocolManager.Ins().getFriendList(owner.getUserId()).getFriends()) if (f.getFriendId() == friendId) return f;
        return null;
    }

    @Test
    public void requestsAreAcceptedOrRejectedFriendsDeletedAndAddedFromTheSearchWithAMessage() {
        Login me = logIn("13910000061"), a = user("13910000062"), b = user("13910000063"), c = user("13910000064");
        ProtocolManager.Ins().addFriend(a.getUserId(), a.getUserToken(), me.getUserId(), "hello from a");
        ProtocolManager.Ins().addFriend(b.getUserId(), b.getUserToken(), me.getUserId(), "");
        FriendExpandableListActivity friends = Robolectric.buildActivity(FriendExpandableListActivity.class).setup().visible().windowFocusChanged(true).get();
        View list = friends.findViewById(R.id.listView);
        Backend.waitFor(() -> row(friends, "u13910000062") != null && row(friends, "u13910000063") != null, 5000);
        // The message sent with a request is shown in the list.
        assertEquals(true, shows(list, "hello from a"));

        row(friends, "u13910000062").findViewById(R.id.friend_pass_bt).performClick();
        confirm();
        assertEquals(FriendState.Pass, friendOf(me, a.getUserId()).getFriendState());
        // Once the request is accepted, the accepter's record has an empty message and the
        // requester's record holds the agree-to-add text.
        assertEquals("", friendOf(me, a.getUserId()).getFriendAddMessage());
        assertEquals(friends.getString(R.string.agree_add_as_friend), friendOf(a, me.getUserId()).getFriendAddMessage());
        row(friends, "u13910000063").findViewById(R.id.friend_reject_bt).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edit)).setText("no thanks");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        confirm();
        Backend.waitFor(() -> row(friends, "u13910000063") == null, 5000);
        // Rejecting removes the requester from the local user's list, while the requester's record
        // turns to BeReject and carries the rejection text.
        assertEquals("no thanks", friendOf(b, me.getUserId()).getFriendAddMessage());
        assertEquals(FriendState.BeReject, friendOf(b, me.getUserId()).getFriendState());
        assertEquals(null, friendOf(me, b.getUserId()));
        ViewGroup group = (ViewGroup) row(friends, "u13910000062").getParent();
        View head = group.getChildAt(group.indexOfChild(row(friends, "u13910000062")) - 1);
        // Rows are grouped under headings: the view just before a's row is a heading reading "U",
        // the upper-case first letter of the name.
        assertEquals("U", ((TextView) head.findViewById(R.id.group_title)).getText().toString());
        row(friends, "u13910000062").findViewById(R.id.delete_bt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        confirm();
        Backend.waitFor(() -> row(friends, "u13910000062") == null, 5000);
        assertEquals(null, friendOf(me, a.getUserId()));

        shadowOf(app).clearNextStartedActivities();
        friends.findViewById(R.id.friend_add_box).performClick();
        // The add box only starts FriendSearchActivity; Robolectric does not launch it, so the
        // search screen is built separately below.
        assertEquals(FriendSearchActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        FriendSearchActivity search = Robolectric.buildActivity(FriendSearchActivity.class).setup().visible().windowFocusChanged(true).get();
        Backend.waitFor(() -> search.findViewById(R.id.search_bt) != null, 5000);
        ((EditText) search.findViewById(R.id.search_keywork)).setText("u13910000064");
        search.findViewById(R.id.search_bt).performClick();
        // The search has to show c and must not show the local user's own name.
        Backend.waitFor(() -> row(search, "u13910000064") != null && row(search, "u13910000061") == null, 5000);
        row(search, "u13910000064").findViewById(R.id.friend_can_add).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edit)).setText("hi c");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        confirm();
        // After the request is sent, the row shows its state text, and c's record holds BeRequest
        // with the message "hi c".
        assertEquals(View.VISIBLE, row(search, "u13910000064").findViewById(R.id.friend_states_text).getVisibility());
        assertEquals("hi c", friendOf(c, me.getUserId()).getFriendAddMessage());
        assertEquals(FriendState.BeRequest, friendOf(c, me.getUserId()).getFriendState());

        // Makes c the current user, so the list built next is c's list, where the pending request
        // from the local user appears.
        DataManager.Ins().setUserInfo(c);
        FriendListActivity ofC = Robolectric.buildActivity(FriendListActivity.class).setup().visible().windowFocusChanged(true).get();
        Backend.waitFor(() -> row(ofC, "u13910000061") != null, 5000);
        row(ofC, "u13910000061").findViewById(R.id.friend_pass_bt).performClick();
        confirm();
        // Once c accepts, the local user's record of c turns to Pass.
        assertEquals(FriendState.Pass, friendOf(me, c.getUserId()).getFriendState());
    }
}
