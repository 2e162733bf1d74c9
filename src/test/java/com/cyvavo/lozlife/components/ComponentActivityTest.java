/*
 * Tests the components screen, whose first tab lists parts orders and second tab component orders.
 * Both tabs start empty; the test then makes eleven parts orders and one component order on the
 * server and tells the screen through ordered(), which answers the search screen it opened with a
 * who value. The parts tab pages 10 then 11 after a pull-up; opening the first row and cancelling
 * it drops both the list and the server to 10. The component order is opened, its picture viewer
 * checked, then cancelled to an empty list.
 */
package com.cyvavo.lozlife.components;

import static com.cyvavo.lozlife.components.PartsOrderAddActivityTest.confirmSuccess;
import static com.cyvavo.lozlife.components.PartsOrderAddActivityTest.dialogOk;
import static com.cyvavo.lozlife.components.PartsOrderAddActivityTest.returnTo;
import static com.cyvavo.lozlife.components.PartsOrderAddActivityTest.text;
import static com.cyvavo.lozlife.components.PartsSearchActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;


import com.cyvavo.circle4friends.model.ImagesInfo;
import com.cyvavo.lozlife.FollowFragmentTest;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.me.Accounts;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import appcontext.AppContextHolder;
import testing.Backend;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class ComponentActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Backend.start();
        AppContextHolder.init(app);
    }

    /** The tab's list once its (first, delayed) refresh is done, or null when it shows its empty view. */
    private static ListView loaded(ComponentActivity screen, int tab) {
        // The screen's fragments are in tab order, so index tab is that tab's page.
        View page = screen.getSupportFragmentManager().getFragments().get(tab).getView();
        PullToRefreshListView pull = page.findViewById(R.id.listView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Backend.waitFor(() -> !pull.isRefreshing(), 10000);
        // Returns null when the list is hidden, which is how an empty tab shows.
        return pull.getVisibility() == View.VISIBLE ? pull.getRefreshableView() : null;
    }

    /** A detail screen opened from the first row, after its fill. */
    private static <T extends Activity> T openFirst(ComponentActivity screen, ListView list, Class<T> type, int requestCode) {
        // Position 1 is the first order; its child index is the position minus the first visible
        // position, so 1 when the list is scrolled to the top.
        list.performItemClick(list.getChildAt(1 - list.getFirstVisiblePosition()), 1, 0);
        T detail = next(screen, type, requestCode);
        detail.onWindowFocusChanged(true);
        // Waits up to 10 s for the create time to be filled, the sign that the detail screen has
        // loaded its order.
        Backend.waitFor(() -> !text(detail.getWindow().getDecorView(), R.id.order_create_time_tv).isEmpty(), 10000);
        return detail;
    }

    private static void cancel(ComponentActivity screen, Activity detail) {
        detail.findViewById(R.id.cancel_bt).performClick();
        dialogOk();
        confirmSuccess();
        // Cancelling takes the confirm dialog and the success dialog, after which the detail's
        // result is returned to the list screen.
        returnTo(screen, detail);
    }

    /** Tells the screen that an order of that kind was made from the search it opened. */
    private static void ordered(ComponentActivity screen, int who) {
        screen.findViewById(R.id.menu_add).performClick();
        Intent search = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The test passes 157 before the parts tab is checked and 152 before the components tab.
        shadowOf(screen).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("who", who));
    }

    @Test
    public void ordersArePagedOrEmptyAndADetailCancelsOnTheServerAndShowsItsPictures() throws Exception {
        int uid = Accounts.login("13915000004");
        String token = Accounts.token();
        ComponentActivity screen = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        // A new user has no orders yet, so both tabs show their empty view.
        assertNull(loaded(screen, 0));
        assertNull(loaded(screen, 1));

        int product = ProtocolManager.Ins().getPartsProductPage("", 1, 10).getProducts()[0].getProductId();
        int part = ProtocolManager.Ins().getPartsPage(product, 1, 10).getParts()[0].getPartId();
        for (int i = 0; i < 11; i++)
            ProtocolManager.Ins().addPartsOrder(uid, token, "n" + i, 10101, "a", "", "13915000004", "", "", "s", product,
                    "[{\"PId\":" + part + ",\"PartCount\":1}]");
        String code = ProtocolManager.Ins().getComponentCode(uid, token).getMsg();
        ProtocolManager.Ins().addComponentsOrder(uid, token, "n", code, "深圳市", "南山区", "a", "", "13915000004", "", "",
                new String[]{ComponentOrderAddActivityTest.photo(app)});
        ordered(screen, 157);
        ListView parts = loaded(screen, 0);
        // The adapter counts one extra item, so minus one leaves the ten orders of the first page.
        assertEquals(10, parts.getAdapter().getCount() - 1);
        FollowFragmentTest.pullUp(screen.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.listView));
        assertEquals(11, loaded(screen, 0).getAdapter().getCount() - 1);

        PartsOrderDetailActivity partsDetail = openFirst(screen, parts, PartsOrderDetailActivity.class, 155);
        // The first row is the newest order, the last of the eleven made.
        assertEquals("n10", text(partsDetail.getWindow().getDecorView(), R.id.order_receiver_tv));
        cancel(screen, partsDetail);
        // The same list now holds ten orders, and a server page of twenty confirms only ten
        // remain.
        assertEquals(10, parts.getAdapter().getCount() - 1);
        assertEquals(10, ProtocolManager.Ins().getPartsOrderPage(uid, token, 1, 20).getParts().length);

        screen.findViewById(R.id.radioButton2).performClick();
        ordered(screen, 152);
        ListView components = loaded(screen, 1);
        ComponentOrderDetailActivity detail = openFirst(screen, components, ComponentOrderDetailActivity.class, 151);
        assertEquals(code, text(detail.getWindow().getDecorView(), R.id.order_code_tv));
        ((GridView) detail.findViewById(R.id.order_pic_gridwiew)).performItemClick(null, 0, 0);
        // Tapping the first picture starts the viewer with the order's image paths under images,
        // the first matching the server's first image URL.
        ImagesInfo shown = shadowOf(detail).getNextStartedActivity().getParcelableExtra("images");
        assertEquals(ProtocolManager.Ins().getComponentsOrderList(uid, 1, 10).getComponents()[0].getComponentImgURLs()[0],
                shown.getPaths().get(0));
        cancel(screen, detail);
        // The only component order was cancelled, so both the list and the server hold none.
        assertEquals(0, components.getAdapter().getCount() - 1);
        assertEquals(0, ProtocolManager.Ins().getComponentsOrderList(uid, 1, 10).getComponents().length);
    }
}
