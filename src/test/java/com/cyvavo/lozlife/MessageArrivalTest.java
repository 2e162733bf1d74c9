/*
 * Checks how the open app reacts to an incoming chat message. Chats creates three users and sends
 * two messages before the receiver logs in, and MessagesTabTest.messagesTab opens the conversation
 * list. Chats.deliver then pushes a live message. The test asserts the new row order, the unread
 * counts per row and on the tab, the vibration pattern, and that a message arriving while the chat
 * room is open is shown there and leaves nothing unread.
 */
package com.cyvavo.lozlife;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvavo.lozlife.chat.ChatManager;
import com.cyvavo.lozlife.chat.ChatRoomActivity;
import com.cyvavo.lozlife.chat.Chats;
import com.easemob.chat.EMChatManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.Backend;

@RunWith(RobolectricTestRunner.class)
public class MessageArrivalTest {
    @Before
    public void setUp() {
        Chats.setUp();
    }

    /**
     * getView is passed a null convertView, so each call inflates a new row from the adapter's
     * current data instead of reusing a possibly stale view.
     */
    private static String text(ListAdapter rows, ListView list, int row, int id) {
        return ((TextView) rows.getView(row, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void aMessageMovesItsConversationUpReachesTheOpenChatAndNotifies() {
        // b sends to a, and the second user exists only to own a newer competing conversation.
        int b = Chats.user("13911300001");
        Chats.user("13911300002");
        int a = Chats.user("13911300003");
        Chats.send("13911300001", a, "old");
        // Sent after "old", so this conversation is newer and sits at row 0 before anything is
        // delivered.
        Chats.send("13911300002", a, "newer");
        Chats.login("13911300003");
        MainActivity main = MessagesTabTest.messagesTab();
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.listView)).getRefreshableView();
        // Unwrapping the HeaderViewListAdapter makes row 0 the first conversation rather than a
        // header.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals("u13911300002", text(rows, list, 0, R.id.chat_name));

        // A message from b while a is logged in must move b's conversation back to the top.
        Chats.deliver(b, a, "again");
        assertEquals("u13911300001", text(rows, list, 0, R.id.chat_name));
        // Two unread messages ("old" and "again") in b's conversation.
        assertEquals("2", text(rows, list, 0, R.id.chat_badge));
        assertEquals("again", text(rows, list, 0, R.id.chat_message));
        // Tab badge: 2 from b plus 1 from the other conversation makes 3.
        assertEquals("3", MessagesTabTest.badge(main));
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        assertArrayEquals(new long[]{0, 180, 80, 120}, shadowOf(vibrator).getPattern());

        // A freshly inflated row's chat_row is clicked. The intent it starts is then used to build
        // the chat room.
        rows.getView(0, null, list).findViewById(R.id.chat_row).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // The room is made visible and given window focus before the history is checked.
        ChatRoomActivity chat = Robolectric.buildActivity(ChatRoomActivity.class, open).setup().visible().windowFocusChanged(true).get();
        PullToRefreshListView history = chat.findViewById(R.id.listView);
        // Waits up to 5 seconds for the history to load before delivering the live message.
        Backend.waitFor(() -> history.getRefreshableView().getCount() == 3, 5000);
        Chats.deliver(b, a, "live");
        ListAdapter messages = ((HeaderViewListAdapter) history.getRefreshableView().getAdapter()).getWrappedAdapter();
        // Wrapped index 2 is the third message, after "old" and "again".
        assertEquals("live", text(messages, history.getRefreshableView(), 2, R.id.chat_message));
        // The live message arrives while the room is open, so b's conversation in the chat SDK
        // must end with zero unread.
        assertEquals(0, EMChatManager.getInstance().getConversation(ChatManager.buildUserName(b)).getUnreadMsgCount());
    }
}
