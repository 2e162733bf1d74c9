/*
 * Tests the Messages tab of MainActivity. messagesTab and badge are package-level helpers that
 * MessageArrivalTest also uses: one clicks the tab at index 3 of main_tabs and runs the main
 * looper, the other reads that tab's badge text. setUp resets Chats and marks the user logged out,
 * so a test that does not call Chats.login sees the login page. The tests cover the logged-out
 * view, a conversation row's contents and its open and delete actions, and the screen each box
 * starts.
 */
package com.cyvavo.lozlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvavo.lozlife.chat.ChatManager;
import com.cyvavo.lozlife.chat.ChatRoomActivity;
import com.cyvavo.lozlife.chat.ChatSearchActivity;
import com.cyvavo.lozlife.chat.Chats;
import com.cyvavo.lozlife.chat.MessageListActivity;
import com.cyvavo.lozlife.chat.TopActivity;
import com.cyvavo.lozlife.follow.BlackListActivity;
import com.cyvavo.lozlife.follow.FollowActivity;
import com.cyvavo.lozlife.follow.FollowSearchActivity;
import com.cyvavo.lozlife.mode.DataManager;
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
public class MessagesTabTest {
    @Before
    public void setUp() {
        Chats.setUp();
        DataManager.Ins().setLogin(false);
    }

    static MainActivity messagesTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(3).performClick();
        // Runs the tasks the tab click posted, so the tab's views exist when callers look them up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return main;
    }

    static String badge(MainActivity main) {
        // Returns "" when the tab shows no unread count, which the delete case relies on.
        return ((TextView) ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(3).findViewById(R.id.badge)).getText().toString();
    }

    @Test
    public void loggedOutShowsTheLoginPage() {
        MainActivity main = messagesTab();
        assertNotNull(main.findViewById(R.id.login_user_et));
        // search_box belongs to the logged-in layout, so it must be absent here.
        assertNull(main.findViewById(R.id.search_box));
    }

    @Test
    public void conversationsShowNamesUnreadAndLastMessageAndOpenAndDelete() {
        int b = Chats.user("13911000001");
        Chats.user("13911000002");
        // The message goes to the id that Chats.login returns for the second user; that user then
        // logs in again as the active session.
        Chats.send("13911000001", Chats.login("13911000002"), "hello");
        Chats.login("13911000002");
        MainActivity main = messagesTab();
        PullToRefreshListView list = main.findViewById(R.id.listView);
        // Clears the cached conversations so the refresh has to rebuild the list rather than
        // showing cached rows.
        ChatManager.getInstance().getUserConversations().clear();
        list.setRefreshing();
        ListView rows = list.getRefreshableView();
        // Count 2 on the raw list, and the row read below is at raw index 1, after the position in
        // front of it.
        Backend.waitFor(() -> !list.isRefreshing() && rows.getCount() == 2, 10000);
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals("u13911000001", ((TextView) row.findViewById(R.id.chat_name)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.chat_badge)).getText().toString());
        assertEquals("hello", ((TextView) row.findViewById(R.id.chat_message)).getText().toString());
        // The tab badge totals unread messages: one here.
        assertEquals("1", badge(main));

        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        row.findViewById(R.id.chat_row).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatRoomActivity.class.getName(), open.getComponent().getClassName());
        // The room is opened with the other user's id, b, as session_id.
        assertEquals(b, open.getIntExtra("session_id", 0));

        // Deleting the only conversation removes its row, clears the tab badge to "", and removes
        // the conversation from the chat SDK as well.
        row.findViewById(R.id.delete_bt).performClick();
        assertEquals(1, rows.getCount());
        assertEquals("", badge(main));
        assertNull(EMChatManager.getInstance().getAllConversations().get(ChatManager.buildUserName(b)));
    }

    @Test
    public void boxesOpenTheirScreens() {
        Chats.user("13911000003");
        Chats.login("13911000003");
        MainActivity main = messagesTab();
        // boxes and screens are parallel arrays. Each getNextStartedActivity call consumes one
        // intent, so no clearing is needed between clicks.
        int[] boxes = {R.id.follow_add_box, R.id.follow_list_box, R.id.black_list_box, R.id.rank_box, R.id.message_list_box, R.id.search_box};
        Class<?>[] screens = {FollowSearchActivity.class, FollowActivity.class, BlackListActivity.class, TopActivity.class,
                MessageListActivity.class, ChatSearchActivity.class};
        for (int i = 0; i < boxes.length; i++) {
            main.findViewById(boxes[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
