/*
 * Robolectric tests that drive post rows in the main feed and on a topic's detail screen, against
 * the backend that setUp starts. Each test logs accounts in with HomeTest.login, creates posts
 * through ProtocolManager, builds the activity and polls with Backend.waitFor until rows show.
 * Taps on praise, comment, favourite, report, share, copy and link are checked either against the
 * post read back from ProtocolManager or against the intent they start. Both tests finish by
 * logging out and checking that a guarded action leads to LoginActivity.
 */
package app.circle.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvavo.lozlife.HomeTest;
import com.cyvavo.lozlife.MainActivity;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.WebActivity;
import com.cyvavo.lozlife.account.LoginActivity;
import com.cyvavo.lozlife.friends.TopicDetailActivity;
import com.cyvavo.lozlife.friends.UserPageActivity;
import com.cyvavo.lozlife.ideas.IdeasDetailActivity;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.mode.PostInfo;
import com.cyvavo.lozlife.mode.TopicCommentInfo;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.cyvavo.lozlife.weibo.CommentsTest;
import com.cyvavo.circle4friends.widgets.CommentListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import appcontext.AppContextHolder;
import testing.Backend;

@RunWith(RobolectricTestRunner.class)
public class PostRowsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs before each test, so every test has the backend running and the Robolectric
        // application handed to AppContextHolder.
        Backend.start();
        AppContextHolder.init(app);
    }

    /**
     * Opens the row's more popup, then clicks the child at index item in the content of the most
     * recently shown popup window; this needs that content to be a ViewGroup with one child per
     * entry.
     */
    private void menu(View row, int item) {
        row.findViewById(R.id.topic_more).performClick();
        ((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(item).performClick();
    }

    private Intent started(Activity screen, View clicked) {
        // Clears earlier recorded starts, so the returned intent is the one this click launched,
        // or null if it launched none.
        shadowOf(app).clearNextStartedActivities();
        clicked.performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void postRowActionsAndLinks() {
        // The author creates the three posts, then a second account logs in, so the feed is viewed
        // by a user other than the author; login returns the user id used below.
        int author = HomeTest.login("13990000051");
        String token = DataManager.Ins().getUserInfo().getUserToken();
        ProtocolManager.Ins().getAddHtmlTopic(author, token, "http://www.example.com/page", "link post", 0, 0, "", false, "", false);
        ProtocolManager.Ins().getAddHtmlTopic(author, token, "http://www.portal.example/topic/info.aspx?id=77", "idea post", 0, 0, "", false, "", false);
        // Created last, so it is expected at child 1, with the idea post at adapter position 2 and
        // the link post at position 3.
        ProtocolManager.Ins().getAddTopic(author, token, "row post", 0, 0, "", false, "", false);
        int me = HomeTest.login("13990000052");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.listView)).getRefreshableView();
        Backend.waitFor(() -> list.getCount() > 3 && HomeTest.text(list.getChildAt(1)).equals("row post"), 10000);
        View row = list.getChildAt(1);
        // This id is used as the post id when the stored post is read back below.
        int id = (int) list.getItemIdAtPosition(1);

        row.findViewById(R.id.praise_box).performClick();
        // The praise count starts at zero for a new post, so "1" shows the tap reached the row.
        Backend.waitFor(() -> "1".equals(((TextView) row.findViewById(R.id.praise_count_tv)).getText().toString()), 10000);
        row.findViewById(R.id.comment_box).performClick();
        CommentsTest.send(main, "row comment");
        // In this row's popup, entry 2 favourites the post, confirmed by the toast with the
        // collectioned string.
        menu(row, 2);
        Backend.waitFor(() -> main.getString(R.string.collectioned).equals(ShadowToast.getTextOfLatestToast()), 10000);
        // Read back as the viewer, so the praise and favourite flags are this user's.
        PostInfo stored = ProtocolManager.Ins().getPostByID(me, id, 3, 1, 1, 10).getDetail();
        assertTrue(stored.isHadPraise() && stored.isCollection());
        // The viewer's comment must be the first of the post's user comments.
        assertEquals("row comment", stored.getUserComment()[0].getContent());

        menu(row, 1);
        // Entry 1 reports; CommentsTest.report finishes the report flow on the main screen.
        CommentsTest.report(main);
        shadowOf(app).clearNextStartedActivities();
        menu(row, 0);
        // Entry 0 shares; the started intent wraps the real one in EXTRA_INTENT, whose EXTRA_TEXT
        // starts with the post text.
        Intent share = shadowOf(app).getNextStartedActivity();
        assertTrue(share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).startsWith("row post"));
        ((ViewGroup) row.findViewById(R.id.topic_content)).getChildAt(0).performLongClick();
        // A long press on the content's first child opens a dialog, and its copy button must leave
        // exactly the post text on the clipboard.
        ShadowDialog.getLatestDialog().findViewById(R.id.copy_bt).performClick();
        assertEquals("row post", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        Intent user = started(main, row.findViewById(R.id.user_name));
        // Tapping the user name opens the author's page, with the author's id in the uid extra.
        assertEquals(UserPageActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(author, user.getIntExtra("uid", 0));
        // Row views for positions 2 and 3 are built from the adapter; the idea link's id query
        // value, 77, must arrive as the tid extra, while an ordinary link opens WebActivity with
        // the url unchanged.
        Intent idea = started(main, list.getAdapter().getView(2, null, list).findViewById(R.id.topic_html));
        assertEquals(IdeasDetailActivity.class.getName(), idea.getComponent().getClassName());
        assertEquals(77, idea.getIntExtra("tid", 0));
        Intent web = started(main, list.getAdapter().getView(3, null, list).findViewById(R.id.topic_html));
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.example.com/page", web.getStringExtra("url"));

        // With login cleared, praising must open LoginActivity instead.
        DataManager.Ins().setLogin(false);
        assertEquals(LoginActivity.class.getName(), started(main, row.findViewById(R.id.praise_box)).getComponent().getClassName());
        controller.destroy();
    }

    private static View comment(View row, String text) {
        CommentListView comments = row.findViewById(R.id.topic_comments);
        // Walks comments by index until getComment returns null, assuming child i of the list
        // shows comment i; gives null when no comment matches.
        for (int i = 0; comments.getComment(i) != null; i++) {
            if (text.equals(comments.getComment(i).getContent())) return comments.getChildAt(i);
        }
        return null;
    }

    private boolean stored(int me, int tid, String text) {
        // Checks each top-level comment, and only the first reply under it, for the exact text; a
        // reply at any other index is not found.
        for (TopicCommentInfo c : ProtocolManager.Ins().getTopicByID(me, tid).getTopic().getUserTopicComment()) {
            if (c.getContent().equals(text) || c.getComments().length > 0 && c.getComments()[0].getContent().equals(text)) return true;
        }
        return false;
    }

    @Test
    public void topicRowActions() {
        // A second account is logged in first, so the topic later gets a comment from someone
        // other than its owner.
        int other = HomeTest.login("13990000053");
        String otherToken = DataManager.Ins().getUserInfo().getUserToken();
        int me = HomeTest.login("13990000054");
        ProtocolManager.Ins().getAddTopic(me, DataManager.Ins().getUserInfo().getUserToken(), "topic text", 0, 0, "", false, "", false);
        // The first post in the owner's own list is taken as the topic just created.
        int tid = ProtocolManager.Ins().getPostList(me, me, 0, 0, 1, 1).getPosts()[0].getPostId();
        ProtocolManager.Ins().getTopicComment(other, otherToken, tid, 0, "from other", 0);
        TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class,
                new Intent(app, TopicDetailActivity.class).putExtra("uid", me).putExtra("tid", tid)).setup().get();
        detail.onWindowFocusChanged(true);
        ListView list = ((PullToRefreshListView) detail.findViewById(R.id.listView)).getRefreshableView();
        // Two entries are expected, with the topic row at child 1.
        Backend.waitFor(() -> list.getCount() == 2, 10000);
        View row = list.getChildAt(1);

        // In this row's popup, entry 0 praises, entry 1 comments and entry 2 opens a dialog with
        // favourite, report and share buttons.
        menu(row, 0);
        Backend.waitFor(() -> ProtocolManager.Ins().getTopicByID(me, tid).getTopic().isHadPraise(), 10000);
        menu(row, 1);
        CommentsTest.send(detail, "my comment");
        // Tapping another user's comment starts a reply to it, which stored finds as that
        // comment's first reply.
        comment(row, "from other").performClick();
        CommentsTest.send(detail, "re other");
        assertTrue(stored(me, tid, "my comment") && stored(me, tid, "re other"));
        // Tapping one's own comment instead asks to delete it; after confirming, it must be gone
        // from both the backend and the row.
        comment(row, "my comment").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_bt).performClick();
        Backend.waitFor(() -> !stored(me, tid, "my comment") && comment(row, "my comment") == null, 10000);

        menu(row, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.favorite_bt).performClick();
        Backend.waitFor(() -> ProtocolManager.Ins().getTopicByID(me, tid).getTopic().isCollection(), 10000);
        menu(row, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.report_bt).performClick();
        CommentsTest.report(detail);
        menu(row, 2);
        Intent share = started(detail, ShadowDialog.getLatestDialog().findViewById(R.id.share_bt));
        assertTrue(share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).contains("topic text"));
        ((ViewGroup) row.findViewById(R.id.topic_content)).getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.copy_bt).performClick();
        assertEquals("topic text", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        DataManager.Ins().setLogin(false);
        // Logged out, even the more button must lead to LoginActivity.
        assertEquals(LoginActivity.class.getName(), started(detail, row.findViewById(R.id.topic_more)).getComponent().getClassName());
        DataManager.Ins().setLogin(true);
        // Logged in again so the delete goes through; its confirm dialog must be accepted before
        // the owner's post list empties.
        row.findViewById(R.id.topic_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        Backend.waitFor(() -> ProtocolManager.Ins().getPostList(me, me, 0, 0, 1, 1).getPosts().length == 0, 10000);
    }
}
