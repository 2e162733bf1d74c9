/*
 * Runs the topic detail screen against the test backend, using two accounts: one account posts a
 * topic, a second account praises it, and the screen is opened as the second account. The test
 * first checks that the praise line names the praiser and that tapping the name starts a screen
 * for that user's id. It then opens the comment box through the more menu and checks that picking
 * the first emoji inserts exactly its character. Finally it checks that one press of the delete
 * button clears it again.
 */
package com.cyvavo.circle4friends.widgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.friends.TopicDetailActivity;
import com.cyvavo.lozlife.me.Accounts;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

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
public class WidgetsTest {
    /**
     * Robolectric's application for this test; it is the context for the detail intent and the
     * source of the emoji code points read at the end.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The backend must be running before any ProtocolManager call in the test, and
        // AppContextHolder is pointed at this application so app code that reads it finds a
        // context.
        Backend.start();
        AppContextHolder.init(app);
    }

    @Test
    public void aTopicNamesItsPraisersWhoOpenTheirPagesAndItsCommentBoxTakesAndDeletesEmoji() {
        int author = Accounts.login("13916000004");
        ProtocolManager.Ins().getAddTopic(author, Accounts.token(), "praised", 0, 0, "", false, "", false);
        // The new topic's id is not returned by getAddTopic, so it is read back as the first post
        // of the author's list fetched with page 1 and size 1.
        int tid = ProtocolManager.Ins().getPostList(author, author, 0, 0, 1, 1).getPosts()[0].getPostId();
        int fan = Accounts.login("13916000005");
        ProtocolManager.Ins().getTopicPraise(fan, Accounts.token(), tid);
        TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class,
                new Intent(app, TopicDetailActivity.class).putExtra("uid", fan).putExtra("tid", tid)).setup().get();
        detail.onWindowFocusChanged(true);
        ListView list = ((PullToRefreshListView) detail.findViewById(R.id.listView)).getRefreshableView();
        // The praise row appears only once the detail data has come from the backend, so the test
        // polls for it for up to ten seconds before reading it.
        Backend.waitFor(() -> list.findViewById(R.id.topic_praises) != null, 10000);

        PraiseListView praises = list.findViewById(R.id.topic_praises);
        // The expected text has two leading spaces before the fan's name; the first ClickableSpan
        // in it is taken to be that name, and clicking it must start an activity for result whose
        // uid extra is the fan's id.
        assertEquals("  u13916000005", praises.getText().toString());
        ((Spanned) praises.getText()).getSpans(0, praises.length(), ClickableSpan.class)[0].onClick(praises);
        assertEquals(fan, shadowOf(detail).getNextStartedActivityForResult().intent.getIntExtra("uid", 0));

        // The more button opens a popup whose child at index 1 leads to the comment dialog; idling
        // the main looper lets that dialog be shown before it is fetched as the latest one.
        list.findViewById(R.id.topic_more).performClick();
        ((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog box = ShadowDialog.getLatestDialog();
        box.findViewById(R.id.comment_emoji_bt).performClick();
        GridView emojis = box.findViewById(R.id.emoji_girdview);
        View smile = emojis.getAdapter().getView(0, null, emojis);
        emojis.performItemClick(smile, 0, 0);
        EditText text = box.findViewById(R.id.comment_et);
        // The first entry of the emoji_face array is a code point, and Character.toChars gives one
        // or two chars for it, so the expected text is exactly one emoji whether or not it needs a
        // surrogate pair.
        assertEquals(new String(Character.toChars(app.getResources().getIntArray(R.array.emoji_face)[0])), text.getText().toString());
        box.findViewById(R.id.emoji_delete_bt).performClick();
        // One press of delete must remove the whole emoji, both chars of a surrogate pair
        // included, leaving the box empty.
        assertEquals("", text.getText().toString());
    }
}
