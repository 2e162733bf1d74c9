/*
 * Plays one video passed in the launching intent and lets the viewer like it, open its comments,
 * visit the uploader's page or, for the uploader, delete it. onCreate wires the views to a
 * PLVideoView, and the inner PlayerController polls the player every 500 ms to draw the progress
 * bar and the elapsed and total times. Playback first starts when the window gains focus, not in
 * onCreate. Two AsyncTasks send the delete and praise requests through ProtocolManager off the
 * main thread, then update the shared VideoInfo, the praise label and resultCode on the main
 * thread. Leaving by the back button or the back key goes through finishWithResult, which returns
 * the praise state and comment count to the caller.
 */
package com.cyvavo.lozlife.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.cyvavo.cacheablelibrary.widgets.CacheableCircleImageView;
import com.cyvavo.cacheablelibrary.widgets.CacheableImageView;
import com.cyvavo.lozlife.BaseLaunchCheckActivity;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.account.LoginActivity;
import com.cyvavo.lozlife.friends.UserPageActivity;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.mode.VideoInfo;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.cyvavo.lozlife.protocol.VideoDelete;
import com.cyvavo.lozlife.protocol.VideoPraise;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.widget.PLVideoView;

import java.util.Locale;

import dialog.ButtonChoice;
import dialog.Answer;
import dialog.DialogType;
import dialog.TypedMessageDialog;
import dialog.ResultListener;

public class VideoPlayActivity extends BaseLaunchCheckActivity {
    /**
     * Replaced by an empty VideoInfo when the intent has none, so later getter calls never run on
     * null.
     */
    private VideoInfo video = null;
    private PLVideoView player;
    private PlayerController controller;
    private ImageView playIcon;
    private TextView praiseText;
    private TextView commentCountText;
    /**
     * Starts as RESULT_CANCELED and becomes RESULT_OK after a successful praise toggle or a
     * nonzero comment change, so the caller can tell whether its copy of the video is stale.
     */
    private int resultCode = RESULT_CANCELED;
    /**
     * Set on the first window focus so that automatic start happens once; onResume reads it so the
     * play icon appears only after playback has begun.
     */
    private boolean playbackStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        applyTopBarColor(this, this.getResources().getColor(R.color.black_top_bar), false);
        setContentView(R.layout.activity_video_play);
        ImageButton back_bt = (ImageButton) findViewById(R.id.back_bt);
        back_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        video = getIntent().getParcelableExtra("video_info");
        if (video == null) {
            video = new VideoInfo();
        }

