/*
 * Robolectric tests for the two image pagers. The first opens from PublishedActivity after two
 * photos are picked, and checks the page dots, saving to the media store and closing on a tap. The
 * second opens from the photo wall in PhotoEditActivity, and checks the page counter and the
 * address handed back on delete. Before each test, setUp starts the backend, hands over the
 * application and grants storage and camera permissions; photo() writes real PNG files into the
 * cache directory.
 */
package com.cyvavo.circle4friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.cyvavo.lozlife.friends.PublishedActivity;
import com.cyvavo.lozlife.me.Accounts;
import com.cyvavo.lozlife.me.PhotoEditActivity;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.cyvavo.vpimagecropper.DeleteImageDialog;
import com.cyvavo.vpimagecropper.SaveImageDialog;
import com.cyvavo.circle4friends.widgets.PhotoViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import appcontext.AppContextHolder;
import testing.Backend;
import uk.co.senab.photoview.PhotoView;

@RunWith(RobolectricTestRunner.class)
public class ImagePagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Backend.start();
        AppContextHolder.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
    }

    private String photo(String name) throws Exception {
        File f = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // An 80 × 60 bitmap, so the saved width checked later is 80.
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    private static PhotoView page(Activity pager) {
        ViewGroup group = pager.findViewById(R.id.pager);
        // Takes the image from the pager's first child view, which is not necessarily the current
        // page.
        return group.getChildAt(0).findViewById(R.id.image);
    }

    @Test
    public void thePickedPhotosSwipeWithTheirDotsSaveToTheGalleryAndATapCloses() throws Exception {
        PublishedActivity publish = Robolectric.buildActivity(PublishedActivity.class).setup().get();
        GridView grid = publish.findViewById(com.cyvavo.lozlife.R.id.noScrollgridview);
        // Item 0 of the empty publish grid opens the picker for a result, which is answered with
        // two file paths.
        grid.performItemClick(null, 0, 0);
        Intent selector = shadowOf(publish).getNextStartedActivityForResult().intent;
        shadowOf(publish).receiveResult(selector, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(photo("a.png"), photo("b.png")))));
        // Item 1 opens the pager on the second photo, which is why dot 1 is selected at first.
        grid.performItemClick(null, 1, 0);
        ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, shadowOf(publish).getNextStartedActivity()).setup().get();

        ViewGroup dots = pager.findViewById(R.id.guideGroup);
        assertEquals(View.VISIBLE, dots.getVisibility());
        assertEquals(2, dots.getChildCount());
        assertTrue(dots.getChildAt(1).isSelected());
        ((PhotoViewPager) pager.findViewById(R.id.pager)).setCurrentItem(0);
        // Moving to page 0 must move the selection to dot 0 and clear dot 1.
        assertTrue(dots.getChildAt(0).isSelected());
        assertFalse(dots.getChildAt(1).isSelected());

        // Waits until the first page's image has been decoded.
        Backend.waitFor(() -> page(pager).getDrawable() != null, 10000);
        long t = SystemClock.uptimeMillis();
        // A down event with no up, followed by a second of idle main-looper time, is what brings
        // up the save dialog here.
        page(pager).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((SaveImageDialog) ShadowDialog.getLatestDialog()).getSaveButton().performClick();
        Backend.waitFor(() -> ShadowToast.getLatestToast() != null, 10000);
        // The first insert must target external images and record the bitmap's 80 px width.
        ShadowContentResolver.InsertStatement saved = shadowOf(app.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.getUri());
        assertEquals(80, (int) saved.getContentValues().getAsInteger(MediaStore.Images.ImageColumns.WIDTH));
        // Strips the text that save_image_ok gives for an empty argument, leaving the file path;
        // this only works when the path placeholder ends the string.
        File stored = new File(ShadowToast.getTextOfLatestToast().substring(pager.getString(R.string.save_image_ok, "").length()));
        assertTrue(stored.length() > 0);
        // A later update must record the saved file's byte length as SIZE.
        assertEquals(stored.length(), (long) shadowOf(app.getContentResolver()).getUpdateStatements().get(0).getContentValues().getAsLong(MediaStore.Images.ImageColumns.SIZE));

        // The tap listener is called directly at the photo's centre, 0.5 by 0.5, and must finish
        // the pager.
        page(pager).getOnPhotoTapListener().onPhotoTap(page(pager), 0.5f, 0.5f);
        assertTrue(pager.isFinishing());
    }

    @Test
    public void theDeletableViewerCountsItsPagesAndHandsBackTheShownAddress() throws Exception {
        int uid = Accounts.login("13916000001");
        // Two wall photos are uploaded, so the grid and the pager each hold two.
        ProtocolManager.Ins().addUserPicWall(uid, Accounts.token(), photo("w1.png"), "png");
        ProtocolManager.Ins().addUserPicWall(uid, Accounts.token(), photo("w2.png"), "png");
        PhotoEditActivity wall = Robolectric.buildActivity(PhotoEditActivity.class).setup().get();
        wall.onWindowFocusChanged(true);
        GridView grid = ((PullToRefreshGridView) wall.findViewById(com.cyvavo.lozlife.R.id.gridView)).getRefreshableView();
        // Polls until the adapter shows both photos.
        Backend.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2, 10000);
        grid.performItemClick(null, 1, 1);
        ImagePagerExtActivity pager = Robolectric.buildActivity(ImagePagerExtActivity.class,
                shadowOf(wall).getNextStartedActivityForResult().intent).setup().get();
        TextView count = pager.findViewById(R.id.count_tv);
        // Opened on item 1, the counter reads index plus one over the total: 1 + 1 = 2, so "2/2".
        assertEquals("2/2", count.getText().toString());
        ((PhotoViewPager) pager.findViewById(R.id.pager)).setCurrentItem(0);
        assertEquals("1/2", count.getText().toString());

        // Delete, then confirm in the dialog; the pager must set RESULT_OK with the shown photo's
        // url.
        pager.findViewById(R.id.photo_delete_bt).performClick();
        ((DeleteImageDialog) ShadowDialog.getLatestDialog()).getDeleteButton().performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(pager).getResultCode());
        // Page 0 is shown now, so the expected url is that of the first stored wall photo.
        assertEquals(ProtocolManager.Ins().getUserPicWall(uid, 1, 10).getPhotos()[0].getImageUrl(),
                shadowOf(pager).getResultIntent().getStringExtra("delete_url"));
    }
}
