/*
 * Tests for the notices screen, whose tabs list the notices the chat server puts into the
 * system_reply conversation for topic comments, idea comments, follows and orders. Each test makes
 * those events happen as one user through server calls, logs in as the receiver with
 * loginWithNotices, then selects a tab with tab(), pages it with pullUp() and taps a row with
 * open(), checking the activity started. The notices field holds one screen per test: tab() builds
 * it only while it is null.
 */
package com.cyvavo.lozlife.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.friends.UserPageActivity;
import com.cyvavo.lozlife.ideas.IdeasCommentDetailActivity;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.mode.UserInfo;
import com.cyvavo.lozlife.components.PartsOrderDetailActivity;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.cyvavo.lozlife.weibo.CommentDetailActivity;
import com.easemob.chat.EMChatManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import testing.Backend;

@RunWith(RobolectricTestRunner.class)
public class NoticesTest {
    private MessageListActivity notices;

    @Before
    public void setUp() {
        Chats.setUp();
    }

    private static UserInfo me() {
        return DataManager.Ins().getUserInfo();
    }

    /** Logs in once the chat server has handed over the given number of notices. */
    private static void loginWithNotices(String phone, int count) {
        Chats.login(phone);
        // Polls up to 5 s until the system conversation holds exactly count notices, then reloads
        // conversations, because the load done at login ran before they arrived.
        Backend.waitFor(() -> EMChatManager.getInstance().getConversation("system_reply").getAllMsgCount() == count, 5000);
        ChatManager.getInstance().loadConversations();
    }

    private PullToRefreshListView tab(int id, int rows) {
        if (notices == null)
            notices = Robolectric.buildActivity(MessageListActivity.class).setup().visible().windowFocusChanged(true).get();
        // The tab is checked through a posted runnable so the change runs on the main looper,
        // which the following 1 s idle then drains.
        notices.findViewById(R.id.page_channel).post(() -> ((android.widget.RadioGroup) notices.findViewById(R.id.page_channel)).check(id));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        PullToRefreshListView list = notices.findViewById(R.id.listView);
        // The list counts one item beyond the notice rows, so rows + 1 is awaited, and open() taps
        // position 1 for the first notice.
        Backend.waitFor(() -> list.getRefreshableView().getCount() == rows + 1, 5000);
        return list;
    }

