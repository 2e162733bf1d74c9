/*
 * Robolectric test that a user page leads to that user's medals, and a medal to its products.
 * After a login and six posts, clicking the head icon opens MedalActivity. That screen must list
 * two medals and show the first one's name and progress. Tapping the second medal opens its
 * detail, whose one product opens ProductInfoActivity with that product attached.
 */
package com.cyvavo.lozlife.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.friends.UserPageActivity;
import com.cyvavo.lozlife.mode.MProductInfo;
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

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class MedalActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Backend.start();
        AppContextHolder.init(app);
    }

    /**
     * The row index serves as both the child view and the list position. The tests pass 1 for the
     * first item and 2 for the second, since position 0 is not an item.
     */
    private static void tapRow(android.app.Activity screen, int row) {
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.listView)).getRefreshableView();
        list.performItemClick(list.getChildAt(row), row, 0);
    }

    @Test
    public void aUsersPageOpensTheirMedalsAndAMedalShowsItsProgressAndProducts() {
        int uid = Accounts.login("13914000006");
        // The six posts are made before the medals load, which must then show 12% progress for the
        // first medal.
        for (int i = 0; i < 6; i++) ProtocolManager.Ins().getAddTopic(uid, Accounts.token(), "post " + i, 0, 0, "", false, "", false);
        UserPageActivity page = Robolectric.buildActivity(UserPageActivity.class,
                new Intent(app, UserPageActivity.class).putExtra("uid", uid)).setup().get();
        View head = page.findViewById(R.id.me_head_icon);
        // The head icon gets its click listener only after the page has loaded, so the wait is on
        // the listener and not on the view.
        Backend.waitFor(head::hasOnClickListeners, 10000);
        head.performClick();
        // The medals screen is started plainly, not for a result, and carries the user's uid as an
        // extra.
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(uid, open.getIntExtra("uid", 0));

        MedalActivity medals = Robolectric.buildActivity(MedalActivity.class, open).setup().get();
        medals.onWindowFocusChanged(true);
        Backend.waitFor(() -> ScoreShopTest.rows(medals, R.id.medal_name).size() == 2, 10000);
        assertEquals("达人", ScoreShopTest.rows(medals, R.id.medal_name).get(0));
        assertEquals(medals.getString(R.string.medal_finish) + "12%", ScoreShopTest.rows(medals, R.id.medal_finish).get(0));
        tapRow(medals, 2);
        // The detail is built from the intent the medal list started for a result.
        MedalDetailActivity detail = Robolectric.buildActivity(MedalDetailActivity.class,
                shadowOf(medals).getNextStartedActivityForResult().intent).setup().get();
        detail.onWindowFocusChanged(true);
        Backend.waitFor(() -> ScoreShopTest.rows(detail, R.id.product_name).size() == 1, 10000);
        assertEquals("新手", ((TextView) detail.findViewById(R.id.medal_name)).getText().toString());
        assertEquals(detail.getString(R.string.medal_finish) + "100%", ((TextView) detail.findViewById(R.id.medal_finish)).getText().toString());
        assertEquals("积木小车", ScoreShopTest.rows(detail, R.id.product_name).get(0));
        // Row 1 is the only product, and its intent must carry that product as a Parcelable under
        // the key product.
        tapRow(detail, 1);
        Intent product = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(ProductInfoActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("积木小车", ((MProductInfo) product.getParcelableExtra("product")).getProductName());
    }
}
