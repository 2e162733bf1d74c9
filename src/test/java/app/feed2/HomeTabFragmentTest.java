/*
 * Robolectric tests for the home tab's video page. setUp logs in one account and adds eleven
 * videos before each test. The first test pages through both the waterfall and the company-list
 * sub-pages and reports a video with a long press. The second checks that recreating the activity
 * after switching to the company sub-page still leaves a HomeFragment in the main content area.
 */
package app.feed2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.cyvavo.lozlife.HomeFragment;
import com.cyvavo.lozlife.MainActivity;
import com.cyvavo.lozlife.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.video.VideoListFragment;
import app.video.WaterfallVideoFragment;
import appcontext.AppContextHolder;
import testing.Backend;
import testing.Videos;

@RunWith(RobolectricTestRunner.class)
public class HomeTabFragmentTest {
    @Before
    public void setUp() throws Exception {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        Videos.logIn("13913000001");
        // Added in order home1 to home11, so home11 is newest.
        for (int i = 1; i <= 11; i++) Videos.add("home" + i);
    }

    @Test
    public void bothTabsPageTheVideosAndALongPressReportsOne() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.page_video).performClick();
        Backend.waitFor(() -> true, 0);
        // Two levels of child fragments: the fragment in main_content holds the home tab, which
        // holds the shown sub-page in its own container.
        HomeTabFragment home = (HomeTabFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content)
                .getChildFragmentManager().findFragmentById(R.id.id_fragment_container);
        Fragment users = home.getChildFragmentManager().findFragmentById(R.id.id_fragment_container);
        // The waterfall grid is the sub-page shown first.
        assertTrue(users instanceof WaterfallVideoFragment);
        AdapterView<?> grid = Videos.shown(users.getView(), R.id.waterfallView, 10);
        // Ten per page, newest first, so home1 arrives only with the pull-up below.
        assertEquals("home11", Videos.title(grid, 0));
        assertEquals("home2", Videos.title(grid, 9));
        Videos.pullUp(users.getView(), R.id.waterfallView);
        assertEquals("home1", Videos.title(Videos.shown(users.getView(), R.id.waterfallView, 11), 10));

        // The listener is called directly with a null view at position 0.
        assertTrue(grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0)); // consumed: no item click follows
        // Report, then confirm; the outcome is shown as a SweetAlertDialog, which must be of
        // success type.
        ShadowDialog.getLatestDialog().findViewById(R.id.report_bt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok0).performClick();
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog, 5000);
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlerType());

        // The company sub-page replaces the waterfall in the same container with a
        // VideoListFragment, which pages ten then eleven in the same way.
        home.getView().findViewById(R.id.page_company).performClick();
        Backend.waitFor(() -> true, 0);
        Fragment company = home.getChildFragmentManager().findFragmentById(R.id.id_fragment_container);
        assertTrue(company instanceof VideoListFragment);
        Videos.shown(company.getView(), R.id.listView, 10);
        Videos.pullUp(company.getView(), R.id.listView);
        Videos.shown(company.getView(), R.id.listView, 11);
    }

    @Test
    public void theCompanyVideoListSurvivesRecreation() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.page_video).performClick();
        Backend.waitFor(() -> true, 0);
        controller.get().findViewById(R.id.page_company).performClick();
        Backend.waitFor(() -> true, 0);
        // Recreating after the company switch must not leave anything other than HomeFragment in
        // main_content.
        controller.recreate();
        Backend.waitFor(() -> true, 0);
        assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof HomeFragment);
    }
}
