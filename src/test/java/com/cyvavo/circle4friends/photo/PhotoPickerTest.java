/*
 * Robolectric tests for the album picker, AlnumerActivity, and its image grid, backed by a content
 * provider registered under the media authority whose query rows the tests set. setUp writes three
 * 40 × 30 PNGs into one bucket named Camera and points CropTest at the directory two levels above
 * the picker's screenshot directory; tearDown undoes that. The first test covers a camera shot,
 * the selection limit of two, unticking in the review dialog and the paths handed back in
 * BitmapCache. The second removes the rows so queries fail, and the third checks ImageLoader
 * without a callback.
 */
package com.cyvavo.circle4friends.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvavo.circle4friends.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import app.gallery.BitmapCache;
import testing.Backend;
import com.cyvavo.vpimagecropper.CropTest;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A one-slot array lets the static provider class and the tests share one cursor; null makes
     * every query throw.
     */
    static final MatrixCursor[] rows = new MatrixCursor[1];

    /** The device's media store: the rows set by the test, or a refusal when there are none. */
    public static class Store extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            if (rows[0] == null) throw new SecurityException("no read permission");
            // Thumbnail queries get an empty cursor with the asked columns, and any other query
            // gets the shared rows.
            return uri.toString().contains("thumbnails") ? new MatrixCursor(p) : rows[0];
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues v) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        // BitmapCache.paths is static and is checked by index, so it is emptied before each test.
        BitmapCache.clearCache();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        rows[0] = new MatrixCursor(new String[]{Media._ID, Media.BUCKET_ID, Media.PICASA_ID, Media.DATA, Media.DISPLAY_NAME,
                Media.TITLE, Media.SIZE, Media.BUCKET_DISPLAY_NAME});
        for (int i = 0; i < 3; i++) {
            File f = new File(app.getCacheDir(), i + ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Each row has id i, bucket id 7, its file path, size 100 and bucket name Camera, so
            // the albums show one Camera bucket with count 3.
            rows[0].addRow(new Object[]{i, 7, null, f.getPath(), i + ".png", "" + i, 100, "Camera"});
        }
        // Registered under the media authority, which MediaStore URIs use.
        Robolectric.buildContentProvider(Store.class).create("media");
        // Reads the picker's private static screenshotDir by reflection and hands its grandparent
        // directory to CropTest.storage.
        Field shots = AlnumerActivity.class.getDeclaredField("screenshotDir");
        shots.setAccessible(true);
        CropTest.storage(((File) shots.get(null)).getParentFile().getParentFile());
    }

    @After
    public void tearDown() throws Exception {
        CropTest.forgetRoots();
    }

    private AlnumerActivity open() {
        // A maximum of two photos per pick.
        return Robolectric.buildActivity(AlnumerActivity.class, new Intent(app, AlnumerActivity.class).putExtra("max", 2)).setup().get();
    }

    @Test
    public void aShotAndTheTickedPhotosUpToTheMaximumAreHandedBackInBitmapCache() {
        AlnumerActivity albums = open();
        ((GridView) albums.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        // Grid item 0 is the camera entry, which starts an image capture for a result with an
        // EXTRA_OUTPUT URI.
        Intent camera = shadowOf(albums).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The result carries no data, so the picker must rely on the output URI it chose: the
        // first path's file name equals that URI's last segment.
        shadowOf(albums).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(albums).getResultCode());
        assertEquals(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment(), new File(BitmapCache.paths.get(0)).getName());
        assertEquals(1, BitmapCache.paths.size());

        // Reopened without clearing, so the shot stays at paths index 0.
        albums = open();
        GridView buckets = albums.findViewById(R.id.gridview);
        // Child 1 is the Camera bucket, since child 0 is the camera entry.
        assertEquals("Camera", ((TextView) buckets.getChildAt(1).findViewById(R.id.name)).getText().toString());
        assertEquals("3", ((TextView) buckets.getChildAt(1).findViewById(R.id.count)).getText().toString());
        buckets.performItemClick(null, 1, 1);
        Intent album = shadowOf(albums).getNextStartedActivityForResult().intent;
        ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class, album).setup().get();
        assertEquals("Camera", ((TextView) grid.findViewById(R.id.title)).getText().toString());
        GridView images = grid.findViewById(R.id.gridview);
        // Ticks all three images; the third is refused with the max toast, and the next button
        // reads finish for two.
        for (int i = 0; i < 3; i++) images.getChildAt(i).findViewById(R.id.image).performClick();
        // Lets the main looper run posted work before the toast is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(grid.getString(R.string.max_select_count, 2), ShadowToast.getTextOfLatestToast());
        assertEquals(grid.getString(R.string.finish, 2), ((TextView) grid.findViewById(R.id.next)).getText().toString());

        grid.findViewById(R.id.review).performClick();
        android.app.Dialog review = ShadowDialog.getLatestDialog();
        // Review opens on the first of the two ticked photos, 0.png, and the radio button unticks
        // it, dropping the count to one.
        assertEquals("1/2", ((TextView) review.findViewById(R.id.title)).getText().toString());
        review.findViewById(R.id.radioButton).performClick();
        review.findViewById(R.id.back).performClick();
        assertEquals(grid.getString(R.string.finish, 1), ((TextView) grid.findViewById(R.id.next)).getText().toString());
        grid.findViewById(R.id.next).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(grid).getResultCode());
        // Handing the grid's result back must finish the album screen with RESULT_OK and leave
        // 1.png, the one still ticked, at paths index 1 after the shot.
        shadowOf(albums).receiveResult(album, Activity.RESULT_OK, shadowOf(grid).getResultIntent());
        assertTrue(albums.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(albums).getResultCode());
        assertEquals(new File(app.getCacheDir(), "1.png").getPath(), BitmapCache.paths.get(1));
    }

    @Test
    public void aDeviceWithNoReadableMediaSaysSo() {
        // With no rows the provider throws, and the picker must show the permission toast and keep
        // only one grid entry.
        rows[0] = null;
        AlnumerActivity albums = open();
        albums.onWindowFocusChanged(true);
        assertEquals("请确认程序是否有 \"读/写\" 权限!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((GridView) albums.findViewById(R.id.gridview)).getCount());
    }

    @Test
    public void anImageLoadedWithoutACallbackIsShownInItsView() {
        ImageView view = new ImageView(app);
        String path = new File(app.getCacheDir(), "1.png").getPath();
        // Loads the same file for both path arguments with a null callback; the bitmap must still
        // reach the view.
        new ImageLoader().loadImage(view, path, path, null);
        Backend.waitFor(() -> ((BitmapDrawable) view.getDrawable()).getBitmap() != null, 5000);
    }
}
