/*
 * Tests the parts search screen and holds the next helper, which the order-form tests also use.
 * The helper takes the last activity its caller started for a result, checks the class and request
 * code, and builds that activity from the same intent. Building from the same intent lets returnTo
 * replay results later. The test first answers the complete-your-account prompt through the info
 * screen. It then searches, opens the order screen for the first result, and opens the component
 * screen from the bottom bar.
 */
package com.cyvavo.lozlife.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.account.PerfectInfoActivity;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import appcontext.AppContextHolder;
import testing.Backend;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class PartsSearchActivityTest {
    @Before
    public void setUp() {
        Backend.start();
        AppContextHolder.init(RuntimeEnvironment.getApplication());
    }

    /** Starts a screen from the intent its caller started for a result. */
    static <T extends Activity> T next(Activity from, Class<T> type, int requestCode) {
        // Reads the next start-for-result recorded on the caller; if nothing was started for a
        // result, the following lines fail.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        // The activity is built from the started intent itself, so its getIntent() is the intent
        // the caller recorded, which returnTo needs to match the result.
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    @Test
    public void anIncompleteAccountCompletesItThenSearchesAndOrdersPartsOrAComponent() {
        int uid = Accounts.login("13915000001");
        PartsSearchActivity search = Robolectric.buildActivity(PartsSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PartsSearchActivity.class)).setup().get();
        search.onWindowFocusChanged(true);
        // With an account that is not yet complete, focusing the search screen has shown a prompt
        // dialog, and accepting it opens the info screen with request code 112.
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.dialog_ok).performClick();
        PerfectInfoActivity info = next(search, PerfectInfoActivity.class, 112);
        ((EditText) info.findViewById(R.id.email_tx)).setText("a15@example.com");
        info.findViewById(R.id.finish_bt).performClick();
        Backend.waitFor(info::isFinishing, 10000);
        // The server has to hold the email entered on the info screen.
        assertEquals("a15@example.com", ProtocolManager.Ins().getUserInfo(uid, Accounts.token()).getEmailCompletion());
        search.onWindowFocusChanged(true);
        // After the account is completed, focusing the screen again must leave the earlier prompt
        // closed.
        assertFalse(ask.isShowing());

        EditText keyword = search.findViewById(R.id.search_keywork);
        shadowOf(search).setCurrentFocus(keyword);
        keyword.setText("小车");
        search.findViewById(R.id.search_bt).performClick();
        PullToRefreshListView pull = search.findViewById(R.id.listView);
        // The search counts as done when the list stops refreshing, with a 10000 ms limit.
        Backend.waitFor(() -> !pull.isRefreshing(), 10000);
        ListView list = pull.getRefreshableView();
        int product = ProtocolManager.Ins().getPartsProductPage("小车", 1, 10).getProducts()[0].getProductId();
        // The item at position 1 has to open the first product (index 0) of the same search, so
        // position 0 is not a product row; the order screen gets request code 157.
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertEquals(product, next(search, PartsOrderAddActivity.class, 157).getIntent().getIntExtra("product_id", 0));
        search.findViewById(R.id.bottom_bar).performClick();
        // The bottom bar opens the component order screen with request code 152.
        next(search, ComponentOrderAddActivity.class, 152);
    }
}
