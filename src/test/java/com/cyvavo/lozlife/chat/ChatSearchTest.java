/*
 * One test covers chat search: two users each send a text to a third, who then types part of a
 * phone number into the search box. Only the matching conversation is listed, showing the nickname
 * "u" plus the phone and the last text, and tapping its row starts the chat room for that user and
 * finishes the search screen.
 */
package com.cyvavo.lozlife.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvavo.lozlife.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatSearchTest {
    @Before
    public void setUp() {
        Chats.setUp();
    }

    @Test
    public void findsConversationsByNameAndOpensTheChat() {
        int b = Chats.user("13911400001");
        Chats.user("13911400002");
        int a = Chats.user("13911400003");
        Chats.send("13911400001", a, "hi");
        Chats.send("13911400002", a, "yo");
        Chats.login("13911400003");
        ChatSearchActivity search = Robolectric.buildActivity(ChatSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.search_keywork)).setText("400001");
        // Setting the text alone filters the list, with no search button; only the first sender's
        // name contains the typed digits.
        ListView list = search.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("u13911400001", ((TextView) row.findViewById(R.id.chat_name)).getText().toString());
        assertEquals("hi", ((TextView) row.findViewById(R.id.chat_message)).getText().toString());
        row.findViewById(R.id.chat_row).performClick();
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(ChatRoomActivity.class.getName(), open.getComponent().getClassName());
        // session_id carries the sender's user id, the same extra the chat room reads as its peer.
        assertEquals(b, open.getIntExtra("session_id", 0));
        assertTrue(search.isFinishing());
    }
}