    private Intent open(PullToRefreshListView list) {
        ListView rows = list.getRefreshableView();
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 0);
        Intent[] next = new Intent[1];
        // A lambda cannot assign a local, so the started intent is kept in a one-element array
        // while polling up to 5 s.
        Backend.waitFor(() -> (next[0] = shadowOf(notices).getNextStartedActivity()) != null, 5000);
        return next[0];
    }

    private static void pullUp(PullToRefreshListView list) {
        ListView rows = list.getRefreshableView();
        // Scrolls to the last item and idles so the list is at its end before the drag.
        rows.setSelection(rows.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // Down at y 300, moves to 250 and 0, then up, all stamped with one time: a 300 px upward
        // drag at the list's end, which the pull-to-refresh view takes as a pull-up to load more.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 250}, {MotionEvent.ACTION_MOVE, 0}, {MotionEvent.ACTION_UP, 0}})
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 10, e[1], 0));
    }

    @Test
    public void topicNoticesArePagedFromTheServerMarkedReadAndOpenTheirComment() {
        Chats.user("13911500001");
        int a = Chats.user("13911500002");
        Chats.login("13911500002");
        // The receiving user posts a topic, whose id is read back as the first of its posts.
        ProtocolManager.Ins().getAddTopic(a, me().getUserToken(), "my topic", 0, 0, "", false, "", false);
        int tid = ProtocolManager.Ins().getUserPostList(a, me().getUserToken(), 1, 1, 10).getPosts()[0].getPostId();
        Chats.login("13911500001");
        for (int i = 0; i < 11; i++)
            ProtocolManager.Ins().getTopicComment(me().getUserId(), me().getUserToken(), tid, a, "c" + i, 0);
        loginWithNotices("13911500002", 11);
        // Eleven comments give eleven notices, but only the ten loaded count as unread before the
        // topic tab opens.
        assertEquals(10, ChatManager.getInstance().getSystemConversations().countUnread(1)); // the ten loaded

        PullToRefreshListView list = tab(R.id.page_topic, 10);
        // Showing the topic tab marks its loaded notices read.
        assertEquals(0, ChatManager.getInstance().getSystemConversations().countUnread(1));
        pullUp(list);
        // The pull-up loads the eleventh notice: 11 rows plus the extra item make 12.
        Backend.waitFor(() -> list.getRefreshableView().getCount() == 12, 5000);
        Intent comment = open(list);
        assertEquals(CommentDetailActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals(tid, comment.getIntExtra("post_id", 0));
    }

    @Test
    public void ideaFollowAndOrderNoticesOpenTheirIdeaUserAndOrder() {
        int b = Chats.user("13911500003");
        int a = Chats.user("13911500004");
        Chats.login("13911500004");
        ProtocolManager.Ins().addIdeasTopic(a, me().getUserToken(), 1, "", "idea", "content", false, "");
        int idea = ProtocolManager.Ins().getUserPostList(a, me().getUserToken(), 3, 1, 10).getPosts()[0].getPostId();
        int kit = ProtocolManager.Ins().getPartsProductPage("", 1, 10).getProducts()[0].getProductId();
        int part = ProtocolManager.Ins().getPartsPage(kit, 1, 10).getParts()[0].getPartId();
        // The order names one part with a count of 2 in the JSON parts list the server takes.
        ProtocolManager.Ins().addPartsOrder(a, me().getUserToken(), "me", 1, "road 1", "a@b.c", "13911500004", "100000", "", "",
                kit, "[{\"PId\":" + part + ",\"PartCount\":2}]");
        Chats.login("13911500003");
        ProtocolManager.Ins().getTopicComment(b, me().getUserToken(), idea, a, "nice", 0);
        ProtocolManager.Ins().getUserFollow(b, me().getUserToken(), a, 1);
        // Three notices arrive: the idea comment, the follow and the order, one for each tab
        // checked below.
        loginWithNotices("13911500004", 3);

        Intent ideaComment = open(tab(R.id.page_ideas, 1));
        assertEquals(IdeasCommentDetailActivity.class.getName(), ideaComment.getComponent().getClassName());
        Intent user = open(tab(R.id.page_follow, 1));
        assertEquals(UserPageActivity.class.getName(), user.getComponent().getClassName());
        // The follow notice opens the follower's page with that user's id under uid.
        assertEquals(b, user.getIntExtra("uid", 0));
        Intent order = open(tab(R.id.page_system, 1));
        assertEquals(PartsOrderDetailActivity.class.getName(), order.getComponent().getClassName());
        // After each tab has been shown and opened, no system notice is left unread.
        assertEquals(0, ChatManager.getInstance().getSystemConversations().getUnreadCount());
    }

    @Test
    public void everyNoticePageIsRestoredWhenTheScreenIsRecreated() {
        Chats.user("13911500005");
        Chats.login("13911500005");
        ActivityController<MessageListActivity> screen = Robolectric.buildActivity(MessageListActivity.class).setup().visible().windowFocusChanged(true);
        // For each of the five tabs the screen is recreated with that tab selected and no notices,
        // and the restored fragment must still have a view.
        for (int page : new int[]{R.id.page_topic, R.id.page_ideas, R.id.page_video, R.id.page_follow, R.id.page_system}) {
            // recreate() makes a new activity, and tab() builds one only when notices is null, so
            // the field is pointed at the current instance on each pass.
            notices = screen.get();
            tab(page, 0);
            screen.recreate();
            assertNotNull(screen.get().getFragmentManager().findFragmentById(R.id.fragment_container).getView());
        }
    }
}
