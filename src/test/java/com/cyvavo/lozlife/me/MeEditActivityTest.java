/*
 * Robolectric end-to-end test of profile editing. A logged-in user opens the edit screen from tab
 * 3 of MainActivity and runs a version check. The user then uploads a background and a head photo
 * through the album chooser and cropper, fills in the text, sex, country and area fields, and
 * saves. The test then checks the labels on MainActivity, the profile re-read from the server, and
 * the profile kept in DataManager.
 */
package com.cyvavo.lozlife.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.cyvavo.countrylibrary.widget.WheelView;
import com.cyvavo.lozlife.MainActivity;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.mode.UserInfo;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.cyvavo.vpimagecropper.ClipImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import appcontext.AppContextHolder;
import dialog.VersionDialog;
import testing.Backend;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class MeEditActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Backend.start();
        AppContextHolder.init(app);
    }

    /**
     * Waits up to ten seconds until the latest dialog is a SweetAlertDialog in success state, then
     * presses its confirm button.
     */
    static void confirmSweetAlert() {
        Backend.waitFor(() -> ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlerType() == SweetAlertDialog.SUCCESS_TYPE, 10000);
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
    }

    /**
     * Turns the picker dialog's wheel to the given index and confirms with its set button; index 0
     * is the first entry.
     */
    private static void pick(Dialog picker, int index) {
        ((WheelView) picker.findViewById(R.id.country_wheel)).setCurrentItem(index);
        picker.findViewById(R.id.set).performClick();
    }

    /** Picks the photo from the album in the shown chooser and confirms the crop. */
    static void chooseAndCrop(Activity activity, File photo) {
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        Intent album = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The album reply carries the photo's file Uri as data. Handling it starts the crop screen
        // for a result, which is read on the next line.
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, crop).setup().get();
        clip.findViewById(R.id.ok_bt).performClick();
        // The cropper's own result code and intent are passed back to the activity, which
        // completes the pick for this photo.
        shadowOf(activity).receiveResult(crop, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
    }

    @Test
    public void theEditedProfileWithACroppedHeadIsSavedOnTheServerAndShownOnTheMePage() throws Exception {
        int uid = Accounts.login("13914000002");
        // The areas are cached up front for the area picker used further down.
        DataManager.Ins().setAreasCache(ProtocolManager.Ins().GetAreas());
        // The local version is pinned to 1.0 while the lozlife.version property set below holds
        // 9.9. The version check must then show a VersionDialog that mentions 9.9.
        DataManager.Ins().getVersion().setLocal("1.0");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The header box on this tab appears only after loading, hence the wait; the intent it
        // starts is reused at the end to hand the edit result back.
        main.selectTab(3);
        Backend.waitFor(() -> main.findViewById(R.id.head_line_box) != null, 10000);
        main.findViewById(R.id.head_line_box).performClick();
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        MeEditActivity edit = Robolectric.buildActivity(MeEditActivity.class, open).setup().get();

        System.setProperty("lozlife.version", "9.9");
        try {
            edit.findViewById(R.id.check_version_box).performClick();
            Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof VersionDialog, 10000);
        } finally {
            // Cleared even if the wait throws, so the property cannot leak into later tests in the
            // same JVM.
            System.clearProperty("lozlife.version");
        }
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString().contains("9.9"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_download).performClick();
        // The download button must start an activity with ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, shadowOf(edit).getNextStartedActivity().getAction());

        // An 80 by 60 PNG written to the cache dir is the file the album returns, for both the
        // background and the head.
        File photo = new File(app.getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        edit.findViewById(R.id.me_change_bg).performClick();
        chooseAndCrop(edit, photo);
        // The background crop ends in a success alert that must be confirmed; no alert is
        // confirmed after the head crop.
        confirmSweetAlert();
        edit.findViewById(R.id.me_head_icon).performClick();
        chooseAndCrop(edit, photo);

        ((EditText) edit.findViewById(R.id.me_nickname)).setText("Lily");
        ((EditText) edit.findViewById(R.id.me_sign_name)).setText("hello world");
        ((EditText) edit.findViewById(R.id.me_true_name)).setText("Li Li");
        ((EditText) edit.findViewById(R.id.me_address)).setText("1 Road");
        edit.findViewById(R.id.me_sex_woman).performClick();
        edit.findViewById(R.id.me_country).performClick();
        // The first country is picked and its shown name kept, to compare later with the country
        // code saved on the server.
        pick(ShadowDialog.getLatestDialog(), 0);
        String country = ((TextView) edit.findViewById(R.id.me_country)).getText().toString();
        edit.findViewById(R.id.me_area).performClick();
        // The area dialog is confirmed without turning its wheels, so the expected text is its
        // default province, city and district.
        ShadowDialog.getLatestDialog().findViewById(R.id.set).performClick();
        assertEquals("广东省-深圳市-南山区", ((TextView) edit.findViewById(R.id.me_area)).getText().toString());
        edit.findViewById(R.id.me_save).performClick();
        // Saving asks for confirmation first, then ends with a success alert before the screen
        // finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        confirmSweetAlert();
        Backend.waitFor(edit::isFinishing, 5000);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        // Once MainActivity gets the edit result, its labels must show the new nickname and
        // signature.
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        Backend.waitFor(() -> true, 0);
        assertEquals("Lily", ((TextView) main.findViewById(R.id.me_nick_tv)).getText().toString());
        assertEquals("hello world", ((TextView) main.findViewById(R.id.me_sign_tv)).getText().toString());
        // The profile is re-read from the server to check that the save reached it, not only the
        // local copy.
        UserInfo stored = ProtocolManager.Ins().getUserInfo(uid, uid, Accounts.token());
        assertEquals("Li Li", stored.getRealName());
        assertEquals("广东省-深圳市-南山区", stored.getDistrictName());
        assertEquals("1 Road", stored.getAddress());
        // The stored country code is mapped back to a name through the country library, and must
        // match the label picked earlier.
        assertEquals(country, new com.cyvavo.countrylibrary.CountryPricker(app).getContryByShortName(stored.getCountryCode()).getName());
        assertEquals(com.cyvavo.lozlife.mode.SexEnum.Woman, stored.getSex());
        assertTrue(stored.getFaceUrl().endsWith(".png"));
        assertTrue(stored.getHomeBGImgUrl().endsWith(".png"));
        assertEquals(stored.getFaceUrl(), DataManager.Ins().getUserInfo().getFaceUrl());
        assertEquals("Li Li", DataManager.Ins().getUserInfo().getRealName());
    }
}
