/*
 * Robolectric test of a post's detail screen as it is reached from the favorites list, plus the
 * post helpers that CommentsTest reuses. post logs in, publishes a post with one generated PNG and
 * a given number of comments, and leaves uid and token in package-private fields for later
 * requests. open and list build the detail screen and unwrap its list. The test then pages the
 * comments, praises the post, opens its photo and deletes the post. Finally it hands the delete
 * result back to the favorites screen, as the framework would, and checks that the post is gone
 * from both the list and the server.
 */
package com.cyvavo.lozlife.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cyvavo.circle4friends.ImagePagerActivity;
import com.cyvavo.lozlife.HomeTest;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.me.FavoriteActivity;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import appcontext.AppContextHolder;
import testing.Backend;

@RunWith(RobolectricTestRunner.class)
public class PostDetailTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Package-private so CommentsTest can read the logged-in uid after calling post.
     */
    int uid;
    String token;

    @Before
    public void setUp() {
        Backend.start();
        AppContextHolder.init(app);
    }

    /** Logs in, publishes a post with one photo and n comments; returns the post id. */
    int post(String phone, int comments) throws Exception {
        // Logs in with the phone number and keeps its uid; the token is read from the stored user
        // afterwards.
        uid = HomeTest.login(phone);
        token = DataManager.Ins().getUserInfo().getUserToken();
        File file = new File(app.getCacheDir(), "p.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40 by 30 PNG in the cache directory is the post's one photo.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ProtocolManager.Ins().getAddTopicWithThumb(uid, token, "detail post", new String[]{file.getPath()}, 0, 0, "", false, "", false, false);
        // The first entry of the user's own post list is taken as the post that was just
        // published.
        int id = ProtocolManager.Ins().getPostList(uid, uid, 0, 0, 1, 1).getPosts()[0].getPostId();
        for (int i = 0; i < comments; i++) {
            // Comments are added one at a time as "comment 0", "comment 1" and so on.
            ProtocolManager.Ins().getTopicComment(uid, token, id, 0, "comment " + i, 0);
        }
        return id;
    }

    static PostDetailActivity open(int id) {
        // The static field is cleared so that a post from an earlier test is not reused and the
        // screen loads the post from its extra.
        PostDetailActivity.currentPost = null;
        PostDetailActivity detail = Robolectric.buildActivity(PostDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PostDetailActivity.class).putExtra("post_id", id)).setup().get();
        detail.onWindowFocusChanged(true);
        return detail;
    }

    static ListView list(Activity screen) {
        // Unwraps the pull-to-refresh widget to the ListView inside it.
        return ((PullToRefreshListView) screen.findViewById(R.id.listView)).getRefreshableView();
    }

    @Test
    public void detailPagesCommentsPraisesShowsPhotoAndDeletes() throws Exception {
        int id = post("13990000021", 11);
        // Collecting the post puts it on the favorites screen, from which the detail screen is
        // opened.
        ProtocolManager.Ins().modifyCollection(uid, token, id);
        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        ListView posts = ((PullToRefreshListView) ((ViewGroup) favorites.findViewById(R.id.vpNewsList)).getChildAt(0)
                .findViewById(R.id.listView)).getRefreshableView();
        // Two entries: one ahead of the rows, and the single collected post.
        Backend.waitFor(() -> posts.getCount() == 2, 10000);
        ((ViewGroup) posts.getChildAt(1).findViewById(R.id.topic_content)).getChildAt(0).performClick();
        Intent opened = shadowOf(favorites).getNextStartedActivity();
        // The detail screen is built from the intent that favorites started, so it gets the same
        // extras the app passes.
        PostDetailActivity detail = Robolectric.buildActivity(PostDetailActivity.class, opened).setup().get();
        detail.onWindowFocusChanged(true);
        ListView list = list(detail);
        // Twelve entries are the first entry, the post row and the first 10 of 11 comments;
        // loading more below adds the eleventh and gives 13.
        Backend.waitFor(() -> list.getCount() == 12, 10000);
        View row = list.getChildAt(1);
        assertEquals("detail post", HomeTest.text(row));
        HomeTest.scroll(list, false);
        HomeTest.pull((View) list.getParent(), false);
        Backend.waitFor(() -> list.getCount() == 13, 10000);
        // Scrolling back to the top makes the post row child 1 again for the clicks that follow.
        HomeTest.scroll(list, true);

        list.getChildAt(1).findViewById(R.id.praise_box).performClick();
        // The praise is checked on the server, polling for up to 10000 ms.
        Backend.waitFor(() -> ProtocolManager.Ins().getPostByID(uid, id, 3, 1, 1, 10).getDetail().isHadPraise(), 10000);

        ((ViewGroup) list.getChildAt(1).findViewById(R.id.topic_images)).getChildAt(0).performClick();
        assertEquals(ImagePagerActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        detail.findViewById(R.id.delete_bt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        Backend.waitFor(detail::isFinishing, 10000);
        // The finishing screen reports the deleted post's id through delete_id.
        assertEquals(id, shadowOf(detail).getResultIntent().getIntExtra("delete_id", 0));
        // Passes the detail screen's result to favorites as its activity result, after which
        // favorites must drop the post and keep only its first entry.
        shadowOf(favorites).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        Backend.waitFor(() -> posts.getCount() == 1, 5000);
        assertTrue(ProtocolManager.Ins().getPostByID(uid, id, 3, 1, 1, 10).getDetail() == null);
    }
}
