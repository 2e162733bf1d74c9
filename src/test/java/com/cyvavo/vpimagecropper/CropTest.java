/*
 * Robolectric tests, with native graphics so that bitmaps hold real pixels, of picking a picture
 * from the camera or the gallery and cropping it to a width-to-height rate. setUp grants the
 * storage and camera permissions and mounts external storage. FileProvider's cached roots are
 * cleared after each test, and by storage, so that file URIs follow the current test's storage.
 * crop runs the ClipImageActivity that was started and delivers its result either to the host
 * activity or straight to the chooser. The tests cover a square crop for the profile head on
 * MeEditActivity, a half-height crop through a bare chooser, an unreadable file and a gallery row
 * that no longer exists.
 */
package com.cyvavo.vpimagecropper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvavo.lozlife.me.Accounts;
import com.cyvavo.lozlife.me.MeEditActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import androidx.core.content.FileProvider;

import appcontext.AppContextHolder;
import callback.CropResultListener;
import testing.Backend;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Backend.start();
        AppContextHolder.init(app);
        // Granting these up front lets the camera and gallery choices start without a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * A picker's folders were made from the storage of the test that first loaded it, and FileProvider keeps the
     * roots of the test that first used it: both are set to the picker's storage.
     */
    public static void storage(File root) throws Exception {
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        forgetRoots();
    }

    @After
    public void tearDown() throws Exception {
        // Clearing after each test makes the next test's FileProvider rebuild its roots from that
        // test's storage.
        forgetRoots();
    }

    public static void forgetRoots() throws Exception {
        // Reaches androidx FileProvider's private static cache of path strategies by reflection;
        // emptying it forces the roots to be read again on next use.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    private static File picture(File f) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // The 400 by 200 picture is wider than tall, so a crop rate shows in the result: a
            // rate of 1 gives a square, and a rate of 0.5 gives a height that is half the width.
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** Runs the crop screen that the chooser started and hands its result back the way the host does. */
    private static Intent crop(Activity host, PhotoChooseDialog chooser) {
        Intent crop = shadowOf(host).getNextStartedActivityForResult().intent;
        ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, crop).setup().get();
        // The crop screen may already be finishing after setup, as it is for an unreadable
        // picture; ok is tapped only while it is still open.
        if (!clip.isFinishing()) clip.findViewById(R.id.ok_bt).performClick();
        // A plain host delivers the result through the framework; a chooser on a bare Activity
        // gets no forwarded results, so its onActivityResult is called directly with request code
        // 0x1329.
        if (chooser == null) shadowOf(host).receiveResult(crop, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        else chooser.onActivityResult(0x1329, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        return crop;
    }

    @Test
    public void aCameraShotIsCroppedSquareForTheHeadAndAnUnreadablePictureIsRefused() throws Exception {
        Accounts.login("13916000002");
        // The picker's storage directory becomes external storage, so the camera's output URI
        // resolves there.
        storage(PhotoChooseDialog.externalStorageDir);
        MeEditActivity edit = Robolectric.buildActivity(MeEditActivity.class).setup().get();
        edit.findViewById(com.cyvavo.lozlife.R.id.me_head_icon).performClick();
        assertEquals("更换头像", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
        // button1 is the camera choice, which the started intent's capture action confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Plays the camera: it writes a 400 by 200 PNG to the output URI that the screen passed to
        // the capture intent.
        try (OutputStream shot = app.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, shot);
        }
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
        // The head crop asks for a rate of 1, and the resulting head bitmap has equal sides.
        assertEquals(1f, crop(edit, null).getFloatExtra("rate", 0), 0);
        Bitmap head = ((BitmapDrawable) ((ImageView) edit.findViewById(com.cyvavo.lozlife.R.id.me_head_icon)).getDrawable()).getBitmap();
        assertEquals(head.getWidth(), head.getHeight());

        edit.findViewById(com.cyvavo.lozlife.R.id.me_head_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        File broken = new File(app.getCacheDir(), "broken.png");
        // An empty file can be picked but not decoded, so the crop ends with the add_image_error
        // toast.
        new FileOutputStream(broken).close();
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(broken)));
        crop(edit, null);
        assertEquals(edit.getString(com.cyvavo.lozlife.R.string.add_image_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCroppedAreaHasTheAskedRate() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoChooseDialog chooser = new PhotoChooseDialog(host, "", 0.5f);
        // A one-element array lets the anonymous listener hand the cropped path back to the test.
        String[] cropped = new String[1];
        chooser.setListener(new CropResultListener() {
            @Override
            public void onCropSuccess(String path) {
                cropped[0] = path;
            }

            @Override
            public void onCropFailure(String message) {
            }
        });
        chooser.show();
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        // The gallery intent is only taken off the queue, and the pick is answered directly with
        // request code 4904.
        shadowOf(host).getNextStartedActivityForResult();
        chooser.onActivityResult(4904, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(new File(app.getCacheDir(), "p.png")))));
        crop(host, chooser);
        Bitmap cut = BitmapFactory.decodeFile(cropped[0]);
        // Height is width times 0.5, truncated: a 400 pixel wide cut must be 200 pixels high.
        assertEquals((int) (cut.getWidth() * 0.5f), cut.getHeight());
    }

    /** A gallery whose picture has been deleted: the query finds no row. */
    public static class EmptyGallery extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // An empty cursor with the asked columns, so any lookup finds no row.
            return new MatrixCursor(projection);
        }

        public String getType(Uri uri) {
            return "image/png";
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aGalleryPictureThatIsGoneIsReportedNotFound() {
        // Registers the empty provider under the authority "gallery", which the picked URI below
        // uses.
        Robolectric.setupContentProvider(EmptyGallery.class, "gallery");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoChooseDialog chooser = new PhotoChooseDialog(host, "", 1f);
        chooser.show();
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        shadowOf(host).getNextStartedActivityForResult();
        chooser.onActivityResult(4904, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/images/7")));
        assertEquals("Picture not found", ShadowToast.getTextOfLatestToast());
        // A missing picture reports "Picture not found" and starts no crop screen.
        assertNull(shadowOf(host).getNextStartedActivityForResult());
    }
}
