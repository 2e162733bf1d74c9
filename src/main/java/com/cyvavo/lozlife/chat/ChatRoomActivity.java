/*
 * Shows one chat conversation and lets the user send text, emoji, voice clips, gallery images,
 * camera photos and score gifts through EMChatManager. onCreate finds or creates the
 * ConversationItem for the session_id extra, wires the top bar, builds an InputPanel over the
 * input controls and attaches a MessageAdapter to a pull-to-refresh list. The first window focus
 * starts a refresh, and that refresh loads the first page of history. Outgoing messages go through
 * sendMessage, which appends them to the adapter and hands them to the SDK with messageCallback;
 * its callbacks redraw the list on the UI thread. Picker, camera and gift screens return to
 * onActivityResult, which turns their results into messages, while MessageAdapter renders rows and
 * plays clips and VoiceRecorder writes the clip files for InputPanel's press-and-hold gesture.
 */
package com.cyvavo.lozlife.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.Direct;
import com.easemob.chat.EMMessage.Status;
import com.easemob.chat.EMMessage.Type;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.util.PathUtil;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyvavo.cacheablelibrary.ImageCacheUtils;
import com.cyvavo.cacheablelibrary.widgets.CacheableCircleImageView;
import com.cyvavo.circle4friends.ImagePagerActivity;
import com.cyvavo.circle4friends.model.ImagesInfo;
import com.cyvavo.lozlife.BaseLaunchCheckActivity;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.mode.DataManager;
import com.qiniu.shortvideo.app.utils.ToastUtils;

import app.chat.ConversationItem;
import app.chat.MessageCallback;
import app.chat.MessageNotifier;
import dialog.Answer;
import dialog.DialogType;
import dialog.EditDialog;
import dialog.ResultListener;
import dialog.TypedMessageDialog;
import dimen.KeyboardUtils;
import image.ImageLoader;
import me.nereo.multi_image_selector.MultiImageSelector;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import permission.model.PermissionRequest;
import ui.emoji.EmojiAdapter;
import util.TimeFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Registered as ChatManager's callback at the start of onCreate. onMessageSent and getSyncTime are
 * the MessageCallback hooks that do work here.
 */
public class ChatRoomActivity extends BaseLaunchCheckActivity implements MessageCallback {

