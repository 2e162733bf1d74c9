/*
 * Robolectric tests drive the chat room screen against the test backend: loading history in pages,
 * sending text with an emoji, picked images and a camera photo, giving score points, copying and
 * clearing messages, and recording and playing voice clips. Each test registers users and logs in
 * through Chats, opens the room for one peer with open(), then reads message rows from the adapter
 * wrapped inside the pull-to-refresh list's header adapter. Two shadows change the device layer:
 * SystemClock.sleep blocks in real time, and a started recorder writes one byte to its output
 * file. Delivery is checked by logging in as the other user and reading that user's SDK
 * conversation.
 */
package com.cyvavo.lozlife.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.cyvavo.lozlife.mode.DataManager;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowPausedSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import testing.Backend;

/**
 * Registers both nested shadows for every test in this class, so any MediaRecorder or
 * SystemClock.sleep the screen uses goes through them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ChatRoomTest.Mic.class, ChatRoomTest.Sleep.class})
public class ChatRoomTest {
    /** SystemClock.sleep as on a device: the caller's thread waits, the clock is not pushed on. */
    @Implements(SystemClock.class)
    public static class Sleep extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long ms) {
            try {
                Thread.sleep(ms);
            } catch (InterruptedException e) {
                // Catching InterruptedException clears the thread's interrupt flag, so it is set
                // again here for the caller to see; the sleep just ends early.
                Thread.currentThread().interrupt();
            }
        }
    }

    /** A microphone that writes what it records. */
    @Implements(MediaRecorder.class)
    public static class Mic extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void start() {
            // The parent start runs first so the shadow's own recorder state advances as usual
            // before the file is written.
            super.start();
            // getOutputPath is the path the screen gave the recorder, so the recorded file exists
            // with a length of 1 byte instead of being absent.
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write(1);
            } catch (IOException e) {
                // A failed write fails the test at once rather than leaving the screen to send a
                // clip with no file.
                throw new AssertionError(e);
            }
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    // Set by open(); row(), rows() and pull() read these fields and so need open() to have run
    // first.
    private ChatRoomActivity chat;
    private PullToRefreshListView list;

    @Before
    public void setUp() {
        Chats.setUp();
        // Permissions are granted on the shadow application so the screen's recording, camera and
        // storage checks pass with no prompt.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    // Starts the room for the peer's user id under session_id, with a fixed name and an empty head
    // image, then creates, resumes, shows and focuses it.
    private void open(int peer) {
        Intent intent = new Intent(app, ChatRoomActivity.class).putExtra("session_id", peer)
                .putExtra("friend_name", "peer").putExtra("friend_head", "");
        chat = Robolectric.buildActivity(ChatRoomActivity.class, intent).setup().visible().windowFocusChanged(true).get();
        list = chat.findViewById(R.id.listView);
        // Advances the main looper by 500 ms so work the screen posts with a delay runs, then
        // waits up to 5 s of real time until the list stops refreshing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Backend.waitFor(() -> !list.isRefreshing(), 5000);
    }

    private ListAdapter rows() {
        // The list has header views, so ListView wraps its adapter in HeaderViewListAdapter; the
        // wrapped adapter counts only messages, so index 0 is the oldest message loaded.
        return ((HeaderViewListAdapter) ((ListView) list.getRefreshableView()).getAdapter()).getWrappedAdapter();
    }

    private View row(int i) {
        // Builds a new view with no recycled view each time, so it always reflects the adapter's
        // current data; the view is not attached to the list.
        return rows().getView(i, null, list.getRefreshableView());
    }

    private void pull(int expected) {
        // Starts a refresh as a pull-down would, waits for it to finish and checks the new total;
        // in the history test the totals go 10, 20, 25.
        list.setRefreshing();
        Backend.waitFor(() -> !list.isRefreshing(), 5000);
        assertEquals(expected, rows().getCount());
    }

    private static EMConversation with(int peer) {
        // Looks the peer up under the user name ChatManager builds from its id, in the SDK store
        // of whoever is logged in at the time.
        return EMChatManager.getInstance().getConversation(ChatManager.buildUserName(peer));
    }

    @Test
    public void historyShowsTheNewestTenAndEachPullTenOlder() {
        int b = Chats.user("13911100001");
        Chats.user("13911100002");
        Chats.login("13911100002");
        for (int i = 0; i < 25; i++)
            EMChatManager.getInstance().sendMessage(EMMessage.createTxtSendMessage("m" + i, ChatManager.buildUserName(b)), Chats.SENT);
        // Logging in again calls loadConversations, so the twenty-five messages just sent are
        // loaded before the room opens.
        Chats.login("13911100002");
        open(b);
        assertEquals(10, rows().getCount());
        assertEquals("m15", ((TextView) row(0).findViewById(R.id.chat_message)).getText().toString());
        pull(20);
        pull(25);
        // After the second pull only five older messages were left, so the total is 25 and the top
        // row is the very first message.
        assertEquals("m0", ((TextView) row(0).findViewById(R.id.chat_message)).getText().toString());
    }

    @Test
    public void sendsTextWithEmojiPicturesAndAPhotoToThePeer() throws IOException {
        int b = Chats.user("13911100003");
        int a = Chats.user("13911100004");
        Chats.login("13911100004");
        open(b);
        EditText input = chat.findViewById(R.id.chat_message_et);
        input.setText("hi");
        chat.findViewById(R.id.chat_emoji_bt).performClick();
        GridView emojis = chat.findViewById(R.id.emoji_girdview);
        // Tapping the first emoji appends its character to the "hi" already typed, which the sent
        // row then shows after "hi".
        emojis.performItemClick(emojis.getAdapter().getView(0, null, emojis), 0, 0);
        chat.findViewById(R.id.chat_send_bt).performClick();
        assertEquals("hi\uD83D\uDE00", ((TextView) row(0).findViewById(R.id.chat_message)).getText().toString());

        chat.findViewById(R.id.chat_image_bt).performClick();
        Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
        // The picker is answered with two paths under select_result, and each one becomes its own
        // image message.
        shadowOf(chat).receiveResult(picker, ChatRoomActivity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList("/sdcard/a.png", "/sdcard/b.png"))));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        chat.findViewById(R.id.chat_photo_bt).performClick();
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Writes one byte to the output URI named by the capture intent, as the camera app would,
        // so the photo has length 1 when the result arrives.
        try (OutputStream photo = app.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            photo.write(1);
        }
        shadowOf(chat).receiveResult(camera, ChatRoomActivity.RESULT_OK, null);
        // Four rows: the text, the two picked images and the photo, which is the last row and
        // shows its image row.
        assertEquals(4, rows().getCount());
        assertEquals(View.VISIBLE, row(3).findViewById(R.id.chat_image_row).getVisibility());

        Chats.login("13911100003");
        // Read from the peer's side: all four messages arrived and the last one's local file is
        // the one-byte photo.
        EMConversation got = with(a);
        assertEquals(4, got.getAllMsgCount());
        assertEquals(1, new File(((ImageMessageBody) got.getLastMessage().getBody()).getLocalUrl()).length());
    }

    @Test
    public void givesScorePointsAndShowsTheGift() {
        int b = Chats.user("13911100005");
        Chats.user("13911100006");
        Chats.login("13911100006");
        // Fetches the user's sign with id and token, then logs in again so DataManager holds the
        // user info as the server now returns it.
        ProtocolManager.Ins().getUserSign(DataManager.Ins().getUserInfo().getUserId(), DataManager.Ins().getUserInfo().getUserToken());
        Chats.login("13911100006");
        open(b);
        chat.findViewById(R.id.chat_redbag_bt).performClick();
        Intent give = shadowOf(chat).getNextStartedActivityForResult().intent;
        // The red-bag button only records a start for result, so the test builds the score screen
        // itself from that intent.
        ScoreSendActivity score = Robolectric.buildActivity(ScoreSendActivity.class, give).setup().get();
        ((EditText) score.findViewById(R.id.score_number)).setText("1");
        ((EditText) score.findViewById(R.id.score_comment)).setText("thanks");
        score.findViewById(R.id.score_send_bt).performClick();
        // The first dialog is the app's confirm dialog; the next wait polls up to 10 s until the
        // latest dialog is a SweetAlertDialog of success type, whose confirm button finishes the
        // screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_bt).performClick();
        Backend.waitFor(() -> ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlerType() == SweetAlertDialog.SUCCESS_TYPE, 10000);
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Backend.waitFor(score::isFinishing, 5000);
        // The score screen's result is handed back to the room by hand, which adds a gift row
        // showing 1 and a text row with the comment.
        shadowOf(chat).receiveResult(give, ScoreSendActivity.RESULT_OK, shadowOf(score).getResultIntent());
        assertEquals("1", ((TextView) row(0).findViewById(R.id.red_bag_value)).getText().toString());
        assertEquals("thanks", ((TextView) row(1).findViewById(R.id.chat_message)).getText().toString());
        // Asked with b's own id the backend reports score 1, asked with the giver's id it reports
        // 0.
        assertEquals(1, ProtocolManager.Ins().getUserInfo(b, b, "").getScore());
        assertEquals(0, ProtocolManager.Ins().getUserInfo(b, DataManager.Ins().getUserInfo().getUserId(), "").getScore());
    }

    @Test
    public void copiesATextAndClearsTheHistoryOnlyWhenConfirmed() {
        int a = Chats.user("13911100007");
        int b = Chats.user("13911100008");
        // The message is sent as the first user before the second logs in, so the room opens with
        // that one message in row 0.
        Chats.send("13911100007", b, "copy me");
        Chats.login("13911100008");
        open(a);
        // A long press on the text row puts its text on the system clipboard.
        row(0).findViewById(R.id.chat_message_row).performLongClick();
        assertEquals("copy me", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        chat.findViewById(R.id.clear_bt).performClick();
        // Cancelling leaves both the row and the stored message; only the ok button below clears
        // the screen and the SDK store.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
        assertEquals(1, rows().getCount());
        assertEquals(1, with(a).getAllMsgCount());
        chat.findViewById(R.id.clear_bt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertEquals(0, rows().getCount());
        assertEquals(0, with(a).getAllMsgCount());
    }
    @Test
    public void recordsAFullMinuteClipSendsItAndPlaysClipsOneAtATime() throws IOException {
        int b = Chats.user("13911100009");
        int a = Chats.user("13911100010");
        Chats.login("13911100010");
        File clip = File.createTempFile("clip", ".aac");
        // A 3-second clip from b backed by an empty temp file is imported before opening, so it is
        // row 0 and the recorded clip becomes row 1.
        EMMessage heard = EMMessage.createReceiveMessage(EMMessage.Type.VOICE);
        heard.setFrom(ChatManager.buildUserName(b));
        heard.setTo(ChatManager.buildUserName(a));
        heard.addBody(new VoiceMessageBody(clip, 3));
        EMChatManager.getInstance().importMessage(heard);
        open(b);
        chat.findViewById(R.id.chat_voice_bt).performClick();
        View talk = chat.findViewById(R.id.chat_tall_bt);
        TextView seconds = chat.findViewById(R.id.voice_seconds);
        // Pressing the talk button starts recording; the wait allows up to 150 s of real time
        // until the seconds label reads 0.1, and the sent clip must then be at least 60 s long.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Backend.waitFor(() -> "0.1".contentEquals(seconds.getText()), 150000);
        // Lets 200 ms of posted main-thread work run before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(2, rows().getCount());
        int length = ((VoiceMessageBody) with(b).getLastMessage().getBody()).getLength();
        assertTrue(length + " s", length >= 60);

        // Every media source is reported as 60000 ms long with no preparation delay, so a started
        // clip is still playing when the next row is tapped.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        View sent = row(1), received = row(0);
        sent.findViewById(R.id.chat_voice_row).performClick();
        assertEquals(R.drawable.chat_to_voice_playing, icon(sent));
        // Playing the received clip stops the sent one, whose icon returns to the idle drawable,
        // so only one clip plays at a time.
        received.findViewById(R.id.chat_voice_row).performClick();
        assertEquals(R.drawable.chat_to_voice, icon(sent));
        assertEquals(R.drawable.chat_from_voice_playing, icon(received));
        // Playing a received clip hides its unread flag and marks the message as listened in the
        // SDK.
        assertEquals(View.INVISIBLE, received.findViewById(R.id.chat_unread_flag).getVisibility());
        assertTrue(heard.isListened());
    }

    private static int icon(View row) {
        // Reads, through the drawable's shadow, the resource id the voice icon was created from,
        // which tells the idle and playing states apart.
        return shadowOf(((ImageView) row.findViewById(R.id.chat_voice)).getDrawable()).getCreatedFromResId();
    }

}
