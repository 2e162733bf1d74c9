/*
 * Tests the wallpaper grid and the large-image pager it opens. After login the grid loads two
 * wallpapers. Tapping the second starts the pager with the list of image paths and the tapped
 * index, and the pager shows its position.
 */
package com.cyvavo.lozlife.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.cyvavo.circle4friends.ImagePagerExtActivity;
import com.cyvavo.circle4friends.model.ImagesInfo;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import appcontext.AppContextHolder;
import testing.Backend;

@RunWith(RobolectricTestRunner.class)
public class WallpaperActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Backend.start();
        AppContextHolder.init(app);
    }

    @Test
    public void theWallpapersShowInAGridAndATapShowsOneLarge() {
        int uid = Accounts.login("13914000004");
        WallpaperActivity screen = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
        screen.onWindowFocusChanged(true);
        PullToRefreshGridView pull = screen.findViewById(R.id.gridView);
        GridView grid = pull.getRefreshableView();
        // Waits up to 10000 ms for both wallpapers to be laid out.
        Backend.waitFor(() -> grid.getChildCount() == 2, 10000);
        assertEquals("绿", ((TextView) grid.getChildAt(0).findViewById(R.id.title_tv)).getText().toString());
        // After this load, only pulling from the start is enabled on the grid.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, pull.getMode());

        grid.performItemClick(grid.getChildAt(1), 1, 0);
        Intent large = shadowOf(screen).getNextStartedActivityForResult().intent;
        ImagesInfo images = large.getParcelableExtra("images");
        // The tapped position 1 is passed as the index, and path 1 matches the second photo in the
        // backend's first page of 10.
        assertEquals(1, images.getIndex());
        assertEquals(ProtocolManager.Ins().getWallPaperList(uid, 1, 10).getPhotos()[1].getImageURL(), images.getPaths().get(1));
        ImagePagerExtActivity pager = Robolectric.buildActivity(ImagePagerExtActivity.class, large).setup().get();
        // The counter is one-based: index 1 of 2 images reads 2/2.
        assertEquals("2/2", ((TextView) pager.findViewById(R.id.count_tv)).getText().toString());
    }
}
