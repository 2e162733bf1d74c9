/*
 * Tests ordering the parts of a product, and holds the static helpers that both order-form tests
 * share. text reads a TextView, dialogOk and confirmSuccess press buttons on the latest dialog,
 * fillAndCommit sets the area and address and commits, and returnTo replays a finished screen's
 * result into its caller. The test picks a part up to its count limit and follows the submit into
 * the edit form. It checks phone validation, commits, and then compares the stored order with what
 * was selected. The helpers must be called in the order the screens appear, since each one acts on
 * the latest dialog or on the form's finishing state.
 */
package com.cyvavo.lozlife.components;

import static com.cyvavo.lozlife.components.PartsSearchActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.me.Accounts;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.mode.PartsOrder;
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
import org.robolectric.shadows.ShadowToast;

import appcontext.AppContextHolder;
import testing.Backend;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class PartsOrderAddActivityTest {
    @Before
    public void setUp() {
        // The backend has to be running and the context holder set up before any activity or
        // protocol call.
        Backend.start();
        AppContextHolder.init(RuntimeEnvironment.getApplication());
    }

    static String text(View v, int id) {
        // The view found under id must be a TextView; any other type fails the cast.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static void dialogOk() {
        // Acts on whichever dialog opened last, so it must be called right after the action that
        // shows the confirmation.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
    }

    /** Confirms the shown SweetAlertDialog once it reports success. */
    static void confirmSuccess() {
        // The latest dialog has to be a SweetAlertDialog; the wait ends once its type becomes
        // SUCCESS_TYPE, or fails after 10000 ms.
        Backend.waitFor(() -> ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlerType() == SweetAlertDialog.SUCCESS_TYPE, 10000);
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
    }

    /** Fills the parts of the order form that start empty (area, address) and commits it. */
    static void fillAndCommit(Activity form) {
        // The area dialog's set button keeps its first entry, which reads "广东省-深圳市-南山区" only if
        // the area cache was loaded beforehand, as both tests do.
        form.findViewById(R.id.order_area_bt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.set).performClick();
        assertEquals("广东省-深圳市-南山区", text(form.getWindow().getDecorView(), R.id.order_area_bt));
        ((EditText) form.findViewById(R.id.order_address_et)).setText("1 Road");
        form.findViewById(R.id.order_commit_bt).performClick();
    }

    /** Hands the finished screen's result back to its caller. */
    static void returnTo(Activity caller, Activity done) {
        // Robolectric does not carry results between activities that were built on their own, so
        // the helper waits until the finished screen is finishing and checks for RESULT_OK. It
        // then replays the result into the caller, keyed by the intent the caller started.
        Backend.waitFor(done::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(done).getResultCode());
        shadowOf(caller).receiveResult(done.getIntent(), Activity.RESULT_OK, shadowOf(done).getResultIntent());
    }

    @Test
    public void theSelectedPartsOfAProductAreOrderedAndTheOrderIsStored() {
        int uid = Accounts.login("13915000002");
        // The area cache is filled from the backend so that fillAndCommit can select the default
        // area.
        DataManager.Ins().setAreasCache(ProtocolManager.Ins().GetAreas());
        // The first product on the unfiltered first page supplies the id the add screen is opened
        // with.
        int product = ProtocolManager.Ins().getPartsProductPage("", 1, 10).getProducts()[0].getProductId();
        PartsOrderAddActivity add = Robolectric.buildActivity(PartsOrderAddActivity.class,
                new Intent().putExtra("product_id", product)).setup().get();
        add.onWindowFocusChanged(true);
        ListView list = ((PullToRefreshListView) add.findViewById(R.id.listView)).getRefreshableView();
        // The wait ends when three child views are laid out; the part under test is the child at
        // index 1.
        Backend.waitFor(() -> list.getChildCount() == 3, 10000);
        View part = list.getChildAt(1);
        assertEquals("3002", text(part, R.id.parts_no));
        // Three presses against a limit of two: the third press opens the "超出数量限制" dialog and the
        // count stays at "2".
        for (int i = 0; i < 3; i++) part.findViewById(R.id.parts_add_bt).performClick();
        assertEquals("超出数量限制", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_title));
        assertEquals("2", text(part, R.id.parts_count));
        // The footer sums the chosen parts, here 2.
        assertEquals("共选择了2个配件", text(add.getWindow().getDecorView(), R.id.select_count));
        add.findViewById(R.id.submit).performClick();

        // Submitting starts the edit form for a result with request code 158.
        PartsEditActivity form = next(add, PartsEditActivity.class, 158);
        EditText phone = form.findViewById(R.id.order_tel_et);
        phone.setText("12345");
        form.findViewById(R.id.order_commit_bt).performClick();
        // A five-digit phone number is refused with the register-phone toast and nothing is
        // committed, so the valid number is typed in before the real commit.
        assertEquals(form.getString(R.string.register_phone_error), ShadowToast.getTextOfLatestToast());
        phone.setText("13915000002");
        ((EditText) form.findViewById(R.id.order_shop_et)).setText("Shop A");
        fillAndCommit(form);
        dialogOk();
        confirmSuccess();
        returnTo(add, form);
        // The add screen's result has "who" 157, the same request code the search screen uses to
        // open it.
        assertEquals(157, shadowOf(add).getResultIntent().getIntExtra("who", 0));

        // The newest stored order has to carry the product number, the user name derived from the
        // login phone, the typed address and the count of 2.
        PartsOrder order = ProtocolManager.Ins().getPartsOrderPage(uid, Accounts.token(), 1, 10).getParts()[0];
        assertEquals("K001", order.getProdcutNo());
        assertEquals("u13915000002", order.getUserName());
        assertEquals("1 Road", order.getAddress());
        assertEquals(2, order.getDetailList()[0].getDetailCount());
    }
}
