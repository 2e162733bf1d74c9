/*
 * Two Robolectric tests of the photo wall. The first adds an album picture to the user's own wall
 * and checks the score alert, the grid and the server list. It then deletes the picture in the
 * image pager and checks that both the grid and the server list are empty again. The second
 * uploads a photo for one user, logs in as another, opens the first user's page and long-presses
 * the photo to open PhotoWallActivity for its owner.
 */
package com.cyvavo.lozlife.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.GridView;
import android.widget.TextView;

import com.cyvavo.vpimagecropper.DeleteImageDialog;
import com.cyvavo.circle4friends.ImagePagerExtActivity;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.friends.UserPageActivity;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import appcontext.AppContextHolder;
import testing.Backend;

@RunWith(RobolectricTestRunner.class)
public class PhotoEditActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Backend.start();
        AppContextHolder.init(app);
    }

    @Test
    public void anAddedPhotoIsUploadedWithItsScoreAndDeletingItInTheViewerRemovesIt() throws Exception {
        int uid = Accounts.login("13914000003");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        PhotoEditActivity wall = Robolectric.buildActivity(PhotoEditActivity.class).setup().get();
        wall.onWindowFocusChanged(true);
        // The grid is fetched once and read again after each upload and delete.
        GridView grid = ((PullToRefreshGridView) wall.findViewById(R.id.gridView)).getRefreshableView();

        // An 80 by 60 PNG written to the cache dir is returned as the album pick.
        File photo = new File(app.getCacheDir(), "wall.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        wall.findViewById(R.id.add_photo_bt).performClick();
        // button2 of the chooser takes the album path, whose intent is answered with the file's
        // Uri.
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        Intent album = shadowOf(wall).getNextStartedActivityForResult().intent;
        shadowOf(wall).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The upload ends in a SweetAlertDialog. The test waits for its type to reach 2, and its
        // text must be get_score formatted with 1.
        Backend.waitFor(() -> ((cn.pedant.SweetAlert.SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlerType() == 2, 10000);
        TextView content = ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.content_text);
        assertEquals(wall.getString(R.string.get_score, 1), content.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // After the alert is confirmed, the grid must reach one photo and the server wall must
        // hold one entry.
        Backend.waitFor(() -> grid.getAdapter().getCount() == 1, 10000);
        assertEquals(1, ProtocolManager.Ins().getUserPicWall(uid, 1, 10).getPhotos().length);

        // A null view is passed to performItemClick; position 0 is the uploaded photo.
        grid.performItemClick(null, 0, 0);
        Intent viewer = shadowOf(wall).getNextStartedActivityForResult().intent;
        ImagePagerExtActivity pager = Robolectric.buildActivity(ImagePagerExtActivity.class, viewer).setup().get();
        pager.findViewById(R.id.photo_delete_bt).performClick();
        ((DeleteImageDialog) ShadowDialog.getLatestDialog()).getDeleteButton().performClick();
        // The delete button finishes the pager right away, before its result is handed back to the
        // wall.
        assertTrue(pager.isFinishing());
        shadowOf(wall).receiveResult(viewer, shadowOf(pager).getResultCode(), shadowOf(pager).getResultIntent());
        // After the pager's result reaches the wall, both the grid and the server wall must be
        // empty.
        Backend.waitFor(() -> grid.getAdapter().getCount() == 0, 10000);
        assertEquals(0, ProtocolManager.Ins().getUserPicWall(uid, 1, 10).getPhotos().length);
    }

    @Test
    public void aLongPressOnAnotherUsersPhotoOpensTheirWall() throws Exception {
        int owner = Accounts.login("13914000007");
        File photo = new File(app.getCacheDir(), "other.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The owner's photo is uploaded straight through ProtocolManager, from the file path with
        // type png.
        ProtocolManager.Ins().addUserPicWall(owner, Accounts.token(), photo.getPath(), "png");
        // The second login replaces the shared session, so the page is viewed by another user.
        Accounts.login("13914000008");
        UserPageActivity page = Robolectric.buildActivity(UserPageActivity.class,
                new Intent(app, UserPageActivity.class).putExtra("uid", owner)).setup().get();
        // The page counts as loaded once the name label shows u followed by the owner's login
        // phone.
        Backend.waitFor(() -> "u13914000007".equals(((TextView) page.findViewById(R.id.me_name)).getText().toString()), 10000);
        page.findViewById(R.id.page_photo).performClick();
        // The grid view exists only after the photo tab has loaded, so the wait checks for null
        // before counting children.
        Backend.waitFor(() -> page.findViewById(R.id.gridView) != null
                && ((PullToRefreshGridView) page.findViewById(R.id.gridView)).getRefreshableView().getChildCount() == 1, 10000);
        GridView grid = ((PullToRefreshGridView) page.findViewById(R.id.gridView)).getRefreshableView();
        // The long-click listener is called directly with the first child, as a long press would
        // call it.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);

        // The wall is started plainly, not for a result.
        PhotoWallActivity wall = Robolectric.buildActivity(PhotoWallActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        // The title joins the owner's name with a suffix, and the counter must show 1/1 for the
        // one photo.
        assertEquals("u13914000007的照片墙", ((TextView) wall.findViewById(R.id.view_title)).getText().toString());
        assertEquals("1/1", ((TextView) wall.findViewById(R.id.wall_count_tv)).getText().toString());
    }
}
