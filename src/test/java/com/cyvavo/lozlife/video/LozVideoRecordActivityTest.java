/*
 * Follows a short video from the main screen's centre tab through recording, import, trimming,
 * editing and playback to an upload. It then checks the uploaded entry on the backend. Each screen
 * is built through open from the intent its predecessor started. The save steps are driven by
 * calling the screens' save callbacks directly with a small temporary file.
 */
package com.cyvavo.lozlife.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvavo.lozlife.MainActivity;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.mode.UserInfo;
import com.cyvavo.lozlife.mode.VideoInfo;
import com.cyvavo.lozlife.protocol.ProtocolManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import appcontext.AppContextHolder;
import testing.Backend;
import testing.Videos;

@RunWith(RobolectricTestRunner.class)
public class LozVideoRecordActivityTest {
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Fails at once when a step started a different screen from the expected one.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void aClipGoesFromTheCentreTabThroughImportTrimAndEditToAnUploadThatListsIt() throws Exception {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        UserInfo me = Videos.logIn("13913000004");
        File clip = File.createTempFile("clip", ".mp4");
        // The four bytes give the file size of 4 checked at the end.
        Files.write(clip.toPath(), new byte[] {0, 0, 0, 24});

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_add).performClick();
        // Item 5 of the add menu starts the record screen.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
        LozVideoRecordActivity record = open(LozVideoRecordActivity.class, shadowOf(main).getNextStartedActivity());
        // The record screen shows this toast when opened here, so its save callback is called
        // directly instead of recording.
        assertEquals("UnAuthorized", ShadowToast.getTextOfLatestToast());
        record.onSaveVideoSuccess(clip.getPath());
        // A saved recording goes straight to the edit screen, with the path passed as MP4_PATH.
        assertEquals(clip.getPath(), open(LozVideoEditActivity.class, shadowOf(record).getNextStartedActivity()).getIntent().getStringExtra("MP4_PATH"));

        record.onClickImport(null);
        Intent pick = shadowOf(record).getNextStartedActivity();
        // Import opens the media picker with operation_type 1.
        assertEquals(1, pick.getIntExtra("operation_type", 0));
        LozMediaSelectActivity select = open(LozMediaSelectActivity.class, pick);
        // The picker names the trim screen through getVideoTrimActivityClass, and the test builds
        // the screen from that class.
        LozVideoTrimActivity trim = open(LozVideoTrimActivity.class, new Intent(select, select.getVideoTrimActivityClass()));
        trim.goToVideoEditActivity(clip.getPath());
        LozVideoEditActivity edit = open(LozVideoEditActivity.class, shadowOf(trim).getNextStartedActivity());
        // Saving the edit passes the same path on and starts playback for a result with request
        // code 1327.
        edit.onSaveVideoSuccess(edit.getIntent().getStringExtra("MP4_PATH"));
        ShadowActivity.IntentForResult play = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(1327, play.requestCode);
        LozPlaybackActivity playback = open(LozPlaybackActivity.class, play.intent);

        playback.onClickUpload(null);
        Dialog title = ShadowDialog.getLatestDialog();
        ((EditText) title.findViewById(R.id.title_et)).setText(" my clip ");
        title.findViewById(R.id.ok_bt).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog's message turns to the success text when the upload ends; the wait
        // lasts up to 10000 ms.
        Backend.waitFor(() -> ((TextView) progress.findViewById(R.id.message_tv)).getText().toString().equals("上传成功!"), 10000);
        progress.findViewById(R.id.ok_bt).performClick();
        assertTrue(playback.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(playback).getResultCode());
        // Playback's RESULT_OK is handed back to the edit screen by hand, and the edit screen then
        // finishes.
        shadowOf(edit).receiveResult(play.intent, Activity.RESULT_OK, null);
        assertTrue(edit.isFinishing());

        // The user's first listed video is the upload: its title is trimmed, its size is 4 and it
        // has a thumbnail.
        VideoInfo mine = ProtocolManager.Ins().GetUserShortVideoList(me.getUserId(), me.getUserToken(), 1, 1, 10).getVideos()[0];
        assertEquals("my clip", mine.getVideoTitle());
        assertEquals(4, mine.getFileSize());
        assertFalse(mine.getThumbURL().isEmpty());
    }
}
