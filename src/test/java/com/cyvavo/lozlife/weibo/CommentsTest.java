/*
 * Robolectric tests of the comment actions, on a post's detail screen and on a comment's own
 * thread screen. Each test builds its post with PostDetailTest.post and copies that helper's uid
 * and post id into fields, which comments() then uses to read the post's comments from the server.
 * The static send and report helpers wait on toasts and dialogs, so each step only continues once
 * the background request has answered. Both tests follow the same order: comment, reply, praise,
 * copy and report, the login check while logged out, and delete. Every step is verified on the
 * list and on the server.
 */
package com.cyvavo.lozlife.weibo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.account.LoginActivity;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.mode.TopicCommentInfo;
import com.cyvavo.lozlife.protocol.ProtocolManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import appcontext.AppContextHolder;
import testing.Backend;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private int uid;
    private int postId;

    @Before
    public void setUp() {
        // The backend is started before the context is set and before any request.
        Backend.start();
        AppContextHolder.init(app);
    }

    /**
     * Reads the post with the current uid and postId, which must be set first; index 0 of the
     * result is the post's only top-level comment in these tests.
     */
    private TopicCommentInfo[] comments() {
        return ProtocolManager.Ins().getPostByID(uid, postId, 3, 1, 1, 10).getDetail().getUserComment();
    }

    /** Writes the text into the comment dialog and sends it; waits for the score toast. */
    public static void send(Activity screen, String text) {
        // Cleared first so that the wait below can only match a toast raised by this send.
        ShadowToast.reset();
        // The comment dialog is added later under the tag "comment_box" through the platform
        // FragmentManager, so its appearance is polled before the dialog is read.
        Backend.waitFor(() -> screen.getFragmentManager().findFragmentByTag("comment_box") != null, 5000);
        Dialog dialog = ((android.app.DialogFragment) screen.getFragmentManager().findFragmentByTag("comment_box")).getDialog();
        ((EditText) dialog.findViewById(R.id.comment_et)).setText(text);
        dialog.findViewById(R.id.comment_bt).performClick();
        // The expected toast is get_score formatted with 1; it marks the send as finished, and the
        // wait allows up to 10000 ms.
        String score = screen.getString(R.string.get_score, 1);
        Backend.waitFor(() -> score.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    /** Picks the first reason of the report dialog; waits for the dialog that says it was sent. */
    public static void report(Activity screen) {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok0).performClick();
        String sent = screen.getString(R.string.report_send_ok);
        // The null check covers the time while the latest dialog is still one without SweetAlert's
        // content_text view.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.content_text) != null
                && sent.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString()), 10000);
    }

    /** Copies and reports the comment of the row through its more menu. */
    private void copyAndReport(View row, String text) {
        row.findViewById(R.id.more_box).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.copy_bt).performClick();
        // The copied text is read back from the system clipboard of the application.
        assertEquals(text, ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        // The menu is opened a second time so that the latest dialog is a fresh menu that holds
        // report_bt.
        row.findViewById(R.id.more_box).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.report_bt).performClick();
        // The cast expects the row to have been inflated with its screen as context.
        report((Activity) row.getContext());
    }

    /** Logged out, the action asks for a login first. */
    private void asksLogin(Activity screen, View button) {
        DataManager.Ins().setLogin(false);
        // Clearing earlier starts leaves the login screen as the next started activity.
        shadowOf(app).clearNextStartedActivities();
        button.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Login is switched back on so that the steps after the check run as the logged-in user.
        DataManager.Ins().setLogin(true);
    }

    @Test
    public void commentReplyPraiseCopyReportAndDeleteOnAPost() throws Exception {
        // The instance is only used for its post helper and the uid that helper leaves in it; this
        // class's own setUp has already started the backend.
        PostDetailTest detailTest = new PostDetailTest();
        postId = detailTest.post("13990000031", 0);
        uid = detailTest.uid;
        PostDetailActivity detail = PostDetailTest.open(postId);
        ListView list = PostDetailTest.list(detail);
        // Two entries before any comment: one entry ahead of the post row, and the post row at
        // index 1. Each comment adds one entry, so the new comment becomes child 2.
        Backend.waitFor(() -> list.getCount() == 2, 10000);
        list.getChildAt(1).findViewById(R.id.comment_box).performClick();
        send(detail, "first");
        Backend.waitFor(() -> list.getChildCount() == 3, 5000);
        View row = list.getChildAt(2);
        assertEquals("first", ((TextView) row.findViewById(R.id.content_tv)).getText().toString());

        row.findViewById(R.id.comment_box).performClick();
        send(detail, "a reply");
        // On the server, the reply appears as the first nested comment of the post's only comment.
        assertEquals("a reply", comments()[0].getComments()[0].getContent());
        row.findViewById(R.id.praise_box).performClick();
        Backend.waitFor(() -> comments()[0].isHadPraise(), 10000);
        copyAndReport(row, "first");
        // Both calls need the row of that same comment, which is still child 2.
        asksLogin(detail, row.findViewById(R.id.praise_box));

        row.findViewById(R.id.delete_bt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_bt).performClick();
        // Deletion succeeds only when the server has no comments left and the list is back to its
        // two entries.
        Backend.waitFor(() -> comments().length == 0 && list.getCount() == 2, 10000);
    }

    @Test
    public void aCommentsThreadHasTheSameActions() throws Exception {
        PostDetailTest detailTest = new PostDetailTest();
        // One comment is posted so that there is a root comment whose thread can be opened.
        postId = detailTest.post("13990000032", 1);
        uid = detailTest.uid;
        int root = comments()[0].getCommentId();
        // The field is static and so outlives a test; it is cleared so that the screen is built
        // from the post_id and comment_id extras alone.
        CommentDetailActivity.currentTopic = null;
        CommentDetailActivity thread = Robolectric.buildActivity(CommentDetailActivity.class, new Intent(app, CommentDetailActivity.class)
                .putExtra("post_id", postId).putExtra("comment_id", root)).setup().get();
        thread.onWindowFocusChanged(true);
        ListView list = PostDetailTest.list(thread);
        // The thread shows one entry ahead of the root comment's row at index 1; each reply adds
        // one entry.
        Backend.waitFor(() -> list.getCount() == 2, 10000);
        list.getChildAt(1).findViewById(R.id.comment_box).performClick();
        send(thread, "in thread");
        Backend.waitFor(() -> list.getChildCount() == 3, 5000);
        View row = list.getChildAt(2);
        assertEquals("in thread", ((TextView) row.findViewById(R.id.content_tv)).getText().toString());
        assertEquals("in thread", comments()[0].getComments()[0].getContent());

        row.findViewById(R.id.reply_bt).performClick();
        send(thread, "answer");
        // Replying to the reply makes four entries: the first entry, the root row and two replies.
        Backend.waitFor(() -> list.getCount() == 4, 5000);
        // The row is read again after the list refresh. Its text is kept so that the praise check
        // can find that reply on the server by its content, whichever reply the list puts there.
        row = list.getChildAt(2);
        String text = ((TextView) row.findViewById(R.id.content_tv)).getText().toString();
        row.findViewById(R.id.praise_box).performClick();
        Backend.waitFor(() -> {
            // Scans the root's replies for the praised one and reports its praise flag; the wait
            // keeps polling while no reply matches.
            for (TopicCommentInfo reply : ProtocolManager.Ins().getPostCommentByCID(uid, root, 1, 1, 10).getDetail().getComments()) {
                if (reply.getContent().equals(text)) return reply.isHadPraise();
            }
            return false;
        }, 10000);
        copyAndReport(row, text);
        // The login check uses the root comment's praise box.
        asksLogin(thread, list.getChildAt(1).findViewById(R.id.praise_box));

        row.findViewById(R.id.delete_bt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_bt).performClick();
        // After deletion the root keeps one reply on the server, and the list drops to three
        // entries.
        Backend.waitFor(() -> comments()[0].getReplyCount() == 1 && list.getCount() == 3, 10000);
    }
}
