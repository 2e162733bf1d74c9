/*
 * Drives the score history, the product shop, a product's page and the exchange form through
 * Robolectric against the test backend, then checks what the backend stored. The single test seeds
 * six posts and puts the user's info and area list into DataManager. It then moves from screen to
 * screen by building each activity from the intent the previous one started. The exchange form is
 * walked through its validation errors before an order goes through, and the shop list is finally
 * re-sorted four ways. rows waits for a pull-to-refresh list to finish loading and reads one text
 * view from each laid-out row.
 */
package com.cyvavo.lozlife.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.protocol.Order;
import com.cyvavo.lozlife.protocol.GetUserInfo;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import appcontext.AppContextHolder;
import testing.Backend;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class ScoreShopTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The backend has to be running before the test or any screen makes a ProtocolManager
        // call.
        Backend.start();
        AppContextHolder.init(app);
    }

    /** The texts of one view in each row of a pull-to-refresh list after its load. */
    static List<String> rows(Activity screen, int id) {
        PullToRefreshListView pull = screen.findViewById(R.id.listView);
        // Without this wait the children could still be those from before the load; the limit is
        // 10000 ms.
        Backend.waitFor(() -> !pull.isRefreshing(), 10000);
        ListView list = pull.getRefreshableView();
        List<String> texts = new ArrayList<>();
        // Only laid-out children are read, so rows scrolled out of view are missed; rows without
        // the id, such as the list's header, are dropped by the null check.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(id);
            if (tv != null) texts.add(tv.getText().toString());
        }
        return texts;
    }

    private static void exchangeNow(Activity screen) {
        screen.findViewById(R.id.exchange_now_bt).performClick();
    }

    private static String alert() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString();
    }

    private static void sortBy(Activity shop, int item) {
        shop.findViewById(item).findViewById(R.id.sort_radio_button).performClick();
    }

    @Test
    public void theHistoryAndShopShowAndAnExchangeTakesTheScoreAndMakesAnOrder() {
        int uid = Accounts.login("13914000005");
        // Six posts give the six history rows checked below, whose first title is the posting
        // entry.
        for (int i = 0; i < 6; i++) ProtocolManager.Ins().getAddTopic(uid, Accounts.token(), "post " + i, 0, 0, "", false, "", false);
        // User info is read after posting, so it carries the score the posts earned, which the
        // form later shows as 12.
        DataManager.Ins().setUserInfo(ProtocolManager.Ins().getUserInfo(uid, uid, Accounts.token()));
        // The area picker later appends a district to this name, giving 广东省-深圳市-南山区.
        DataManager.Ins().getUserInfo().setDistrictName("广东省-深圳市");
        DataManager.Ins().setAreasCache(ProtocolManager.Ins().GetAreas());

        ScoreActivity history = Robolectric.buildActivity(ScoreActivity.class).setup().get();
        // Robolectric's setup() does not give window focus, so it is given by hand before the list
        // is read.
        history.onWindowFocusChanged(true);
        Backend.waitFor(() -> rows(history, R.id.score_item_score).size() == 6, 10000);
        assertEquals("发表帖子", rows(history, R.id.score_item_title).get(0));

        ProductActivity shop = Robolectric.buildActivity(ProductActivity.class).setup().get();
        shop.onWindowFocusChanged(true);
        Backend.waitFor(() -> rows(shop, R.id.product_name).size() == 2, 10000);
        assertEquals("积木城堡", rows(shop, R.id.product_name).get(0));
        ListView list = ((PullToRefreshListView) shop.findViewById(R.id.listView)).getRefreshableView();
        // Child 0 is the list's header, so child and position 2 are the second product, 积木小车, the
        // one the order is checked for.
        list.performItemClick(list.getChildAt(2), 2, 0);
        ProductInfoActivity info = Robolectric.buildActivity(ProductInfoActivity.class,
                shadowOf(shop).getNextStartedActivityForResult().intent).setup().get();
        exchangeNow(info);
        // The product page starts the form for a result, and that intent is replayed to build the
        // form.
        Intent open = shadowOf(info).getNextStartedActivityForResult().intent;
        ScoreExchangeActivity form = Robolectric.buildActivity(ScoreExchangeActivity.class, open).setup().get();
        // The score before the exchange; afterwards it is 2, so this product costs 10 (12 - 10 =
        // 2).
        assertEquals("12", ((TextView) form.findViewById(R.id.my_score)).getText().toString());

        exchangeNow(form);
        // With the receiver still empty, the receiver check is the first to fail.
        assertEquals(form.getString(R.string.order_receiver_is_null), alert());
        ((EditText) form.findViewById(R.id.order_receiver)).setText("Li Lei");
        ((EditText) form.findViewById(R.id.order_receiver_phone)).setText("12345");
        exchangeNow(form);
        // A five-digit phone number fails the phone check.
        assertEquals(form.getString(R.string.register_phone_error), alert());
        ((EditText) form.findViewById(R.id.order_receiver_phone)).setText("13914000005");
        ((EditText) form.findViewById(R.id.order_recevier_address)).setText("1 Road");
        exchangeNow(form);
        // With no area chosen, confirming opens an area picker, and its set button fills the area
        // field.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.set).performClick();
        assertEquals("广东省-深圳市-南山区", ((TextView) form.findViewById(R.id.order_receiver_area)).getText().toString());
        exchangeNow(form);
        // The second exchange now passes the checks; its confirmation and then the success alert
        // are accepted in turn.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        MeEditActivityTest.confirmSweetAlert();
        // The form finishes only after the backend answers, so this waits up to 5000 ms.
        Backend.waitFor(form::isFinishing, 5000);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // Both the cached user info and the backend copy must show the deducted score.
        assertEquals(2, DataManager.Ins().getUserInfo().getScore());
        GetUserInfo stored = ProtocolManager.Ins().getUserInfo(uid, Accounts.token());
        assertEquals(2, stored.getScore());
        assertEquals(1, stored.getOrderCount());
        Order order = ProtocolManager.Ins().getUserOrderList(uid, 1, 10).getOrders()[0];
        assertEquals("积木小车", order.getProductName());
        // The stored address joins city, district and street and leaves out the province: 深圳市 +
        // 南山区 + 1 Road.
        assertEquals("深圳市南山区1 Road", order.getUserAddress());

        // The expected first product after each sort; sort_item_score is pressed twice and the
        // first row flips from 积木城堡 to 积木小车, so a second press reverses the order.
        String[] firsts = {"积木小车", "积木城堡", "积木城堡", "积木小车"};
        int[] items = {R.id.sort_item_popura, R.id.sort_item_price, R.id.sort_item_score, R.id.sort_item_score};
        for (int i = 0; i < items.length; i++) {
            // Each sort is applied on the shop screen opened earlier, and rows waits for its
            // reload before reading.
            sortBy(shop, items[i]);
            assertEquals(firsts[i], rows(shop, R.id.product_name).get(0));
        }
    }
}
