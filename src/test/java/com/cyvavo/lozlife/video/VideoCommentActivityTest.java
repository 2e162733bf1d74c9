/*
 * Tests the video comment list, the recreation of its comment box, and the reply thread screen
 * against the test backend. setUp logs in and adds a video for each test. stored reads that
 * video's comments back from the backend, 20 per page, so each change made in the UI is checked on
 * both sides. row maps a comment index to its laid-out view past the list's header. send fills in
 * and submits the comment_box dialog fragment, and copyAndReport runs the row menu's copy and
 * report actions.
 */
package com.cyvavo.lozlife.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.mode.TopicCommentInfo;
import com.cyvavo.lozlife.mode.UserInfo;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import appcontext.AppContextHolder;
import testing.Backend;
import testing.Videos;

@RunWith(RobolectricTestRunner.class)
public class VideoCommentActivityTest {
    /**
     * Set again in setUp for each test, so each test works on its own video.
     */
    private UserInfo me;
    private int videoId;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        me = Videos.logIn("13913000003");
        videoId = Videos.add("talk");
    }

    private TopicCommentInfo[] stored() {
        return ProtocolManager.Ins().getVideoCommentList(me.getUserId(), me.getUserToken(), videoId, 1, 20).getComments();
    }

    private static ListView list(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.listView)).getRefreshableView();
    }

    /** The row's view once the list has laid out (row 0 sits under the list's header). */
    private static View row(Activity a, int position) {
        Backend.waitFor(() -> true, 0);
        // Comment n sits at list position n + 1 behind the header; if that position is past the
        // last visible one, the list is scrolled to it.
        if (position + 1 > list(a).getLastVisiblePosition()) {
            list(a).setSelection(position + 1);
            Backend.waitFor(() -> true, 0);
        }
        // The child index is the list position minus the first visible position: comment 0 with
        // nothing scrolled is child 1.
        return list(a).getChildAt(position + 1 - list(a).getFirstVisiblePosition());
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void send(Activity a, int button, String text) {
        Backend.waitFor(() -> true, 0);
        // The box is a dialog fragment found by its tag; the button passed in sends the text.
        DialogFragment box = (DialogFragment) a.getFragmentManager().findFragmentByTag("comment_box");
        ((EditText) box.getDialog().findViewById(R.id.comment_et)).setText(text);
        box.getDialog().findViewById(button).performClick();
    }

    /** Opens the row's copy/report menu, copies, then reports through it; checks both. */
    private static void copyAndReport(Activity a, View row, int more, String content) {
        row.findViewById(more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.copy_bt).performClick();
        // The copied text must reach the system clipboard.
        assertEquals(content, ((ClipboardManager) a.getSystemService(Activity.CLIPBOARD_SERVICE)).getText().toString());
        row.findViewById(more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.report_bt).performClick();
        // dialog_ok1 confirms the report; the wait ends when a success-type alert is showing, or
        // after 5000 ms.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok1).performClick();
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlerType() == SweetAlertDialog.SUCCESS_TYPE, 5000);
    }

    @Test
    public void commentsPageAndTheUserCommentsRepliesPraisesCopiesReportsAndDeletes() {
        // Eleven comments, c1 to c11; the list shows the newest first, so c11 is row 0.
        for (int i = 1; i <= 11; i++) ProtocolManager.Ins().AddVideoComment(me.getUserId(), me.getUserToken(), videoId, 0, "c" + i, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoCommentActivity.class).putExtra("video_id", videoId);
        VideoCommentActivity screen = Robolectric.buildActivity(VideoCommentActivity.class, intent).setup().windowFocusChanged(true).get();
        PullToRefreshListView pull = screen.findViewById(R.id.listView);
        // A count of 11 is the header plus a first page of 10 comments.
        Backend.waitFor(() -> list(screen).getCount() == 11, 5000);
        assertEquals("c11", text(row(screen, 0), R.id.content_tv));
        // Pulling from the end loads the next page and brings in c1: the header plus 11 comments
        // makes 12.
        pull.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pull.setRefreshing();
        Backend.waitFor(() -> list(screen).getCount() == 12, 5000);

        screen.findViewById(R.id.comment_bt).performClick();
        send(screen, R.id.comment_bt, "first!");
        // A new comment goes to the top of the list and comes first in the backend's order.
        Backend.waitFor(() -> text(row(screen, 0), R.id.content_tv).equals("first!"), 5000);
        assertEquals("first!", stored()[0].getContent());

        // Pressing a row's comment_box opens the box as a reply to that comment.
        row(screen, 0).findViewById(R.id.comment_box).performClick();
        send(screen, R.id.comment_bt, "a reply");
        Backend.waitFor(() -> text(row(screen, 0), R.id.comment_count_tv).equals("1"), 5000);
        assertEquals("a reply", stored()[0].getComments()[0].getContent());

        row(screen, 0).findViewById(R.id.praise_box).performClick();
        Backend.waitFor(() -> text(row(screen, 0), R.id.praise_count_tv).equals("1"), 5000);
        assertTrue(stored()[0].isHadPraise());
        // The list rows open their menu through more_box, while the thread rows below use
        // topic_more.
        copyAndReport(screen, row(screen, 0), R.id.more_box, "first!");

        // Row 1 is now c11. The header, first! and c11 to c1 make 13 rows, so a count of 12 means
        // one row went. The backend keeps first! and c10 to c1, 11 in all, with c10 second.
        row(screen, 1).findViewById(R.id.delete_bt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_bt).performClick();
        Backend.waitFor(() -> list(screen).getCount() == 12, 5000);
        assertEquals(11, stored().length);
        assertEquals("c10", stored()[1].getContent());

        screen.findViewById(R.id.back_bt).performClick();
        // Going back reports RESULT_OK with has_change 1, since comments changed on this screen.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(1, shadowOf(screen).getResultIntent().getIntExtra("has_change", 0));
    }

    @Test
    public void anOpenCommentBoxClosesWhenTheScreenIsRecreated() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoCommentActivity.class).putExtra("video_id", videoId);
        ActivityController<VideoCommentActivity> controller = Robolectric.buildActivity(VideoCommentActivity.class, intent).setup().windowFocusChanged(true);
        controller.get().findViewById(R.id.comment_bt).performClick();
        Backend.waitFor(() -> controller.get().getFragmentManager().findFragmentByTag("comment_box") != null, 5000);
        // Recreating the screen must not bring back the open comment box fragment.
        controller.recreate();
        Backend.waitFor(() -> true, 0);
        assertNull(controller.get().getFragmentManager().findFragmentByTag("comment_box"));
    }

    @Test
    public void aThreadShowsItsRepliesAndTheUserRepliesPraisesCopiesReportsAndDeletes() {
        // The code returned by the add is the new comment's id, used as the parent of the reply
        // below.
        int root = ProtocolManager.Ins().AddVideoComment(me.getUserId(), me.getUserToken(), videoId, 0, "root", 0).getCode();
        ProtocolManager.Ins().AddVideoComment(me.getUserId(), me.getUserToken(), videoId, me.getUserId(), "old reply", root);
        VideoCommentActivity comments = Robolectric.buildActivity(VideoCommentActivity.class,
                new Intent().putExtra("video_id", videoId)).setup().windowFocusChanged(true).get();
        // The header plus the one top-level comment; the reply does not get a row of its own here.
        Backend.waitFor(() -> list(comments).getCount() == 2, 5000);
        // Comment 0 is at list position 1, behind the header.
        list(comments).performItemClick(row(comments, 0), 1, 0);
        Intent intent = shadowOf(comments).getNextStartedActivity();
        assertEquals(root, intent.getIntExtra("comment_id", 0));

        VideoCommentDetailActivity thread = Robolectric.buildActivity(VideoCommentDetailActivity.class, intent).setup().windowFocusChanged(true).get();
        // The thread lists the header, the root and its reply.
        Backend.waitFor(() -> list(thread).getCount() == 3, 5000);
        assertEquals("root", text(row(thread, 0), R.id.content_tv));
        assertEquals("old reply", text(row(thread, 1), R.id.content_tv));

        row(thread, 0).findViewById(R.id.comment_box).performClick();
        send(thread, R.id.comment_bt, "new reply");
        Backend.waitFor(() -> list(thread).getCount() == 4, 5000);
        // The new reply is shown above the old one, while the backend lists it after the old one.
        assertEquals("new reply", text(row(thread, 1), R.id.content_tv));
        assertEquals("new reply", stored()[0].getComments()[1].getContent());

        row(thread, 0).findViewById(R.id.praise_box).performClick();
        Backend.waitFor(() -> text(row(thread, 0), R.id.praise_count_tv).equals("1"), 5000);
        assertTrue(stored()[0].isHadPraise());
        copyAndReport(thread, row(thread, 1), R.id.topic_more, "new reply");

        // Row 2 is the old reply; after it is deleted, one reply remains, both on the backend and
        // in the root's count.
        row(thread, 2).findViewById(R.id.delete_bt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_bt).performClick();
        Backend.waitFor(() -> list(thread).getCount() == 3, 5000);
        assertEquals(1, stored()[0].getReplyCount());
        assertEquals("1", text(row(thread, 0), R.id.comment_count_tv));
    }
}
