/*
 * Drives the component order flow end to end on the test backend. It logs in, loads the area cache
 * and opens the add screen. It checks that each of the three sample images opens a viewer on its
 * own drawable, then follows the started form by its request code. There it checks the
 * missing-picture toast, feeds back a picked photo, fills in and commits, and replays the form's
 * result into the add screen. It finishes by reading the stored order back through the protocol
 * layer. The dialog, text and navigation helpers come from the two sibling parts tests.
 */
package com.cyvavo.lozlife.components;

import static com.cyvavo.lozlife.components.PartsOrderAddActivityTest.confirmSuccess;
import static com.cyvavo.lozlife.components.PartsOrderAddActivityTest.dialogOk;
import static com.cyvavo.lozlife.components.PartsOrderAddActivityTest.fillAndCommit;
import static com.cyvavo.lozlife.components.PartsOrderAddActivityTest.returnTo;
import static com.cyvavo.lozlife.components.PartsOrderAddActivityTest.text;
import static com.cyvavo.lozlife.components.PartsSearchActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;

import com.cyvavo.circle4friends.model.ImagesInfo;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.me.Accounts;
import com.cyvavo.lozlife.mode.ComponentOrder;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.protocol.ProtocolManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import appcontext.AppContextHolder;
import testing.Backend;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class ComponentOrderAddActivityTest {
    /**
     * Shared by setUp, the photo helper and the resource lookup in the test, so all of them work
     * against the same Robolectric application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The backend is started before the context holder is set up, and both happen before any
        // activity is built, because every protocol call in the test goes through them.
        Backend.start();
        AppContextHolder.init(app);
        // Storage and camera permissions are granted up front, so the picture steps never stop at
        // a runtime permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
    }

    /**
     * Writes a real 80x60 PNG to the cache directory and returns its path, so the form is handed a
     * readable image file; each call overwrites the same part.png.
     */
    static String photo(Application app) throws Exception {
        File f = new File(app.getCacheDir(), "part.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    @Test
    public void aComponentIsOrderedWithTheServersCodeAndAPictureAndTheOrderIsStored() throws Exception {
        int uid = Accounts.login("13915000003");
        DataManager.Ins().setAreasCache(ProtocolManager.Ins().GetAreas());
        ComponentOrderAddActivity add = Robolectric.buildActivity(ComponentOrderAddActivity.class).setup().get();
        // Robolectric's setup() does not deliver window focus, so it is sent by hand before
        // waiting on the screen's content.
        add.onWindowFocusChanged(true);
        View root = add.getWindow().getDecorView();
        // The code field counts as loaded once it starts with "C"; the wait gives up after 10000
        // ms.
        Backend.waitFor(() -> text(root, R.id.component_code_tv).startsWith("C"), 10000);
        String code = text(root, R.id.component_code_tv);
        int[] samples = {R.id.component_image, R.id.component_image2, R.id.component_image3};
        for (int i = 0; i < 3; i++) {
            add.findViewById(samples[i]).performClick();
            // Each click starts a viewer whose "images" extra holds one path; the last segment of
            // that path is a numeric resource id.
            ImagesInfo shown = shadowOf(add).getNextStartedActivity().getParcelableExtra("images");
            Uri uri = Uri.parse(shown.getPaths().get(0));
            // For i = 0 the id must resolve to the entry name "component_image_1", and so on up to
            // 3, so each sample opens its own picture.
            assertEquals("component_image_" + (i + 1), app.getResources().getResourceEntryName(Integer.parseInt(uri.getLastPathSegment())));
        }
        add.findViewById(R.id.component_app_view).performClick();

        ComponentEditActivity form = next(add, ComponentEditActivity.class, 153);
        assertEquals(code, text(form.getWindow().getDecorView(), R.id.order_code_tv));
        form.findViewById(R.id.order_commit_bt).performClick();
        // A commit with no picture is stopped by the select-picture toast before any other field
        // is checked.
        assertEquals(form.getString(R.string.component_select_pic), ShadowToast.getTextOfLatestToast());
        ((GridView) form.findViewById(R.id.noScrollgridview)).performItemClick(null, 0, 0);
        Intent selector = shadowOf(form).getNextStartedActivityForResult().intent;
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo(app));
        // The picked path is returned under "select_result", which is how the form receives the
        // photo.
        shadowOf(form).receiveResult(selector, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        fillAndCommit(form);
        dialogOk();
        confirmSuccess();
        returnTo(add, form);
        // The add screen passes on a result whose "who" is 152, the same request code the search
        // screen uses to open it.
        assertEquals(152, shadowOf(add).getResultIntent().getIntExtra("who", 0));

        ComponentOrder order = ProtocolManager.Ins().getComponentsOrderList(uid, 1, 10).getComponents()[0];
        assertEquals(code, order.getCode());
        // The stored address puts the chosen city and district in front of the typed "1 Road"; the
        // province from "广东省-深圳市-南山区" is left out.
        assertEquals("深圳市南山区1 Road", order.getAddress());
        // One photo was picked, so one picture is stored.
        assertEquals(1, order.getPicCount());
    }
}
