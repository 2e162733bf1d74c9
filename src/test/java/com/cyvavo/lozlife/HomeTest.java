/*
 * Checks the home tab's post list against the test backend. It covers newest-first rows, pull-up
 * for more and pull-down to refresh. It also checks that the loaded list survives switching pages,
 * that tapping an idea opens its detail screen with the right id, and that the chosen page stays
 * selected across tab changes. Its static helpers for logging in, scrolling, dragging and reading
 * a post row are used by other tests as well.
 */
package com.cyvavo.lozlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyvavo.lozlife.ideas.IdeasDetailActivity;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import appcontext.AppContextHolder;
import testing.Backend;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private MainActivity main;

    /** Logs in a new user of the given phone and returns its id. */
    public static int login(String phone) {
        // Registers the account, logs in through the app's call for a token, then stores the full
        // user info fetched with that token as the current user before marking the app logged in.
        int uid = Backend.register(phone, "pw123456");
        String token = ProtocolManager.Ins().getLogin(phone, "pw123456").getUserToken();
        DataManager.Ins().setUserInfo(ProtocolManager.Ins().getUserInfo(uid, uid, token));
        DataManager.Ins().setLogin(true);
        return uid;
    }

    /** Scrolls the list to its first or last row. */
    public static void scroll(ListView list, boolean top) {
        // Fifty scrolls of 1000 pixels move the list at most 50,000 pixels either way; the tests
        // rely on that reaching the end of their lists.
        for (int i = 0; i < 50; i++) {
            list.scrollListBy(top ? -1000 : 1000);
        }
    }

    /** Drags the view down (pull-down) or up (pull-up) as a finger does. */
    public static void pull(View v, boolean down) {
        long t = SystemClock.uptimeMillis();
        // Four events, 20 ms apart: down at the centre, moves to 40 and 160 pixels away and up at
        // 360 pixels away (d times i squared), downward when down is true and upward otherwise.
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f, d = down ? 40 : -40;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], x, y + d * i * i, 0));
        }
    }

    /** The text of a post row. */
    public static String text(View row) {
        // The post text is the first child of the row's topic_content group.
        return ((TextView) ((ViewGroup) row.findViewById(R.id.topic_content)).getChildAt(0)).getText().toString();
    }

    @Before
    public void setUp() {
        Backend.start();
        AppContextHolder.init(RuntimeEnvironment.getApplication());
    }

    private ListView list() {
        // Looked up again on every call, since switching pages can put a different list in the
        // fragment container.
        return ((PullToRefreshListView) main.findViewById(R.id.id_fragment_container).findViewById(R.id.listView)).getRefreshableView();
    }

    @Test
    public void newPostsPageByPageKeepListAndSelectedPage() {
        int uid = login("13990000001");
        String token = DataManager.Ins().getUserInfo().getUserToken();
        for (int i = 0; i < 11; i++) {
            ProtocolManager.Ins().getAddTopic(uid, token, "home post " + i, 0, 0, "", false, "", false);
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // The first load must show 11 rows, with the newest post, home post 10, at child 1.
        Backend.waitFor(() -> list().getCount() == 11, 10000);
        ListView newList = list();
        assertEquals("home post 10", text(newList.getChildAt(1)));
        scroll(newList, false);
        // The drag goes to the list's parent, the pull-to-refresh wrapper, after scrolling to the
        // bottom so it counts as a pull-up for the next page.
        pull((View) newList.getParent(), false);
        Backend.waitFor(() -> newList.getCount() > 11, 10000);
        int rows = newList.getCount();

        main.findViewById(R.id.page_bast).performClick();
        // Switching away and back must give the same list object with the same row count, so the
        // rows loaded earlier are kept.
        Backend.waitFor(() -> list() != newList, 10000);
        main.findViewById(R.id.page_new).performClick();
        Backend.waitFor(() -> list() == newList, 5000);
        assertEquals(rows, newList.getCount());

        ProtocolManager.Ins().getAddTopic(uid, token, "home post 11", 0, 0, "", false, "", false);
        scroll(newList, true);
        pull((View) newList.getParent(), true);
        // A pull-down from the top refreshes the list, and the post added just before must then
        // sit at child 1.
        Backend.waitFor(() -> text(newList.getChildAt(1)).equals("home post 11"), 10000);

        ProtocolManager.Ins().addIdeasTopic(uid, token, 1, "", "home idea", "idea text", false, "");
        main.findViewById(R.id.page_ideas).performClick();
        Backend.waitFor(() -> list() != newList && list().getCount() > 2, 10000);
        // Clearing first makes sure the intent read next is the one started by the row click.
        shadowOf(main).clearNextStartedActivities();
        list().performItemClick(list().getChildAt(2), 2, 0);
        Intent idea = shadowOf(main).getNextStartedActivity();
        assertEquals(IdeasDetailActivity.class.getName(), idea.getComponent().getClassName());
        // The tid extra must equal the item id of the clicked row.
        assertEquals(list().getItemIdAtPosition(2), idea.getIntExtra("tid", 0));

        main.findViewById(R.id.page_life).performClick();
        // Leaving for tab 1 and coming back to tab 0 must keep page_life checked; the short waits
        // let each tab switch settle before the check.
        main.selectTab(1);
        Backend.waitFor(() -> true, 100);
        main.selectTab(0);
        Backend.waitFor(() -> true, 100);
        assertTrue(((RadioButton) main.findViewById(R.id.page_life)).isChecked());
        controller.destroy();
    }
}
