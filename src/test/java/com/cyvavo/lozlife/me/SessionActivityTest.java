/*
 * Checks the chat session list from end to end. One user sends a message to another, and the
 * receiver logs in and opens the list. The test then reads the conversation row, opens it and
 * presses the add button. Chats.setUp runs before each test, and the other Chats helpers create
 * the users and send the message.
 */
package com.cyvavo.lozlife.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.chat.ChatManager;
import com.cyvavo.lozlife.chat.ChatRoomActivity;
import com.cyvavo.lozlife.chat.Chats;
import com.cyvavo.lozlife.friends.FriendExpandableListActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testing.Backend;

@RunWith(RobolectricTestRunner.class)
public class SessionActivityTest {
    @Before
    public void setUp() {
        Chats.setUp();
    }

    @Test
    public void listsTheSessionsOpensOneAndAddsFriends() {
        int b = Chats.user("13911600001");
        int a = Chats.user("13911600002");
        Chats.send("13911600001", a, "hello");
        Chats.login("13911600002");
        // Conversations left over from logging in are dropped, so the row checked below must come
        // from the list's own load.
        ChatManager.getInstance().getUserConversations().clear();
        SessionActivity sessions = Robolectric.buildActivity(SessionActivity.class).setup().visible().windowFocusChanged(true).get();
        ListView list = ((PullToRefreshListView) sessions.findViewById(R.id.listView)).getRefreshableView();
        // A count of 2 is the list's header plus the one conversation; adapter position 1 is that
        // conversation.
        Backend.waitFor(() -> list.getCount() == 2, 5000);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("u13911600001", ((TextView) row.findViewById(R.id.chat_name)).getText().toString());
        row.findViewById(R.id.chat_row).performClick();
        Intent chat = shadowOf(sessions).getNextStartedActivity();
        assertEquals(ChatRoomActivity.class.getName(), chat.getComponent().getClassName());
        // The chat room opens for the sender, not for the logged-in user.
        assertEquals(b, chat.getIntExtra("session_id", 0));
        sessions.findViewById(R.id.session_add_bt).performClick();
        assertEquals(FriendExpandableListActivity.class.getName(), shadowOf(sessions).getNextStartedActivity().getComponent().getClassName());
    }
}