        CacheableCircleImageView head_icon = (CacheableCircleImageView) findViewById(R.id.head_icon);
        head_icon.loadUrl(this, video.getUserFaceUrl(), R.drawable.me_icon);
        head_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VideoPlayActivity.this, UserPageActivity.class);
                intent.putExtra("uid", video.getUserId());
                startActivity(intent);
            }
        });
        TextView user_name = (TextView) findViewById(R.id.user_name);
        user_name.setText(video.getUserName());

        ImageButton delete_bt = (ImageButton) findViewById(R.id.delete_bt);
        // The delete button stays visible only when the video's owner id matches the logged-in
        // user's id.
        if(video.getUserId() != DataManager.Ins().getUserInfo().getUserId()){
            delete_bt.setVisibility(View.GONE);
        }
        delete_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TypedMessageDialog(VideoPlayActivity.this, DialogType.Message, ButtonChoice.YESNO)
                        .setTitleText(getString(R.string.hint)).setMessageText("是否要删除该视频？").setListener(new ResultListener() {
                    @Override
                    public boolean onResult(Answer result) {
                        if(result == Answer.YES) {
                            // Runs only on a YES answer; the task shows its own progress dialog
                            // and does the request in the background.
                            new DeleteVideoTask().execute(0);
                        }
                        return false;
                    }
                }).show();
            }
        });

        player = (PLVideoView) findViewById(R.id.VideoView);

        AVOptions options = new AVOptions();
        options.setInteger("log-level", 0);
        player.setAVOptions(options);

        controller = new PlayerController(this);
        // Registering the controller lets the player hand it a MediaPlayerControl through
        // setMediaPlayer, which the progress polling depends on.
        player.setMediaController(controller);

        playIcon = (ImageView) findViewById(R.id.play_icon);
        playIcon.setVisibility(View.GONE);
        // Tapping the play bar toggles playback. On resume, controller.show() restarts the 500 ms
        // progress polling, which stops by itself whenever the player is not playing, so each
        // pause ends the loop.
        findViewById(R.id.play_bar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player.isPlaying()) {
                    player.pause();
                    playIcon.setVisibility(View.VISIBLE);
                } else {
                    player.start();
                    controller.show();
                    playIcon.setVisibility(View.GONE);
                }
            }
        });

        CacheableImageView cover_view = (CacheableImageView) findViewById(R.id.CoverView);
        cover_view.loadUrl(this, video.getThumbURL(), 0);
        player.setCoverView(cover_view);

        View buffering_view = findViewById(R.id.LoadingView);
        player.setBufferingIndicator(buffering_view);

        player.setOnErrorListener(new PLOnErrorListener() {
            @Override
            public boolean onError(int errorCode, Object o) {
                Toast.makeText(VideoPlayActivity.this, "视频播放异常", Toast.LENGTH_SHORT).show();
                return false;
            }
        });
        // Polling has already stopped here, so showEnded fills the bar to 100 and sets the current
        // time to the last cached duration.
        player.setOnCompletionListener(new PLOnCompletionListener() {
            @Override
            public void onCompletion() {
                playIcon.setVisibility(View.VISIBLE);
                controller.showEnded();
            }
        });

        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText(video.getVideoTitle());
        findViewById(R.id.praise_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a login this opens LoginActivity with request code 111. onActivityResult
                // only handles 1004, so the praise is not retried after login.
                if (!DataManager.Ins().isLogin()) {
                    Intent intent = new Intent(VideoPlayActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 111);
                    return;
                }
                new PraiseVideoTask().execute(0);
            }
        });
        praiseText = (TextView)findViewById(R.id.praise_tv);
        if(video.isPraise()){
            praiseText.setText("取消赞");
        }else{
            praiseText.setText("赞");
        }

        // Only sets the source; the first start() call comes from onWindowFocusChanged.
        player.setVideoPath(video.getVideoURL());

        commentCountText = (TextView)findViewById(R.id.comment_count_tv);
        commentCountText.setText(String.valueOf(video.getCommentNum()));
        findViewById(R.id.comment_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                int requestCode;
                // Logged-out users go to login with code 111; logged-in users open the comment
                // list with code 1004, whose result updates the comment count.
                if (!DataManager.Ins().isLogin()) {
                    intent = new Intent(VideoPlayActivity.this, LoginActivity.class);
                    requestCode = 111;
                }
                else{
                    intent = new Intent(VideoPlayActivity.this, VideoCommentActivity.class);
                    intent.putExtra("video_id", video.getVideoId());
                    requestCode = 1004;
                }
                startActivityForResult(intent, requestCode);
            }
        });
    }

    /**
     * Packs the video id, current praise flag and comment count into the result, with resultCode
     * telling whether anything changed, then closes the activity.
     */
    private void finishWithResult(){
        Intent intent = new Intent();
        intent.putExtra("video_id", video.getVideoId());
        intent.putExtra("has_praise", video.isPraise());
        intent.putExtra("comment_count", video.getCommentNum());
        setResult(resultCode, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback when the activity is destroyed.
        player.stopPlayback();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Takes over the back key so that, like the on-screen back button, it returns the result
        // intent instead of a bare finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1004 && resultCode == RESULT_OK) {
            // has_change is added to the count as a change in number: 3 comments with has_change 2
            // gives 5. Any nonzero value also marks the result as changed.
            int has_change = data.getIntExtra("has_change", 0);
            if(has_change != 0) {
                this.resultCode = RESULT_OK;
            }
            video.setCommentNum(video.getCommentNum() + has_change);
            commentCountText.setText(String.valueOf(video.getCommentNum()));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is paused but not resumed automatically; onResume only shows the play icon so
        // the user can restart it.
        player.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(playbackStarted && !player.isPlaying()){
            playIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // hasFocus is true again after dialogs close, so the flag keeps this from restarting
        // playback each time.
        if(hasFocus && !playbackStarted) {
            playbackStarted = true;
            player.start();
        }
    }

    /**
     * An IMediaController whose controls are fixed views from the activity layout. It only draws
     * progress and times; the play bar click handler does the pausing and resuming.
     */
    private class PlayerController implements IMediaController {
        private MediaPlayerControl playerControl;
        private ProgressBar progressBar;
        private TextView currentTimeText;
        private TextView endTimeText;
        /**
         * Caches the last reported duration so showEnded can show the full length after polling
         * has stopped.
         */
        private long duration;
        @SuppressLint("HandlerLeak")
        private Handler progressHandler = new Handler(){
            @Override
            public void handleMessage(Message msg){
                if(msg.what == 1){
                    if (!playerControl.isPlaying()){
                        return;
                    }

                    long delay = updateProgress();

                    if(delay != -1) {
                        Message next = obtainMessage(1);
                        sendMessageDelayed(next, 500);
                    }
                }
            }
        };

        public PlayerController(Activity activity){
            currentTimeText = (TextView) activity.findViewById(R.id.current_time_tv);
            progressBar = (ProgressBar) activity.findViewById(R.id.play_progress);
            endTimeText = (TextView) activity.findViewById(R.id.end_time_tv);
        }

        /**
         * Drops the milliseconds and shows hours only when there are any: 3,725,000 ms gives 3725
         * s, so "01:02:05", while 125,000 ms gives "02:05".
         */
        private String formatTime(long millisecond){
            int second = (int)(millisecond / 1000);
            int sec = second % 60;
            int min = second / 60 % 60;
            int hour = second / 3600;
            return (hour > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hour, min, sec) : String.format(Locale.US, "%02d:%02d", min, sec)).toString();
        }

        /**
         * Reads the position and duration from the player, updates the bar and both time labels,
         * and returns the position in milliseconds.
         */
        private long updateProgress(){
            if(playerControl == null)
                return 0;
            long position = playerControl.getCurrentPosition();
            long duration = playerControl.getDuration();

            if(progressBar != null && duration > 0){
                // Gives a percentage from 0 to 100: position 30,000 of duration 120,000 gives 25.
                // The duration > 0 check avoids dividing by zero before the stream length is
                // known.
                int pro = (int)(position * 1.0 / duration * 100.0);
                progressBar.setProgress(pro);
            }

            this.duration = duration;

            if(endTimeText != null){
                endTimeText.setText(formatTime(duration));
            }
            if(currentTimeText != null){
                currentTimeText.setText(formatTime(position));
            }

            return position;
        }

        /**
         * Uses the duration cached by the last updateProgress call; if no tick ever ran, that is 0
         * and the time shows "00:00".
         */
        public void showEnded(){
            progressBar.setProgress(100);
            currentTimeText.setText(formatTime(this.duration));
        }

        /**
         * hide, isShowing, setAnchorView, setEnabled and show(int) do nothing; the bar's
         * visibility is not managed here.
         */
        @Override
        public void hide() {

        }

        @Override
        public boolean isShowing() {
            return false;
        }

        @Override
        public void setAnchorView(View view) {

        }

        @Override
        public void setEnabled(boolean enabled) {

        }

        @Override
        public void setMediaPlayer(MediaPlayerControl player) {
            this.playerControl = player;
        }

        @Override
        public void show() {
            // Schedules the first polling tick 500 ms ahead; later ticks are queued by the handler
            // itself.
            progressHandler.sendEmptyMessageDelayed(1, 500);
        }

        @Override
        public void show(int timeout) {

        }
    }

    /**
     * Deletes the shown video on the server using the logged-in user's id and token. A progress
     * dialog covers the request, and its type is switched to error or success to show the server
     * message.
     */
    private class DeleteVideoTask extends AsyncTask<Integer, Integer, VideoDelete> {
        private SweetAlertDialog dialog;
        @Override
        protected VideoDelete doInBackground(Integer... arg0) {
            VideoDelete result = ProtocolManager.Ins().deleteVideo(DataManager.Ins().getUserInfo().getUserId(), DataManager.Ins().getUserInfo().getUserToken(), video.getVideoId());
            return result;
        }
        @Override
        protected void onPostExecute(VideoDelete result) {
            super.onPostExecute(result);
            if (!isAdded()) {
                return;
            }

            if (false == result.isResult()) {
                // On failure the progress dialog turns into an error dialog with the server
                // message and the activity stays open.
                dialog.setTitleText(null).setContentText(result.getMsg()).changeAlertType(SweetAlertDialog.ERROR_TYPE);
            }
            else
            {
                // On success the activity closes once the user dismisses the dialog. This calls
                // finish() directly rather than finishWithResult, so this path sets no result
                // intent.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        VideoPlayActivity.this.finish();
                    }
                });
                dialog.setTitleText(null).setContentText(result.getMsg()).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
            }

        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created before the request starts and is not dismissed by an outside
            // touch, so the user cannot interact with the screen mid-request.
            dialog = new SweetAlertDialog(VideoPlayActivity.this, SweetAlertDialog.PROGRESS_TYPE);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setTitleText(getString(R.string.register_doing));
            dialog.show();
        }
    }

    /**
     * Sends a praise request for the shown video. On success the local praise flag and its label
     * flip and resultCode becomes RESULT_OK, so the caller learns of the change.
     */
    private class PraiseVideoTask extends AsyncTask<Integer, Integer, VideoPraise> {
        private SweetAlertDialog dialog;
        @Override
        protected VideoPraise doInBackground(Integer... arg0) {
            VideoPraise result = ProtocolManager.Ins().getVideoPraise(DataManager.Ins().getUserInfo().getUserId(), DataManager.Ins().getUserInfo().getUserToken(), video.getVideoId());
            return result;
        }
        @Override
        protected void onPostExecute(VideoPraise result) {
            super.onPostExecute(result);
            if (!isAdded()) {
                return;
            }

            if (false == result.isResult()) {
                dialog.setTitleText(null).setContentText(result.getMsg()).changeAlertType(SweetAlertDialog.ERROR_TYPE);
            }
            else
            {
                resultCode = RESULT_OK;
                // The flag flips based on its state before the request, so the label and VideoInfo
                // stay in step: a praised video becomes unpraised and the reverse.
                if (video.isPraise()) {
                    praiseText.setText("赞");
                    video.setPraise(false);
                } else {
                    praiseText.setText("取消赞");
                    video.setPraise(true);
                }

                dialog.setTitleText(null).setContentText(result.getMsg()).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
            }

        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new SweetAlertDialog(VideoPlayActivity.this, SweetAlertDialog.PROGRESS_TYPE);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setTitleText(getString(R.string.register_doing));
            dialog.show();
        }
    }
}
