/*
 * Robolectric test of the order list and order detail screens. A user exchanges a product for an
 * order, the order's status is set to 2 through the shop endpoint, and OrderActivity must list it
 * with the label 已发货. Confirming receipt in OrderDetailActivity must disable the button and set
 * state 3 on the server. The list row must also change once the detail's result is handed back.
 */
package com.cyvavo.lozlife.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Parcel;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.protocol.Order;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import appcontext.AppContextHolder;
import testing.Backend;
import util.HttpClientUtil;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class OrderActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Backend.start();
        AppContextHolder.init(app);
    }

    @Test
    public void aSentOrderShowsInTheListAndConfirmingItsReceiptSignsIt() throws Exception {
        int uid = Accounts.login("13914000009");
        for (int i = 0; i < 5; i++) ProtocolManager.Ins().getAddTopic(uid, Accounts.token(), "post " + i, 0, 0, "", false, "", false);
        int product = ProtocolManager.Ins().getProductList(uid, 1, 10, 7).getProducts()[1].getProductId();
        // The exchange reply's message is taken as the new order's code, which is used in the
        // status call and in later checks.
        String code = ProtocolManager.Ins().getExchangeProduct(uid, Accounts.token(), product, "Li", "13914000009", "深圳市", "南山区", "1 Road", "").getMsg();
        // the shop ships it
        HttpClientUtil.get(ProtocolManager.Ins().get_Host() + "user/ModifyOrderStatus?uid=" + uid + "&usertoken=" + Accounts.token()
                + "&ordercode=" + code + "&status=2", 6000, "utf8");

        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class).setup().get();
        orders.onWindowFocusChanged(true);
        Backend.waitFor(() -> ScoreShopTest.rows(orders, R.id.order_state).size() == 1, 10000);
        assertEquals("已发货", ScoreShopTest.rows(orders, R.id.order_state).get(0));
        ListView list = ((PullToRefreshListView) orders.findViewById(R.id.listView)).getRefreshableView();
        // Position 1 is the one order; position 0 of the list is not an item.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent open = shadowOf(orders).getNextStartedActivityForResult().intent;
        Parcel parcel = Parcel.obtain();
        open.writeToParcel(parcel, 0);
        // The parcel is rewound to 0 so the Intent is read back from its start.
        parcel.setDataPosition(0);
        // the detail screen gets its own copy of the order, as across processes
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
        // The original intent must still hold the order under the key order, with the code from
        // the exchange.
        assertEquals(code, ((Order) open.getParcelableExtra("order")).getOrderCode());
        assertTrue(detail.findViewById(R.id.order_sure_bt).isEnabled());
        detail.findViewById(R.id.order_sure_bt).performClick();
        // The button must be disabled once the receipt confirmation has gone through.
        Backend.waitFor(() -> !detail.findViewById(R.id.order_sure_bt).isEnabled(), 10000);
        assertEquals("已签收", ((TextView) detail.findViewById(R.id.order_state)).getText().toString());
        // The server's first order must now report state 3.
        assertEquals(3, ProtocolManager.Ins().getUserOrderList(uid, 1, 10).getOrders()[0].getOrderState().toInt());

        detail.findViewById(R.id.back_bt).performClick();
        assertTrue(detail.isFinishing());
        // Handing the detail's result back must update the list row at once, while the list screen
        // itself stays open.
        shadowOf(orders).receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals("已签收", ScoreShopTest.rows(orders, R.id.order_state).get(0));
        assertFalse(orders.isFinishing());
    }
}
