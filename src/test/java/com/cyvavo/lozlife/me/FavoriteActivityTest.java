/*
 * Robolectric test of the favorites screen against the test backend. It collects one post and one
 * idea for a new user, opens FavoriteActivity and checks that both pages list them. It then
 * deletes the post from its detail screen, and uncollects the idea while the idea's screen is
 * open. Each list must drop its item once the started screen's result comes back.
 */
package com.cyvavo.lozlife.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.cyvavo.lozlife.weibo.PostDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import appcontext.AppContextHolder;
import testing.Backend;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class FavoriteActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Backend.start();
        AppContextHolder.init(app);
    }

    /**
     * Each pager page holds a pull-to-refresh list; the inner ListView is what counts rows and
     * takes item clicks.
     */
    private static ListView list(View page) {
        return ((PullToRefreshListView) page.findViewById(R.id.listView)).getRefreshableView();
    }

    @Test
    public void collectedPostsAndIdeasShowAndWhatIsRemovedElsewhereLeavesTheList() {
        int uid = Accounts.login("13914000010");
        ProtocolManager.Ins().getAddTopic(uid, Accounts.token(), "kept post", 0, 0, "", false, "", false);
        // The new post's id is taken from the first entry of the user's post list.
        int post = ProtocolManager.Ins().getUserPostList(uid, Accounts.token(), 1, 1, 10).getPosts()[0].getPostId();
        ProtocolManager.Ins().modifyCollection(uid, Accounts.token(), post);
        ProtocolManager.Ins().addIdeasTopic(uid, Accounts.token(), 1, "", "my idea", "<p>idea</p>", false, "");
        // The idea's id comes the same way, from the first entry of the designer list.
        int idea = ProtocolManager.Ins().getDesginerList(uid, uid, "", -1, 0, 1, 10).getIdeas()[0].getTopicId();
        ProtocolManager.Ins().modifyIdeasCollection(uid, Accounts.token(), idea);

        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        View posts = favorites.findViewById(R.id.vpNewsList);
        // The test waits for a count of 2 with only one collected post, and uses row 1 as that
        // post below, so position 0 of the list is not an item.
        Backend.waitFor(() -> list(((android.view.ViewGroup) posts).getChildAt(0)).getCount() == 2, 10000);
        ListView postList = list(((android.view.ViewGroup) posts).getChildAt(0));
        // The second radio button shows the ideas page, which is child 1 of the pager.
        favorites.findViewById(R.id.radioButton2).performClick();
        ListView ideaList = list(((android.view.ViewGroup) posts).getChildAt(1));
        Backend.waitFor(() -> ideaList.getCount() == 2, 10000);
        assertEquals("my idea", ((TextView) ideaList.getChildAt(1).findViewById(R.id.topic_title)).getText().toString());

        // Clicking the post starts its detail for a result. The detail is built by hand from that
        // intent and given window focus before the test waits for its delete button.
        postList.performItemClick(postList.getChildAt(1), 1, 0);
        Intent open = shadowOf(favorites).getNextStartedActivityForResult().intent;
        PostDetailActivity detail = Robolectric.buildActivity(PostDetailActivity.class, open).setup().get();
        detail.onWindowFocusChanged(true);
        Backend.waitFor(() -> detail.findViewById(R.id.delete_bt).getVisibility() == View.VISIBLE, 10000);
        detail.findViewById(R.id.delete_bt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        Backend.waitFor(detail::isFinishing, 10000);
        // The detail's result code and intent are handed back to favorites, and the post list must
        // have shrunk to one row right after.
        shadowOf(favorites).receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals(1, postList.getCount());

        ideaList.performItemClick(ideaList.getChildAt(1), 1, 0);
        Intent ideaOpen = shadowOf(favorites).getNextStartedActivityForResult().intent;
        // This second toggle of the idea's collection is made while its screen is open. After an
        // OK result, the idea list must reload down to one row.
        ProtocolManager.Ins().modifyIdeasCollection(uid, Accounts.token(), idea);
        shadowOf(favorites).receiveResult(ideaOpen, Activity.RESULT_OK, new Intent());
        Backend.waitFor(() -> ideaList.getCount() == 1, 10000);
    }
}
