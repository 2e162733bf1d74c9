/*
 * Checks that a comment another user leaves on the current user's topic appears in
 * TopicReplyActivity, and that it leads on to the topic and then to the topic author's page. The
 * topic and the comment are created straight through ProtocolManager, and each screen is built
 * from the intent the previous one recorded.
 */
package com.cyvavo.lozlife.friends;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvavo.lozlife.HomeTest;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.mode.DataManager;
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
public class TopicReplyTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Backend.start();
        AppContextHolder.init(app);
    }

    @Test
    public void aReplyToMyTopicOpensTheTopicAndItsAuthorsPage() {
        int other = HomeTest.login("13990000041");
        // Logging in second leaves this user as the current one, whose token DataManager then
        // holds.
        int me = HomeTest.login("13990000042");
        String token = DataManager.Ins().getUserInfo().getUserToken();
        ProtocolManager.Ins().getAddTopic(me, token, "my topic", 0, 0, "", false, "", false);
        int tid = ProtocolManager.Ins().getPostList(me, me, 0, 0, 1, 1).getPosts()[0].getPostId();
        // The other user's token comes from a fresh login, because DataManager now holds the
        // current user's token.
        String otherToken = ProtocolManager.Ins().getLogin("13990000041", "pw123456").getUserToken();
        ProtocolManager.Ins().getTopicComment(other, otherToken, tid, 0, "nice topic", 0);

        TopicReplyActivity replies = Robolectric.buildActivity(TopicReplyActivity.class).setup().get();
        // Robolectric's setup() does not deliver window focus, so it is sent here before the list
        // is waited on.
        replies.onWindowFocusChanged(true);
        ListView list = ((PullToRefreshListView) replies.findViewById(R.id.listView)).getRefreshableView();
        // A count of two means the list's first row plus the single reply.
        Backend.waitFor(() -> list.getCount() == 2, 10000);
        View row = list.getChildAt(1);
        // The reply row shows the comment as its title and the replied topic as its content.
        assertEquals("nice topic", ((TextView) row.findViewById(R.id.title_tv)).getText().toString());
        assertEquals("my topic", ((TextView) row.findViewById(R.id.content_tv)).getText().toString());
        // Clicking position 1 opens the topic, and the recorded intent must carry its id under
        // "tid".
        list.performItemClick(row, 1, 0);
        Intent open = shadowOf(replies).getNextStartedActivity();
        assertEquals(tid, open.getIntExtra("tid", 0));

        TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class, open).setup().get();
        detail.onWindowFocusChanged(true);
        ListView topic = ((PullToRefreshListView) detail.findViewById(R.id.listView)).getRefreshableView();
        Backend.waitFor(() -> topic.getCount() == 2, 10000);
        assertEquals("my topic", HomeTest.text(topic.getChildAt(1)));
        // The author's avatar on the topic row opens the author's page with their uid.
        topic.getChildAt(1).findViewById(R.id.head_icon).performClick();
        assertEquals(me, shadowOf(detail).getNextStartedActivity().getIntExtra("uid", 0));
    }
}
