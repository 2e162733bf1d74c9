/*
 * Exercises a user's page: the follow, block and message buttons in its header, its four channels
 * of posts, ideas, videos and photos, paging of the ideas channel, and surviving recreation. The
 * target user's content is seeded through ProtocolManager and the FollowFragmentTest helpers. Each
 * check then waits for text in the fragment container or for a count in a channel's list.
 */
package com.cyvavo.lozlife.friends;

import static com.cyvavo.lozlife.FollowFragmentTest.confirm;
import static com.cyvavo.lozlife.FollowFragmentTest.logIn;
import static com.cyvavo.lozlife.FollowFragmentTest.pullUp;
import static com.cyvavo.lozlife.FollowFragmentTest.shows;
import static com.cyvavo.lozlife.FollowFragmentTest.user;
import static com.cyvavo.lozlife.FollowFragmentTest.video;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.chat.ChatRoomActivity;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.protocol.Login;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;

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

@RunWith(RobolectricTestRunner.class)
public class UserPageActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Backend.start();
        AppContextHolder.init(app);
        // DataManager receives the display metrics before any page is built.
        DataManager.Ins().setDisplayMetrics(app.getResources().getDisplayMetrics());
    }

    /**
     * Builds the page for the target's uid, made visible and given window focus as a shown screen
     * would be.
     */
    private UserPageActivity open(Login target) {
        Intent intent = new Intent(app, UserPageActivity.class).putExtra("uid", target.getUserId());
        return Robolectric.buildActivity(UserPageActivity.class, intent).setup().visible().windowFocusChanged(true).get();
    }

    @Test
    public void headerFollowBlackMessageAndTheFourChannels() throws Exception {
        Login me = logIn("13910000041"), target = user("13910000042");
        ProtocolManager.Ins().getAddTopic(target.getUserId(), target.getUserToken(), "page post", 0, 0, "", false, "", false);
        ProtocolManager.Ins().addIdeasTopic(target.getUserId(), target.getUserToken(), 1, "", "idea", "page idea", false, "");
        video(target, "page video");
        ProtocolManager.Ins().addUserPicWall(target.getUserId(), target.getUserToken(), File.createTempFile("p10", ".png").getPath(), "png");
        UserPageActivity page = open(target);
        View channel = page.findViewById(R.id.id_fragment_container);
        // The header must show the target's name, and the default channel must show the seeded
        // post.
        Backend.waitFor(() -> shows(page.findViewById(R.id.me_name), "u13910000042") && shows(channel, "page post"), 5000);

        TextView follow = page.findViewById(R.id.follow_bt), black = page.findViewById(R.id.black_bt);
        follow.performClick();
        // confirm() answers the dialog raised by the follow tap.
        confirm();
        assertEquals("已关注", follow.getText().toString());
        assertEquals(target.getUserId(), ProtocolManager.Ins().getFollowUserList(me.getUserId(), 1, "", 1, 10).getFollows()[0].getUserId());
        // While the target is followed, a block tap leaves the button with its unblocked label and
        // raises no confirmation.
        black.performClick();
        assertEquals("  拉黑  ", black.getText().toString());
        follow.performClick();
        confirm();
        assertEquals(0, ProtocolManager.Ins().getFollowUserList(me.getUserId(), 1, "", 1, 10).getFollows().length);
        // With no follow in place, blocking goes through the dialog_ok prompt and then confirm().
        black.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        confirm();
        assertEquals(" 已拉黑 ", black.getText().toString());
        assertEquals(target.getUserId(), ProtocolManager.Ins().getUserBlackList(me.getUserId(), me.getUserToken(), 1, 10).getFollows()[0].getUserId());
        // While the target is blocked, a follow tap does not follow: the label shows the
        // not-followed text and the server list stays empty.
        follow.performClick();
        assertEquals("+ 关注", follow.getText().toString());
        assertEquals(0, ProtocolManager.Ins().getFollowUserList(me.getUserId(), 1, "", 1, 10).getFollows().length);

        // Clears intents recorded earlier so the next one read is the one the message button
        // starts.
        shadowOf(app).clearNextStartedActivities();
        page.findViewById(R.id.message_bt).performClick();
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatRoomActivity.class.getName(), chat.getComponent().getClassName());
        // The chat opens with the target's uid as its session id.
        assertEquals(target.getUserId(), chat.getIntExtra("session_id", 0));

        page.findViewById(R.id.page_ideas).performClick();
        Backend.waitFor(() -> shows(channel, "idea"), 5000);
        page.findViewById(R.id.page_video).performClick();
        Backend.waitFor(() -> shows(channel, "page video"), 5000);
        page.findViewById(R.id.page_photo).performClick();
        // The photo channel's grid exists only after switching to it, hence the null check; the
        // one uploaded picture must be its only cell.
        Backend.waitFor(() -> page.findViewById(R.id.gridView) != null
                && ((PullToRefreshGridView) page.findViewById(R.id.gridView)).getRefreshableView().getCount() == 1, 5000);
    }

    @Test
    public void theIdeasChannelKeepsPagingAfterTheSecondPage() {
        logIn("13910000043");
        Login target = user("13910000044");
        // Twenty-one ideas make two full pages of ten and a third page of one.
        for (int i = 0; i < 21; i++)
            ProtocolManager.Ins().addIdeasTopic(target.getUserId(), target.getUserToken(), 1, "", "idea " + i, "c", false, "");
        UserPageActivity page = open(target);
        Backend.waitFor(() -> true, 200);
        page.findViewById(R.id.page_ideas).performClick();
        Backend.waitFor(() -> page.findViewById(R.id.listView) != null, 5000);
        PullToRefreshListView ideas = page.findViewById(R.id.listView);
        ListView list = ideas.getRefreshableView();
        // The list counts include header views, so every expected count adds this offset.
        int headers = list.getHeaderViewsCount();
        // rows goes 10, 20, 21, adding 10 while below 20 and then 1. Traced: wait for headers+10
        // and pull up, wait for headers+20 and pull up, wait for headers+21 and stop, so the third
        // page must load after the second.
        for (int rows = 10; rows <= 21; rows += rows < 20 ? 10 : 1) {
            int expected = headers + rows;
            Backend.waitFor(() -> list.getCount() == expected, 5000);
            if (rows < 21) pullUp(ideas);
        }
    }

    @Test
    public void eachChannelSurvivesARecreateOfThePage() {
        logIn("13910000045");
        Login target = user("13910000046");
        ProtocolManager.Ins().getAddTopic(target.getUserId(), target.getUserToken(), "kept post", 0, 0, "", false, "", false);
        Intent intent = new Intent(app, UserPageActivity.class).putExtra("uid", target.getUserId());
        ActivityController<UserPageActivity> controller = Robolectric.buildActivity(UserPageActivity.class, intent).setup().visible().windowFocusChanged(true);
        // For each channel the page is recreated while that channel is shown, and the topic
        // channel must then still load the post.
        for (int channel : new int[] {R.id.page_topic, R.id.page_ideas, R.id.page_video, R.id.page_photo}) {
            controller.get().findViewById(channel).performClick();
            Backend.waitFor(() -> true, 0);
            // recreate() builds a new activity, so controller.get() is read again after it.
            controller.recreate().windowFocusChanged(true);
            controller.get().findViewById(R.id.page_topic).performClick();
            Backend.waitFor(() -> shows(controller.get().findViewById(R.id.id_fragment_container), "kept post"), 5000);
        }
    }
}
