/*
 * Exercises the wheel pickers used by the profile editor and by the parts order form. The country
 * picker is opened from the profile edit screen, and its visible rows are checked for name and
 * flag. Moving a wheel and pressing set writes the chosen country back to the screen. The second
 * half clears the cached area data so the bundled areas are used, and submits a parts order to
 * reach the area picker. It then steers the province and area wheels, checks the joined district
 * text, submits again and waits for the order to appear on the backend.
 */
package com.cyvavo.countrylibrary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvavo.countrylibrary.widget.WheelView;
import com.cyvavo.lozlife.components.PartsEditActivity;
import com.cyvavo.lozlife.me.Accounts;
import com.cyvavo.lozlife.me.MeEditActivity;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.mode.PartsInfo;
import com.cyvavo.lozlife.protocol.ProtocolManager;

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
public class PickerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Backend.start();
        AppContextHolder.init(app);
    }

    /**
     * Reads the text of the TextView found by id under v; the view with that id must be a TextView
     * or the cast fails.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Moves the wheel to the given item and returns it, so a caller can read its rows; the tests
     * then read child 2 as the row for that item.
     */
    private static WheelView wheel(Dialog picker, int id, int item) {
        WheelView wheel = picker.findViewById(id);
        wheel.setCurrentItem(item);
        return wheel;
    }

    @Test
    public void theCountryWheelShowsFlagsAndTheAreaWheelsGiveTheDistrictOfTheChoice() {
        int uid = Accounts.login("13916000003");
        MeEditActivity edit = Robolectric.buildActivity(MeEditActivity.class).setup().get();
        edit.findViewById(com.cyvavo.lozlife.R.id.me_country).performClick();
        Dialog countries = ShadowDialog.getLatestDialog();
        // Child 2 of the country wheel is the row the test treats as the current choice; on
        // opening it is the 中国 row, and its flag must be created from the flag_cn drawable.
        View china = ((WheelView) countries.findViewById(R.id.country_wheel)).getChildAt(2);
        assertEquals("中国", text(china, R.id.country_item_name));
        assertEquals(R.drawable.flag_cn, shadowOf(((ImageView) china.findViewById(R.id.country_item_flag)).getDrawable()).getCreatedFromResId());
        // Moving the wheel to item 40 puts 土耳其 in child 2, and pressing set must copy that same
        // name into the me_country view.
        assertEquals("土耳其", text(wheel(countries, R.id.country_wheel, 40).getChildAt(2), R.id.country_item_name));
        countries.findViewById(R.id.set).performClick();
        assertEquals("土耳其", text(edit.getWindow().getDecorView(), com.cyvavo.lozlife.R.id.me_country));

        // no place data came from the server at launch: the bundled areas serve
        DataManager.Ins().setAreasCache("");
        DataManager.Ins().getUserInfo().setDistrictName("广东省-深圳市-西乡");
        // The first product and its parts come from the backend, and one part is marked with a
        // count of 1 so the form has something to order when it is committed.
        int product = ProtocolManager.Ins().getPartsProductPage("", 1, 10).getProducts()[0].getProductId();
        PartsInfo[] parts = ProtocolManager.Ins().getPartsPage(product, 1, 10).getParts();
        parts[0].setSelectCount(1);
        PartsEditActivity form = Robolectric.buildActivity(PartsEditActivity.class, new Intent(app, PartsEditActivity.class)
                .putExtra("product_id", product).putExtra("parts", parts)).setup().get();
        ((EditText) form.findViewById(com.cyvavo.lozlife.R.id.order_tel_et)).setText("13916000003");
        ((EditText) form.findViewById(com.cyvavo.lozlife.R.id.order_address_et)).setText("1 Road");
        ((EditText) form.findViewById(com.cyvavo.lozlife.R.id.order_shop_et)).setText("Shop A");
        // The first commit, made before any area is picked, raises a dialog whose OK leads to the
        // area picker fetched next as the latest dialog.
        form.findViewById(com.cyvavo.lozlife.R.id.order_commit_bt).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.cyvavo.lozlife.R.id.dialog_ok).performClick();

        Dialog areas = ShadowDialog.getLatestDialog();
        // With the cache emptied, the province wheel is filled from the bundled areas and must
        // hold four entries.
        assertEquals(4, ((WheelView) areas.findViewById(R.id.province_wheel)).getViewAdapter().getItemsCount());
        // Selecting province 1 refills the city wheel, whose row at child 2 must then read 北京市,
        // and area item 2 must read 朝阳区.
        wheel(areas, R.id.province_wheel, 1);
        assertEquals("北京市", text(((WheelView) areas.findViewById(R.id.city_wheel)).getChildAt(2), R.id.item_name));
        assertEquals("朝阳区", text(wheel(areas, R.id.area_wheel, 2).getChildAt(2), R.id.item_name));
        areas.findViewById(R.id.set).performClick();
        // Pressing set joins province, city and area with hyphens into the text of the area
        // button.
        assertEquals("北京市-北京市-朝阳区", text(form.getWindow().getDecorView(), com.cyvavo.lozlife.R.id.order_area_bt));
        // No order exists before the second commit, so the count of 1 waited for below can only
        // come from that commit.
        assertEquals(0, ProtocolManager.Ins().getPartsOrderPage(uid, Accounts.token(), 1, 10).getParts().length);
        form.findViewById(com.cyvavo.lozlife.R.id.order_commit_bt).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.cyvavo.lozlife.R.id.dialog_ok).performClick();
        // The order is sent in the background, so the backend's order list is polled for up to ten
        // seconds.
        Backend.waitFor(() -> ProtocolManager.Ins().getPartsOrderPage(uid, Accounts.token(), 1, 10).getParts().length == 1, 10000);
    }
}