    private PullToRefreshListView listView = null;
    /**
     * Created at the end of onCreate. onMessageSent checks it for null because callbacks can
     * arrive before it exists.
     */
    MessageAdapter adapter;
    /**
     * The conversation shown on this screen. It is set once in onCreate and read by the input
     * panel, the adapter rows and every send path.
     */
    ConversationItem session = null;
    /**
     * Name of the file the camera writes to. openCamera sets it before the capture starts, and
     * onActivityResult reads it for request 12560 to rebuild the same path under screenshotDir.
     */
    private String cameraImageName = "";
    /**
     * Shared by openCamera and onActivityResult so both sides build the camera file path from the
     * same folder. The folder is created on demand just before a capture.
     */
    private File screenshotDir = new File(Environment.getExternalStorageDirectory(),
            "images/screenshots");
    /**
     * Guards onWindowFocusChanged so the automatic first refresh runs only on the first focus
     * gain, not each time the window regains focus.
     */
    private boolean scrolledOnFocus = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_room);

        // Registering before the session lookup lets ChatManager call back into this activity from
        // the start. onMessageSent ignores calls until the adapter exists.
        ChatManager.getInstance().setCallback(this);
        Intent intent = getIntent();
        // A missing extra gives id 0, which is then looked up like any other id.
        int sessionId = intent.getIntExtra("session_id", 0);
        ChatManager.ConversationList userConversations = ChatManager.getInstance().getUserConversations();
        session = userConversations.findById(sessionId);
        // When the shared list has no entry for this id, a ConversationItem is built from the SDK
        // conversation for the derived user name and from the friend_name and friend_head extras.
        // It is then added to the list so later lookups find it. Its summary holds the friend_head
        // extra, which bindItem later loads as the other side's avatar.
        if (session == null) {
            String username = ChatManager.buildUserName(sessionId);
            String name = intent.getStringExtra("friend_name");
            String summary = intent.getStringExtra("friend_head");
            EMConversation conversation = EMChatManager.getInstance().getConversation(username);
            session = new ConversationItem(sessionId, name, summary, conversation);
            ChatManager.getInstance().getUserConversations().add(session);
        }
        TextView titleView = (TextView) findViewById(R.id.chat_title);
        titleView.setText(session.getName());

        ImageButton backBt = (ImageButton) findViewById(R.id.back_bt);
        backBt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The incoming intent is handed back unchanged with RESULT_CANCELED.
                Intent i = getIntent();
                setResult(RESULT_CANCELED, i);
                finish();
            }
        });

        // clear record.
        ImageButton clearBt = (ImageButton) findViewById(R.id.clear_bt);
        clearBt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                TypedMessageDialog clearDialog = new TypedMessageDialog(
                        ChatRoomActivity.this, DialogType.Message);
                clearDialog.setTitleText("清空提醒");
                clearDialog.setMessageText("聊天记录清空后无法找回，确定要清空吗?");
                clearDialog.setListener(new ResultListener() {

                    @Override
                    public boolean onResult(Answer result) {
                        if (result == Answer.YES) {
                            // The SDK's stored conversation is cleared first, then the adapter's
                            // copy. Both the stored history and the visible rows end up empty.
                            EMChatManager.getInstance().clearConversation(session.getConversation().getUserName());
                            adapter.clearMessages();
                            adapter.notifyDataSetChanged();
                        }
                        return false;
                    }
                });
                clearDialog.show();
            }
        });

        TextView tvReport = findViewById(R.id.tv_report);
        tvReport.setOnClickListener(v -> showReportDialog(v));

        // For system sessions the bar with id char_tall_bar is hidden.
        boolean isSystem = intent.getBooleanExtra("is_system", false);
        if (isSystem) {
            LinearLayout bar = (LinearLayout) findViewById(R.id.char_tall_bar);
            bar.setVisibility(View.GONE);
        }

        // The panel is not stored in a field. Its listeners keep it alive and reach adapter,
        // session and sendMessage through the enclosing activity.
        InputPanel panel = new InputPanel(this, getRootView(this));

        listView = (PullToRefreshListView) findViewById(R.id.listView);
        ListView refreshableView = listView.getRefreshableView();
        refreshableView.setDividerHeight(0);

        // Only the header loading layout, on the pull-down side, gets labels, because only the
        // pull-down callback below loads anything.
        final ILoadingLayout loadingLayout = listView.getLoadingLayoutProxy(true, false);
        loadingLayout.setPullLabel(getString(R.string.pull_down_refresh));
        loadingLayout.setRefreshingLabel(getString(R.string.loading));
        loadingLayout.setReleaseLabel(getString(R.string.release_to_refesh));
        loadingLayout.setLastUpdatedLabel(getString(R.string.last_update_time)
                + TimeFormatter.format(System.currentTimeMillis()));
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The same page size is used for the first load and for each older page.
                final int pageSize = 10;

                new AsyncTask<Integer, Integer, Integer>() {

                    @Override
                    protected Integer doInBackground(Integer... params) {
                        return 0;
                    }

                    // The adapter's rows change here, on the UI thread, so the list is told at once.
                    private int load() {
                        int result = 0;
                        if (adapter.getCount() <= 0) {
                            adapter.loadInitialMessages(pageSize);
                        } else {
                            adapter.loadMoreMessages(pageSize);
                            // Row count divided by page size decides whether to jump to the
                            // bottom. For example, 17 rows after a load gives 1, so the scroll
                            // position stays. The initial-load branch returns 0, which scrolls to
                            // the newest row.
                            result = adapter.getCount() / pageSize;
                        }
                        return result;
                    }

                    protected void onPostExecute(Integer result) {
                        super.onPostExecute(result);
                        // If isAdded() reports false, the task stops before touching the list, the
                        // adapter or the labels.
                        if (!isAdded()) {
                            return;
                        }
                        result = load();

                        // onRefreshComplete hides the header spinner, and the label is updated so
                        // the next pull shows this refresh's time.
                        listView.onRefreshComplete();
                        String label = getString(R.string.last_update_time)
                                + TimeFormatter.format(System.currentTimeMillis());
                        loadingLayout.setLastUpdatedLabel(label);
                        adapter.notifyDataSetChanged();
                        // Zero means the first page was just loaded, or the history is shorter
                        // than one page, so the list scrolls to its last row.
                        if (result <= 0) {
                            listView.getRefreshableView().setSelection(adapter
                                    .getCount() - 1);
                        }
                    };
                }.execute(0);
            }
        });
        // The adapter is set after the refresh listener but before any refresh can run, because
        // the first refresh is posted from onWindowFocusChanged.
        adapter = new MessageAdapter(ChatRoomActivity.this, session == null ? null : session.getConversation());
        listView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching the window stops any playing clip and its animation, so playback does not
        // continue after the screen is gone.
        if (adapter != null) {
            adapter.stopPlayback();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private static View getRootView(Activity activity) {
        // Returns the first child of the content frame, which is the root view of the
        // activity_chat_room layout set in onCreate.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Static, so it needs only the tapped view, which also supplies the context for the dialog.
     */
    private static void showReportDialog(View v) {
        EditDialog dlg = new EditDialog(v.getContext()).setTitleText("举报")
                .setMessageText("感谢您的反馈，请如实输入举报内容。")
                .setHintText("请输入举报内容");
        dlg.setListener((answer) -> onReportResult(v, answer));
        dlg.show();
    }

    /**
     * Only a YES answer shows the confirmation toast.
     */
    private static boolean onReportResult(View v, Answer result) {
        if (result == Answer.YES) {
            ToastUtils.s(v.getContext(), "举报已记录，感谢您的反馈！");
        }
        return true;
    }

    /**
     * Owns the bottom input area: the text box and send button, the emoji grid, the press-and-hold
     * voice button with its 60-second countdown, and buttons for gallery, camera and score gifts.
     * A tap on any of these buttons hides the emoji bar, the voice box or both, so at most one of
     * the two stays open afterwards.
     */
    class InputPanel {

        private Context context = null;
        private EditText inputEdit = null;
        /**
         * The countdown text that countdownTask rewrites every tick while recording.
         */
        private TextView voiceSecondsView = null;

        public InputPanel(Context ctx, View rootView) {
            context = ctx;
            bindViews(rootView);
        }

        /**
         * Finds each control under rootView and attaches its listener. The views are captured as
         * finals so the listeners can toggle them later.
         */
        public Dialog bindViews(View rootView) {
            final View emojiBar = rootView.findViewById(R.id.char_emoji_bar);
            final View voiceBox = rootView.findViewById(R.id.voice_box);

            final Button sendButton = (Button) rootView.findViewById(R.id.chat_send_bt);
            // Hidden until the text watcher below sees non-blank text.
            sendButton.setVisibility(View.GONE);
            sendButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        String msgBody = inputEdit.getText().toString();
                        // Whitespace-only input is ignored: nothing is sent and the text stays in
                        // the box.
                        if (msgBody == null || msgBody.trim().length() <= 0) {
                            return;
                        }
                        EMMessage textMessage = EMMessage.createTxtSendMessage(msgBody, session.getUserName());
                        // attr5 and attr6 carry the sender's face URL and nickname. Every outgoing
                        // message built in this activity sets both.
                        textMessage.setAttribute("attr5", DataManager.Ins().getUserInfo().getFaceUrl());
                        textMessage.setAttribute("attr6", DataManager.Ins().getUserInfo().getNickName());
                        sendMessage(textMessage, false);
                        // Clearing the box also fires afterTextChanged, which hides the send
                        // button again.
                        inputEdit.setText(null);
                    } catch (Exception ex) {
                    }
                }
            });

            inputEdit = (EditText) rootView.findViewById(R.id.chat_message_et);
            inputEdit.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping the text box closes both the emoji bar and the voice box.
                    emojiBar.setVisibility(View.GONE);
                    voiceBox.setVisibility(View.GONE);
                }
            });
            inputEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }


                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }


                @Override
                public void afterTextChanged(Editable s) {
                    // Visibility follows the trimmed text. For example, two spaces keep the button
                    // hidden, while " a" trims to "a" and shows it.
                    String text = inputEdit.getText().toString();
                    if (text != null && text.trim().length() > 0) {
                        sendButton.setVisibility(View.VISIBLE);
                    } else {
                        sendButton.setVisibility(View.GONE);
                    }
                }
            });

            voiceBox.setVisibility(View.GONE);
            ImageButton voiceBt = (ImageButton) rootView.findViewById(R.id.chat_voice_bt);
            voiceBt.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The emoji bar always closes, while the voice box toggles between shown and
                    // hidden.
                    emojiBar.setVisibility(View.GONE);
                    if (voiceBox.getVisibility() == View.VISIBLE) {
                        voiceBox.setVisibility(View.GONE);
                    } else {
                        voiceBox.setVisibility(View.VISIBLE);
                    }
                }
            });

            // The recording overlay. It is shown on ACTION_DOWN and hidden again on ACTION_UP.
            final View voiceIndicator = rootView.findViewById(R.id.voice_indicator);
            voiceIndicator.setVisibility(View.GONE);

            final TextView voiceHintText = (TextView) rootView.findViewById(R.id.voice_cancel_text);
            voiceSecondsView = (TextView) rootView.findViewById(R.id.voice_seconds);
            ImageButton tallBt = (ImageButton) rootView.findViewById(R.id.chat_tall_bt);

            tallBt.setOnTouchListener(new OnTouchListener() {
                // Runs the press-and-hold recording gesture. onTouch calls it only after
                // confirming the audio permission.
                final void handleVoiceTouch(MotionEvent event, View v) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            try {
                                v.setPressed(true);
                                voiceIndicator.setVisibility(View.VISIBLE);
                                // A clip that is playing is stopped before recording starts, so
                                // the player and the recorder are never active together from this
                                // gesture.
                                if (adapter.isPlaying()) {
                                    adapter.stopPlayback();
                                }
                                startRecording();
                            } catch (Exception ex) {
                            }
                            break;
                        // On release, a negative y means the finger was lifted above the button's
                        // top edge, because getY is measured relative to the button.
                        case MotionEvent.ACTION_UP:
                            v.setPressed(true);
                            voiceIndicator.setVisibility(View.GONE);

                            if (event.getY() < 0) {// discard the recorded audio.
                                cancelRecording();
                                return;
                            }

                            try // stop recording and send voice file
                            {
                                // The result is the length in whole seconds, or -1011 when the
                                // recorder threw or wrote no data. For example, a 900 ms press
                                // gives 900 / 1000 = 0, which falls through to the too-short
                                // toast.
                                int length = stopRecording();
                                if (length > 0) {
                                    // The path is the file VoiceRecorder named in its
                                    // startRecording. Stopping leaves voicePath set, so it can
                                    // still be read here.
                                    EMMessage voiceMessage = EMMessage.createVoiceSendMessage(recorder.getVoicePath(), length, session.getUserName());
                                    voiceMessage.setAttribute("attr5", DataManager.Ins().getUserInfo().getFaceUrl());
                                    voiceMessage.setAttribute("attr6", DataManager.Ins().getUserInfo().getNickName());
                                    sendMessage(voiceMessage, false);
                                } else if (length == -1011) {
                                    Toast toast = Toast.makeText(ChatRoomActivity.this,
                                            R.string.recording_without_permission, Toast.LENGTH_SHORT);
                                    toast.show();
                                } else {
                                    Toast toast = Toast.makeText(ChatRoomActivity.this,
                                            R.string.the_recording_time_is_too_short,
                                            Toast.LENGTH_SHORT);
                                    toast.show();
                                }
                            } catch (Exception ex) {
                            }
                            break;
                        // While the finger moves, the hint switches between the two texts
                        // depending on whether the finger is above the button's top edge.
                        case MotionEvent.ACTION_MOVE: {
                            if (event.getY() < 0) {
                                voiceHintText.setText(R.string.chat_room_finger_loosen_cancel);
                            } else {
                                voiceHintText.setText(R.string.chat_room_finger_up_cancel);
                            }
                            break;
                        }
                        default:
                            // any other action discards the recording
                            cancelRecording();
                            break;
                    }
                }

                @Override
                public boolean onTouch(final View v, final MotionEvent event) {
                    final PermissionRequest permissionRequest = new PermissionRequest(ChatRoomActivity.this);
                    // The gesture is handled only with RECORD_AUDIO granted. Otherwise a rationale
                    // dialog is shown, and after a grant the next press records.
                    if(permissionRequest.hasPermission("android.permission.RECORD_AUDIO")){
                        handleVoiceTouch(event, v);
                    }else {
                        TypedMessageDialog rationalDlg = new TypedMessageDialog(v.getContext(), DialogType.Warn);
                        rationalDlg.setTitleText("温馨提示");
                        rationalDlg.setMessageText("为了正常使用语音功能，请允许权限！");
                        rationalDlg.setListener(new ResultListener() {
                            @Override
                            public boolean onResult(Answer result) {
                                if(result == Answer.YES) {
                                    permissionRequest.request("android.permission.RECORD_AUDIO")
                                            .subscribe(new Observer<Boolean>() {
                                                @Override
                                                public void onSubscribe(Disposable s) {

                                                }

                                                @Override
                                                public void onNext(Boolean aBoolean) {
                                                    // The press that asked for the permission is over; the next press records.
                                                }

                                                @Override
                                                public void onComplete() {

                                                }

                                                @Override
                                                public void onError(Throwable t) {
                                                    t.printStackTrace();
                                                }
                                            });
                                }

                                return false;
                            }
                        });
                        rationalDlg.show();
                    }
                    return false;
                }
            });

            // The emoji grid is built lazily on the first open and reused afterwards.
            emojiBar.setVisibility(View.GONE);
            final ImageButton emojiBt = (ImageButton) rootView.findViewById(R.id.chat_emoji_bt);
            emojiBt.setImageResource(R.drawable.char_input_expression);
            GridView emojiGirdview = (GridView) rootView.findViewById(R.id.emoji_girdview);
            emojiBt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    voiceBox.setVisibility(View.GONE);
                    inputEdit.setVisibility(View.VISIBLE);
                    if (emojiBar.getVisibility() != View.VISIBLE) {
                        // emojiAdapter is null only before the first open, so the grid, the tab
                        // listener and the delete button are each wired once.
                        if (emojiAdapter == null) {
                            emojiAdapter = new EmojiAdapter(ChatRoomActivity.this);
                            emojiGirdview.setVerticalSpacing(8);
                            emojiGirdview.setHorizontalSpacing(8);
                            emojiGirdview.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                            emojiGirdview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> parent, View view,
                                                        int position, long id) {
                                    try {
                                        // Each grid cell's tag holds the emoji string, which is
                                        // appended at the end of the text.
                                        String emoji = (String) view.getTag();
                                        inputEdit.append(emoji);
                                    } catch (Exception ex) {
                                    }
                                }
                            });
                            emojiGirdview.setAdapter(emojiAdapter);

                            final RadioGroup rgTab = (RadioGroup) rootView.findViewById(R.id.emoji_tab_rg);
                            rgTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(RadioGroup group, int checkedId) {
                                    // Each tab loads its own string array. Any other id, including
                                    // emoji_peson_rb checked below, falls through to emoji_face.
                                    if (checkedId == R.id.emoji_live_rb) {
                                        emojiAdapter.loadEmojis(R.array.emoji_live);
                                    } else if (checkedId == R.id.emoji_mark_rb) {
                                        emojiAdapter.loadEmojis(R.array.emoji_mark);
                                    } else if (checkedId == R.id.emoji_other_rb) {
                                        emojiAdapter.loadEmojis(R.array.emoji_other);
                                    } else {
                                        emojiAdapter.loadEmojis(R.array.emoji_face);
                                    }
                                    // notifyDataSetInvalidated makes the grid rebuild all of its
                                    // cells from the newly loaded array.
                                    emojiAdapter.notifyDataSetInvalidated();
                                }
                            });
                            // When this tab is not already checked, checking it fires the listener
                            // above, which fills the grid from emoji_face before the bar is first
                            // shown.
                            rgTab.check(R.id.emoji_peson_rb);

                            View deleteBt = rootView.findViewById(R.id.emoji_delete_bt);
                            deleteBt.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    EmojiAdapter.deleteEmojiBefore(inputEdit);
                                }
                            });
                        }

                        emojiBar.setVisibility(View.VISIBLE);
                        emojiBt.setImageResource(R.drawable.char_input_expression);
                        inputEdit.clearFocus();
                        KeyboardUtils.showKeyboard(inputEdit.getContext(), inputEdit);
                        inputEdit.requestFocus();
                    } else {
                        emojiBar.setVisibility(View.GONE);
                        emojiBt.setImageResource(R.drawable.char_input_expression);
                    }
                }
            });

            ImageButton imageBt = (ImageButton) rootView.findViewById(R.id.chat_image_bt);
            imageBt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    emojiBar.setVisibility(View.GONE);
                    voiceBox.setVisibility(View.GONE);
                    final PermissionRequest permissionRequest = new PermissionRequest(ChatRoomActivity.this);
                    // The gallery opens directly only when all three permissions are held.
                    // Otherwise a rationale dialog appears, and a YES answer requests all three
                    // together.
                    if (permissionRequest.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")
                            && permissionRequest.hasPermission("android.permission.READ_EXTERNAL_STORAGE")
                            && permissionRequest.hasPermission("android.permission.CAMERA")) {
                        openImagePicker();
                    } else {
                        TypedMessageDialog rationalDlg = new TypedMessageDialog(ChatRoomActivity.this, DialogType.Warn);
                        rationalDlg.setTitleText("温馨提示");
                        rationalDlg.setMessageText("读取图片发送需要允许权限！");
                        rationalDlg.setListener(new ResultListener() {
                            @Override
                            public boolean onResult(Answer result) {
                                if (result == Answer.YES) {
                                    permissionRequest.request("android.permission.WRITE_EXTERNAL_STORAGE",
                                            "android.permission.READ_EXTERNAL_STORAGE",
                                            "android.permission.CAMERA")
                                            .subscribe(aBoolean -> {
                                                // The picker opens only when the request reports
                                                // true. A denial leaves the screen unchanged.
                                                if (aBoolean) {
                                                    openImagePicker();
                                                }
                                            });
                                }
                                return false;
                            }
                        });
                        rationalDlg.show();
                    }
                }
            });

            ImageButton photoBt = (ImageButton) rootView.findViewById(R.id.chat_photo_bt);
            photoBt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    emojiBar.setVisibility(View.GONE);
                    voiceBox.setVisibility(View.GONE);
                    final PermissionRequest permissionRequest = new PermissionRequest(ChatRoomActivity.this);
                    // Uses the same three-permission check and rationale flow as the gallery
                    // button, but ends in openCamera.
                    if (permissionRequest.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")
                            && permissionRequest.hasPermission("android.permission.READ_EXTERNAL_STORAGE")
                            && permissionRequest.hasPermission("android.permission.CAMERA")) {
                        openCamera();
                    } else {
                        TypedMessageDialog rationalDlg = new TypedMessageDialog(ChatRoomActivity.this, DialogType.Warn);
                        rationalDlg.setTitleText("温馨提示");
                        rationalDlg.setMessageText("读取图片发送需要允许权限！");
                        rationalDlg.setListener(new ResultListener() {
                            @Override
                            public boolean onResult(Answer result) {
                                if (result == Answer.YES) {
                                    permissionRequest.request("android.permission.WRITE_EXTERNAL_STORAGE",
                                            "android.permission.READ_EXTERNAL_STORAGE",
                                            "android.permission.CAMERA")
                                            .subscribe(aBoolean -> {
                                                if (aBoolean) {
                                                    openCamera();
                                                }
                                            });
                                }
                                return false;
                            }
                        });
                        rationalDlg.show();
                    }
                }
            });

            ImageButton redBagBt = (ImageButton) rootView.findViewById(R.id.chat_redbag_bt);
            redBagBt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    emojiBar.setVisibility(View.GONE);
                    voiceBox.setVisibility(View.GONE);
                    Intent intent = new Intent(ChatRoomActivity.this, ScoreSendActivity.class);
                    // The session's position is passed as fid. The gift screen's result returns
                    // with request code 134, which onActivityResult turns into a gift message.
                    intent.putExtra("fid", session.getPosition());
                    startActivityForResult(intent, 134);
                }
            });
            return null;
        }

        /**
         * Created the first time the emoji bar opens.
         */
        private EmojiAdapter emojiAdapter = null;

        private Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
            }
        };
        /**
         * The recorder's polling thread posts its amplitude readings to this handler.
         */
        VoiceRecorder recorder = new VoiceRecorder(this.handler);

        /**
         * Remaining recording time in tenths of a second: 600 ticks of 100 ms make the 60-second
         * limit.
         */
        private int recordSecondsLeft = 60 * 10;
        private Runnable countdownTask = new Runnable() {

            {
                Message startMsg = handler.obtainMessage(123, 0, 0);
            }

            @Override
            public void run() {
                try {
                    // Each tick removes a tenth of a second and shows the rest with one decimal;
                    // for example, 599 shows as 59.9. The task reposts itself only while the
                    // recorder reports isRecording.
                    recordSecondsLeft--;
                    // At zero the countdown stops the recording itself, and VoiceRecorder keeps
                    // the computed length. When the finger is later lifted, stopAndGetDuration
                    // finds no recorder and returns that stored length of about 60, so the clip is
                    // still sent.
                    if (recordSecondsLeft <= 0) {
                        stopRecording();
                        return;
                    } else {
                        double seconds = recordSecondsLeft / 10.0;
                        String s = String.format("%.1f", seconds);
                        voiceSecondsView.setText(s);
                    }

                    if (recorder != null && recorder.isRecording()) {
                        handler.postDelayed(this, 100);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };

        public void startRecording() {
            try {
                // The counter is reset before the first tick is posted. If setup fails before
                // isRecording is set, the first tick runs once and does not repost.
                recordSecondsLeft = 60 * 10;
                handler.postDelayed(countdownTask, 100);
                recorder.startRecording(context);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        public int stopRecording() {
            int length = 0;
            try {
                // The countdown is removed before stopping, so no tick runs against a recorder
                // that is already released.
                handler.removeCallbacks(countdownTask);
                length = recorder.stopAndGetDuration();
                return length;
            } catch (Exception ex) {
                // Any exception maps to -1011, for example MediaRecorder.stop throwing when a
                // press was too short to capture data. The release handler shows -1011 as the
                // permission toast.
                return -1011;
            }
        }

        /**
         * Discards the current recording; VoiceRecorder.stopRecording deletes its file. The
         * countdown stays posted, but its next tick sees isRecording false and does not repost.
         */
        final void cancelRecording() {
            try {
                if (recorder.isRecording()) {
                    recorder.stopRecording();
                }
            } catch (Exception ex) {
            }
        }

        /**
         * Opens the multi-image picker for up to 9 images, without a camera tile. The selection
         * returns under request 12579 as the select_result list.
         */
        private void openImagePicker() {
            MultiImageSelector selector = MultiImageSelector.create(ChatRoomActivity.this);
            selector.showCamera(false);
            selector.count(9);
            selector.multi();
            selector.start(ChatRoomActivity.this, 12579);
        }

        private void openCamera() {
            // Nothing happens when external storage is not mounted.
            String state = Environment.getExternalStorageState();
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                try {
                    // The file name comes from the current millisecond time. It is kept in
                    // cameraImageName because onActivityResult rebuilds the path from it.
                    cameraImageName = String.valueOf(System.currentTimeMillis()) + ".png";

                    if (!screenshotDir.exists())
                        screenshotDir.mkdirs();

                    File imageFile = new File(screenshotDir, cameraImageName);
                    Uri imageUri = null;

                    // Android 7.0+ gets a content URI instead of a file URI (MediaStore takes no _data path since 10)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // The authority must match a FileProvider declared for the app. Otherwise
                        // getUriForFile throws, and the catch below shows the failure toast.
                        imageUri = FileProvider.getUriForFile(ChatRoomActivity.this, getPackageName() + ".fileprovider", imageFile);
                    } else {
                        imageUri = Uri.fromFile(imageFile);
                    }

                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    intent.putExtra("orientation", 0);
                    // The camera writes the full image to imageUri, so only that file matters once
                    // the result arrives.
                    startActivityForResult(intent, 12560);
                } catch (Exception ex) {
                    Toast.makeText(ChatRoomActivity.this, R.string.use_capture_fail, Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == 12579 && resultCode == RESULT_OK) // 选择图片
            {

                // Each selected path becomes its own image message, sent in the order the list
                // gives. A missing list sends nothing.
                ArrayList<String> pathList = data
                        .getStringArrayListExtra("select_result");
                if (pathList == null)
                    pathList = new ArrayList<String>();
                Iterator<String> it = pathList.iterator();
                while (it.hasNext()) {
                    String path = it.next();
                    EMMessage imageMessage = EMMessage.createImageSendMessage(path, false, session.getUserName());
                    imageMessage.setAttribute("attr5", DataManager.Ins().getUserInfo().getFaceUrl());
                    imageMessage.setAttribute("attr6", DataManager.Ins().getUserInfo().getNickName());
                    sendMessage(imageMessage, false);
                }
            } else if (requestCode == 12560 && resultCode == RESULT_OK) // 拍照
            {
                try {
                    // The path is rebuilt from cameraImageName, which openCamera set just before
                    // the capture.
                    File imageFile = new File(screenshotDir, cameraImageName);
                    EMMessage imageMessage = EMMessage.createImageSendMessage(imageFile.getAbsolutePath(), false, session.getUserName());
                    imageMessage.setAttribute("attr5", DataManager.Ins().getUserInfo().getFaceUrl());
                    imageMessage.setAttribute("attr6", DataManager.Ins().getUserInfo().getNickName());
                    sendMessage(imageMessage, false);
                } catch (Exception ex) {

                }
            } else if (requestCode == 134 && resultCode == RESULT_OK) // 红包
            {
                String score = data.getStringExtra("score");
                String time = data.getStringExtra("datetime");
                // attr1 "4" marks the text as a gift, and bindItem checks it to draw the gift row.
                // attr3 and attr4 carry the score and time that the row and its dialog show.
                EMMessage redbagMessage = EMMessage.createTxtSendMessage(String.format("获赠%s积分", score), session.getUserName());
                redbagMessage.setAttribute("attr1", "4");
                redbagMessage.setAttribute("attr2", "0");
                redbagMessage.setAttribute("attr3", score);
                redbagMessage.setAttribute("attr4", time);
                redbagMessage.setAttribute("attr5", DataManager.Ins().getUserInfo().getFaceUrl());
                redbagMessage.setAttribute("attr6", DataManager.Ins().getUserInfo().getNickName());
                sendMessage(redbagMessage, false);
                // An optional note is sent after the gift as a second, ordinary text message.
                String note = data.getStringExtra("note");
                if (note != null && note.length() > 0) {
                    EMMessage noteMessage = EMMessage.createTxtSendMessage(note, session.getUserName());
                    noteMessage.setAttribute("attr5", DataManager.Ins().getUserInfo().getFaceUrl());
                    noteMessage.setAttribute("attr6", DataManager.Ins().getUserInfo().getNickName());
                    sendMessage(noteMessage, false);
                }
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onMessageArrived(EMMessage message) {

    }

    /**
     * Adds a message reported as sent to the list and scrolls to it. The work is posted with
     * runOnUiThread, so the adapter and list are only changed on the UI thread.
     */
    @Override
    public void onMessageSent(final EMMessage message) {
        if (adapter == null) {
            return;
        }
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    adapter.addMessage(message);
                    EMConversation conversation = session.getConversation();
                    conversation.getMessage(message.getMsgId(), true);
                    adapter.notifyDataSetChanged();
                    listView.getRefreshableView().setSelection(adapter.getCount() - 1);
                } catch (Exception ex) {

                }
            }
        });
    }

    /**
     * Redraws the list on each status report from the SDK, so bindSendStatus can swap the spinner
     * for the retry button or hide both. Each redraw is posted to the UI thread before the adapter
     * is touched.
     */
    private EMCallBack messageCallback = new EMCallBack() {

        @Override
        public void onSuccess() {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    adapter.notifyDataSetChanged();

                }
            });
        }

        @Override
        public void onError(int arg0, String arg1) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onProgress(final int arg0, String arg1) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    };

    /**
     * Entry point for every outgoing message built in this activity. A message already in progress
     * is not sent again, so repeated taps on retry cannot start a second send. New messages are
     * appended and scrolled into view, while resends keep their existing row and only trigger a
     * redraw.
     */
    public void sendMessage(EMMessage message, boolean resending) {

        if (message.status == Status.INPROGRESS) {
            return;
        }
        // Resetting to CREATE makes bindSendStatus show the spinner again, including for a failed
        // message being retried.
        message.status = Status.CREATE;
        if (!resending) {
            adapter.addMessage(message);
            adapter.notifyDataSetChanged();
            listView.getRefreshableView().setSelection(adapter.getCount() - 1);
        } else {
            adapter.notifyDataSetChanged();
        }
        EMChatManager.getInstance().sendMessage(message, messageCallback);
    }

    @Override
    public long getSyncTime() {
        if (session != null) {
            return session.getIndex();
        }
        return -1;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (listView != null && !scrolledOnFocus) {
                // setRefreshing starts the header refresh, which runs onPullDownToRefresh. With an
                // empty adapter, that loads the first page of history.
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.setRefreshing();
                    }
                }, 400);

                scrolledOnFocus = true;
            }
        }
    }

    /**
     * Holds the displayed messages and builds each row from a send or receive layout chosen by
     * direction, with text, voice, image or gift content chosen by type. It also owns voice
     * playback: a tap stops any playing clip before starting another. playingMsgId, playingMessage
     * and playingVoiceView track the clip that is playing.
     */
    class MessageAdapter extends BaseAdapter {

        /**
         * Guarded by synchronizing on the list itself in the add, prepend, clear, count and get
         * methods.
         */
        private List<EMMessage> messages = new ArrayList<EMMessage>();
        private LayoutInflater inflater;
        private EMConversation conversation = null;// message object manager

        /**
         * Animation on the icon of the clip that is playing. stopVoice and stopPlayback stop it.
         */
        private AnimationDrawable voiceAnimation = null;
        private EMMessage playingMessage = null;
        private boolean isVoicePlaying = false;
        private MediaPlayer mediaPlayer = null;

        private String playingMsgId;
        private ImageView playingVoiceView = null;

        public MessageAdapter(Activity activity,
                              EMConversation conversation) {
            inflater = LayoutInflater.from(activity);
            this.conversation = conversation;
        }

        @Override
        protected void finalize() throws Throwable {

            super.finalize();
        }

        @Override
        public int getCount() {
            synchronized (messages) {
                return messages.size();
            }
        }

        @Override
        public Object getItem(int position) {
            synchronized (messages) {
                // Out-of-range positions return null instead of throwing, which getView relies on
                // when it asks for position -1.
                if (position >= 0 && position < messages.size()) {
                    return messages.get(position);
                } else {
                    return null;
                }
            }
        }

        @Override
        public long getItemId(int position) {

            synchronized (messages) {
                if (position >= 0 && position < messages.size()) {
                    // The message time serves as the row id.
                    return messages.get(position).getMsgTime();
                }
            }
            return -1;
        }

        /**
         * Fills a voice row. It shows an unread dot for received clips not yet listened to, a
         * length label padded with spaces, and a click that toggles playback.
         */
        private void bindVoiceRow(View itemView, final Direct direct,
                                  final EMMessage emMessage) {
            // Each bind method sets all four content rows, because a recycled view may still be
            // showing another type's row.
            itemView.findViewById(R.id.chat_message_row).setVisibility(View.GONE);
            final View voiceRow = itemView.findViewById(R.id.chat_voice_row);
            voiceRow.setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.chat_image_row).setVisibility(View.GONE);
            itemView.findViewById(R.id.chat_redbag_row).setVisibility(View.GONE);
            final VoiceMessageBody voiceBody = (VoiceMessageBody) emMessage.getBody();
            final TextView unreadFlag = (TextView) itemView.findViewById(R.id.chat_unread_flag);

            if (direct == Direct.SEND) {
                unreadFlag.setVisibility(View.GONE);
            } else {
                if (emMessage.isListened()) {
                    unreadFlag.setVisibility(View.GONE);
                } else {
                    unreadFlag.setVisibility(View.VISIBLE);
                }
            }

            final ImageView voiceIconView = (ImageView) itemView.findViewById(R.id.chat_voice);
            TextView tvSeconds = (TextView) itemView.findViewById(R.id.chat_voice_seconds);
            int len = voiceBody.getLength();
            StringBuffer spaceBuffer = new StringBuffer();
            // The label widens with clip length: one space per second, capped at the
            // chat_voice_max_length dimension cast to int. For a 5-second clip with a cap of 20, a
            // received clip reads 5" followed by five spaces, and a sent clip reads five spaces
            // then 5".
            int maxLen = (int) getResources().getDimension(R.dimen.chat_voice_max_length);
            for (int i = 0; i < len && i < maxLen; ++i) {
                spaceBuffer.append(' ');
            }
            if (direct == Direct.RECEIVE) {
                String sec = String.format("%d\"", len);
                spaceBuffer.insert(0, sec);
            } else {
                String sec = String.format("%d\"", len);
                spaceBuffer.append(sec);
            }
            tvSeconds.setText(spaceBuffer.toString());
            voiceRow.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the clip that is playing stops it. Tapping another clip stops the
                    // current one first and then starts this one.
                    if (isVoicePlaying) {
                        if (playingMsgId != null && playingMsgId.equals(emMessage.getMsgId())) {
                            stopVoice(emMessage, voiceIconView);
                            return;
                        }
                        stopVoice(playingMessage, playingVoiceView);
                    }

                    playVoice(emMessage, voiceBody.getLocalUrl(), unreadFlag, voiceIconView);
                }
            });
        }

        private void bindSendStatus(View itemView, final EMMessage emMessage) {
            ProgressBar sendingPB = (ProgressBar) itemView.findViewById(R.id.chat_progress);
            ImageButton failImageView = (ImageButton) itemView.findViewById(R.id.chat_fail_bt);

            // Only sent rows call this. FAIL arms the retry button to resend the same message with
            // resending true, which keeps its existing row.
            switch (emMessage.status) {
                case SUCCESS:
                    sendingPB.setVisibility(View.GONE);
                    failImageView.setVisibility(View.GONE);
                    break;
                case FAIL:
                    sendingPB.setVisibility(View.GONE);
                    failImageView.setVisibility(View.VISIBLE);
                    failImageView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            sendMessage(emMessage, true);
                        }
                    });
                    break;
                case CREATE:
                case INPROGRESS:
                    sendingPB.setVisibility(View.VISIBLE);
                    failImageView.setVisibility(View.GONE);
                    break;
            }
        }

        /**
         * Shared by all text rows. It reads the message from the tag that bindTextRow stored and
         * copies the message summary to the clipboard.
         */
        private OnLongClickListener copyListener = new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                try {
                    ClipboardManager copyer = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    EMMessage message = (EMMessage) v.getTag();
                    String content = MessageNotifier
                            .getMessageSummary(message);
                    copyer.setText(content);
                    Toast.makeText(ChatRoomActivity.this, R.string.copy_context_to_clipboard,
                            Toast.LENGTH_SHORT).show();
                } catch (Exception ex) {
                }
                return false;
            }
        };

        private void bindTextRow(View itemView, final Direct direct,
                                 final EMMessage emMessage) {
            View messageRow = itemView.findViewById(R.id.chat_message_row);
            messageRow.setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.chat_voice_row).setVisibility(View.GONE);
            itemView.findViewById(R.id.chat_image_row).setVisibility(View.GONE);
            itemView.findViewById(R.id.chat_redbag_row).setVisibility(View.GONE);
            // The message is stored as the row's tag so copyListener can find it on a long press.
            messageRow.setTag(emMessage);

            TextView contentView = (TextView) itemView.findViewById(R.id.chat_message);
            String summary = MessageNotifier.getMessageSummary(emMessage);
            contentView.setText(summary);

            messageRow.setOnLongClickListener(copyListener);
        }

        private void bindImageRow(View itemView, final Direct direct,
                                  final EMMessage emMessage) {
            itemView.findViewById(R.id.chat_message_row).setVisibility(View.GONE);
            itemView.findViewById(R.id.chat_voice_row).setVisibility(View.GONE);
            itemView.findViewById(R.id.chat_redbag_row).setVisibility(View.GONE);
            final View imageRow = itemView.findViewById(R.id.chat_image_row);
            imageRow.setVisibility(View.VISIBLE);
            // Nothing is loaded when the body has no local URL. Otherwise a received image draws
            // its thumbnail URL and a sent image draws its local file.
            final ImageMessageBody body = (ImageMessageBody) emMessage.getBody();
            if (body.getLocalUrl() != null) {
                final ImageView image = (ImageView) itemView.findViewById(R.id.chat_image);
                // thumb image
                String imageUrl = null;
                if (direct == Direct.RECEIVE) {
                    String largeUrl = body.getRemoteUrl();
                    imageUrl = body.getThumbnailUrl();
                } else {
                    imageUrl = body.getLocalUrl();
                }
                ImageCacheUtils.loadImage(ChatRoomActivity.this, imageUrl, new ImageLoader.BitmapCallback() {
                    @Override
                    public void onCleared() {

                    }

                    @Override
                    public void onLoaded(final Bitmap bitmap) {
                        // A failed load shows the image_fail drawable. A loaded bitmap goes
                        // through ImageCacheUtils.downsample before display.
                        if(bitmap == null){
                            image.setImageResource(R.drawable.image_fail);
                        }else{
                            Bitmap thumbImg = ImageCacheUtils.downsample(bitmap);
                            image.setImageBitmap(thumbImg);
                        }
                    }
                });
            }

            imageRow.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<String> images = new ArrayList<String>();
                    // The pager opens with a single image at index 0: the remote URL for received
                    // messages, or the local path for sent ones.
                    images.add(direct == Direct.RECEIVE ? body.getRemoteUrl() : body.getLocalUrl());
                    ImagesInfo info = new ImagesInfo();
                    info.setPaths(images);
                    info.setIndex(0);
                    ImagePagerActivity.start(ChatRoomActivity.this, info);
                }
            });
        }

        private void bindRedBagRow(View itemView, final Direct direct,
                                   final EMMessage emMessage) {
            itemView.findViewById(R.id.chat_message_row).setVisibility(View.GONE);
            itemView.findViewById(R.id.chat_voice_row).setVisibility(View.GONE);
            itemView.findViewById(R.id.chat_image_row).setVisibility(View.GONE);
            View redbagRow = itemView.findViewById(R.id.chat_redbag_row);
            redbagRow.setVisibility(View.VISIBLE);
            TextView tvScore = (TextView) itemView.findViewById(R.id.red_bag_value);
            // Score and time come from attr3 and attr4, set when the gift was sent. "0" and a
            // fixed date string are the defaults when they are missing.
            String score = emMessage.getStringAttribute("attr3", "0");
            tvScore.setText(score);
            TextView tvTime = (TextView) itemView.findViewById(R.id.red_bag_time);
            String time = emMessage.getStringAttribute("attr4", "1970.01.01");
            tvTime.setText(time);

            redbagRow.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog title depends on direction, and the time is inserted into the
                    // red_bag_time format string.
                    Dialog dlg = new RedBagDialog(ChatRoomActivity.this, getString(direct == Direct.SEND ? R.string.red_bag_send_title : R.string.red_bag_give_title),
                            emMessage.getStringAttribute("attr3", "0"),
                            String.format(getString(R.string.red_bag_time), emMessage.getStringAttribute("attr4", "1970.01.01")));
                    dlg.show();
                }
            });

        }

        /**
         * Binds the parts every row shares, then the part for the message type. The time header
         * shows only when this message's time differs from the previous one's by more than 300000.
         * For example, times 1000 and 400000 differ by 399000, so the header shows.
         */
        private void bindItem(View itemView, Direct direct, EMMessage emMessage,
                              long lastTime) {

            TextView timeView = (TextView) itemView.findViewById(R.id.chat_time);
            long currTime = emMessage.getMsgTime();

            if (Math.abs(currTime - lastTime) > 300000) {
                timeView.setVisibility(View.VISIBLE);
                String _time = TimeFormatter.format(emMessage.getMsgTime());
                timeView.setText(_time);
            } else {
                timeView.setVisibility(View.GONE);
            }
            CacheableCircleImageView headIcon = (CacheableCircleImageView) itemView.findViewById(R.id.head_icon);
            if (direct == Direct.RECEIVE) {
                // Received rows take their avatar and name from the session, whose summary is
                // loaded as an image URL. Sent rows use the current user's face URL.
                if (session != null) {
                    headIcon.loadUrl(ChatRoomActivity.this, session.getSummary(), R.drawable.me_icon);
                    TextView userName = (TextView) itemView.findViewById(R.id.user_name);
                    userName.setText(session.getName());
                }
            } else {
                headIcon.loadUrl(ChatRoomActivity.this, DataManager.Ins().getUserInfo().getFaceUrl(), R.drawable.me_icon);
            }

            if (emMessage.getType() == Type.IMAGE) {
                bindImageRow(itemView, direct, emMessage);
            } else if (emMessage.getType() == Type.VOICE) {
                bindVoiceRow(itemView, direct, emMessage);
            } else {
                // Text messages with attr1 equal to 4 become gift rows. A missing attribute, or a
                // lookup that throws, leaves 0 and gives a plain text row.
                int attr1 = 0;
                try {
                    attr1 = ConversationItem.getIntAttribute(emMessage, "attr1", 0);
                } catch (Exception ex) {
                }
                if (attr1 == 4) {
                    bindRedBagRow(itemView, direct, emMessage);
                } else {
                    bindTextRow(itemView, direct, emMessage);
                }
            }

            // Only sent rows carry the spinner and retry views.
            if (direct == Direct.SEND) {
                bindSendStatus(itemView, emMessage);
            }
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row views are tagged with their Direct ordinal, so a recycled view of the other
            // direction is replaced by a freshly inflated one.
            View itemView = convertView;
            try {
                EMMessage emMessage = (EMMessage) getItem(position);
                if (itemView == null) {
                    itemView = inflateItemView(emMessage.direct);
                }

                Direct currDirect = Direct.values()[((Integer) itemView.getTag()).intValue()];
                if (currDirect != emMessage.direct) {
                    itemView = inflateItemView(emMessage.direct);
                }

                // Row 0 has no previous message, so lastTime stays 0 and any message time above
                // 300000 shows the header.
                EMMessage prevMessage = (EMMessage) getItem(position - 1);
                long lastTime = 0;
                if (prevMessage != null) {
                    lastTime = prevMessage.getMsgTime();
                }

                bindItem(itemView, emMessage.direct, emMessage, lastTime);

                // The tag is written back as the ordinal after binding, which keeps the direction
                // check valid when this view is recycled.
                itemView.setTag(emMessage.direct.ordinal());
            } catch (Exception ex) {
            }
            return itemView;
        }

        private View inflateItemView(Direct direct) {
            int resource;
            if (direct == Direct.RECEIVE) {
                resource = R.layout.chat_receive_item;
            } else {
                resource = R.layout.chat_send_item;
            }
            View itemView = inflater.inflate(resource, null);
            itemView.setTag(direct.ordinal());
            return itemView;
        }

        // add message to list
        public void addMessage(EMMessage message) {
            synchronized (messages) {
                messages.add(message);
            }
        }

        private void prependMessages(List<EMMessage> pageMessages) {
            synchronized (messages) {
                messages.addAll(0, pageMessages);
            }
        }

        public void clearMessages() {
            synchronized (messages) {
                messages.clear();
            }
        }

        /**
         * Marks the whole conversation read and prepends the messages the conversation already
         * holds. If more exist, it tops up to pageSize from the database. For example, with 3
         * held, 40 in total and pageSize 10, 7 more are loaded before the first held message,
         * giving 10 rows. It returns false only when an exception is thrown.
         */
        public boolean loadInitialMessages(int pageSize) {
            try {
                conversation.markAllMessagesAsRead();
                List<EMMessage> pageMessages = conversation.getAllMessages();
                int loadedCount = pageMessages == null ? 0 : pageMessages.size();
                if (loadedCount > 0) {
                    prependMessages(pageMessages);
                }

                if (loadedCount < conversation.getAllMsgCount() && loadedCount < pageSize) {
                    if (pageMessages != null && pageMessages.size() > 0) {
                        String startMsgId = pageMessages.get(0).getMsgId();
                        pageMessages = conversation.loadMoreMsgFromDB(startMsgId, pageSize - loadedCount);
                        prependMessages(pageMessages);
                    }
                }
                return true;
            } catch (Exception ex) {
            }

            return false;
        }

        public boolean isPlaying() {
            return isVoicePlaying;
        }

        /**
         * Loads up to pageSize messages from before the current first row and prepends them. False
         * means a short page, for example 4 of 10, showing nothing older remains. An exception,
         * such as reading from an empty list, still returns true.
         */
        public boolean loadMoreMessages(int pageSize) {
            try {
                EMMessage startMsg = messages.get(0);
                List<EMMessage> pageMessages = conversation.loadMoreMsgFromDB(startMsg.getMsgId(), pageSize);
                prependMessages(pageMessages);
                if (pageMessages.size() != pageSize) {
                    return false;
                }
            } catch (Exception ex) {
            }

            return true;
        }

        /**
         * Plays a voice file through the speaker on the ring stream and swaps the icon for the
         * playing animation. For received clips it also sends a read ack once and marks the clip
         * listened. A missing file returns without changing any state.
         */
        private void playVoice(final EMMessage emMessage, String filePath,
                               final TextView unreadFlag, final ImageView voiceIconView) {
            if (!(new File(filePath).exists())) {
                return;
            }
            playingMsgId = emMessage.getMsgId();
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

            mediaPlayer = new MediaPlayer();
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
            try {
                mediaPlayer.setDataSource(filePath);
                mediaPlayer.prepare();
                mediaPlayer
                        .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // The player is released and nulled before stopVoice runs, so
                                // stopVoice does not stop or release it a second time.
                                mediaPlayer.release();
                                mediaPlayer = null;
                                stopVoice(emMessage, voiceIconView);
                            }
                        });

                // play animation
                playingVoiceView = voiceIconView;
                playingMessage = emMessage;
                isVoicePlaying = true;
                mediaPlayer.start();
                if (emMessage.direct == Direct.RECEIVE) {
                    voiceIconView.setImageResource(R.drawable.chat_from_voice_playing);
                } else {
                    voiceIconView.setImageResource(R.drawable.chat_to_voice_playing);
                }
                voiceAnimation = (AnimationDrawable) voiceIconView
                        .getDrawable();
                voiceAnimation.start();
                if (emMessage.direct == Direct.RECEIVE) {
                    try {
                        // isAcked is set before the ack call and restored to false if the call
                        // throws, so a failed ack is tried again on the next play.
                        if (!emMessage.isAcked) {
                            emMessage.isAcked = true;
                            // 告知对方已读这条消息
                            EMChatManager.getInstance().ackMessageRead(
                                    emMessage.getFrom(), emMessage.getMsgId());
                        }
                    } catch (Exception ex) {
                        emMessage.isAcked = false;
                    }

                    // The unread dot is hidden, and the listened flag stored, only when the clip
                    // is not yet listened and its dot is visible.
                    if (!emMessage.isListened() && unreadFlag != null
                            && unreadFlag.getVisibility() == View.VISIBLE) {
                        unreadFlag.setVisibility(View.INVISIBLE);
                        EMChatManager.getInstance().setMessageListened(emMessage);
                    }
                }
            } catch (Exception e) {
                // If setup fails before playback began, the partly built player is released.
                if (!isVoicePlaying && mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        }

        /**
         * Needs voiceAnimation set by an earlier playVoice. Callers reach it only while a clip is
         * playing or from that clip's completion.
         */
        private void stopVoice(EMMessage emMessage, ImageView voiceIconView) {
            voiceAnimation.stop();
            if (emMessage.direct == Direct.RECEIVE) {
                voiceIconView.setImageResource(R.drawable.chat_from_voice);
            } else {
                voiceIconView.setImageResource(R.drawable.chat_to_voice);
            }
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
            isVoicePlaying = false;
            playingMsgId = null;
            playingVoiceView = null;
            playingMessage = null;
        }

        // stop playing voice
        public void stopPlayback() {
            // Stops whatever is playing without knowing which row it belongs to. Each step has its
            // own try, so a failure in one does not skip the rest, and the playing flags are
            // cleared at the end.
            try {
                if (voiceAnimation != null && voiceAnimation.isRunning()) {
                    voiceAnimation.stop();
                }
            } catch (Exception ex) {
            }

            try {
                if (playingMessage != null) {
                    if (playingMessage.direct == Direct.RECEIVE) {
                        playingVoiceView
                                .setImageResource(R.drawable.chat_from_voice);
                    } else {
                        playingVoiceView
                                .setImageResource(R.drawable.chat_to_voice);
                    }
                }
            } catch (Exception ex) {
            }

            try {
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    mediaPlayer.release();
                }
            } catch (Exception ex) {
            }

            isVoicePlaying = false;
            playingMsgId = null;
        }
    }

    /**
     * Wraps MediaRecorder for one clip at a time. startRecording opens a new file and a polling
     * thread, stopAndGetDuration keeps the file and reports whole seconds, and stopRecording
     * discards the file.
     */
    class VoiceRecorder {
        MediaRecorder recorder;
        /**
         * Read by the polling thread started in startRecording, and cleared by both stop methods.
         */
        private boolean isRecording = false;
        private long startTime;
        /**
         * Last computed length in seconds. stopAndGetDuration returns it again when no recorder is
         * active.
         */
        private int duration;
        private String voicePath = null;
        private String voiceFileName = null;
        private File file;
        private Handler amplitudeHandler;

        public VoiceRecorder(Handler handler) {
            amplitudeHandler = handler;
        }

        /**
         * The name is the account name, then the first 15 characters of Time.toString(), which
         * hold the date and time to the second, then .aac.
         */
        private String buildFileName(String account) {
            Time t = new Time();
            t.setToNow();
            String name = t.toString().substring(0, 15);

            return account + name + ".aac";
        }

        /**
         * Discard path: stops and releases the recorder and deletes its file. isRecording is
         * cleared even when stopping throws.
         */
        public void stopRecording() {
            if (recorder != null) {
                try {
                    recorder.stop();
                    recorder.release();
                    recorder = null;
                    if (file != null && file.exists() && !file.isDirectory()) {
                        file.delete();
                    }
                } catch (Exception ex) {
                }
                isRecording = false;
            }
        }

        public String getVoicePath() {
            return this.voicePath;
        }

        public boolean isRecording() {
            return isRecording;
        }

        @Override
        protected void finalize() throws Throwable {
            super.finalize();
            // Releases a recorder that is still held when this object is collected.
            if (recorder != null) {
                recorder.release();
            }
        }

        /**
         * Resets file and duration, so a stop without a new recording reports 0. Any earlier
         * recorder is released before a new one is configured.
         */
        public String startRecording(Context context) {
            file = null;
            duration = 0;
            try {
                if (recorder != null) {
                    recorder.release();
                    recorder = null;
                }

                recorder = new MediaRecorder();
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                recorder.setAudioChannels(1); // MONO
                recorder.setAudioSamplingRate(8000); // 8000Hz
                recorder.setAudioEncodingBitRate(64);

                voiceFileName = buildFileName(EMChatManager.getInstance().getCurrentUser());
                voicePath = PathUtil.getInstance().getVoicePath() + "/" + voiceFileName;
                file = new File(voicePath);
                recorder.setOutputFile(file.getAbsolutePath());
                recorder.prepare();
                // isRecording is set before start so the polling thread below sees it as true.
                isRecording = true;
                recorder.start();
            } catch (Exception ex) {
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The loop ends when isRecording turns false, or when reading the recorder
                        // throws after it has been released.
                        while (isRecording) {
                            Message msg = new Message();
                            // getMaxAmplitude returns 0 to 32767, scaled here to 0 to 13. For
                            // example, 16384 gives 212992 / 32767 = 6.
                            msg.what = recorder.getMaxAmplitude() * 13 / 0x7FFF;
                            amplitudeHandler.sendMessage(msg);
                            SystemClock.sleep(100);
                        }
                    } catch (Exception ex) {
                    }
                }
            }).start();
            // The start time used for the duration is taken after the recorder and the thread have
            // started.
            startTime = new Date().getTime();
            // Returns the clip path, or null if setup failed before the file was created.
            if (file != null) {
                return file.getAbsolutePath();
            }

            return null;
        }

        /**
         * Keep path. It clears isRecording first so the polling thread exits, then stops and
         * releases the recorder. A missing or empty file yields -1011, and an empty file is
         * deleted. Otherwise it returns elapsed whole seconds; for example, 2700 ms gives 2.
         */
        public int stopAndGetDuration() {
            if (recorder != null) {
                isRecording = false;
                recorder.stop();
                recorder.release();
                recorder = null;

                if (file == null || !file.exists() || !file.isFile()) {
                    return -1011;
                }
                if (file.length() == 0) {
                    file.delete();
                    return -1011;
                }
                duration = (int) (new Date().getTime() - startTime) / 1000;

                return duration;
            }

            // No recorder: nothing started (0, too short), or the 60 s countdown stopped it (its length).
            return duration;
        }
    }

    /**
     * Shows a gift's title, value and time in the dialog_red_bag layout, using the FullDialog
     * style.
     */
    private class RedBagDialog extends Dialog {
        public RedBagDialog(Context context, String title, String valueText, String timeText) {
            super(context, R.style.FullDialog);

            View dlgView = LayoutInflater.from(context).inflate(R.layout.dialog_red_bag, null);
            setContentView(dlgView);
            TextView titleTV = (TextView) dlgView.findViewById(R.id.red_bag_title);
            titleTV.setText(title);
            TextView textTV = (TextView) dlgView.findViewById(R.id.red_bag_text);
            textTV.setText(valueText);
            TextView timeTV = (TextView) dlgView.findViewById(R.id.red_bag_time);
            timeTV.setText(timeText);
        }
    }
}
