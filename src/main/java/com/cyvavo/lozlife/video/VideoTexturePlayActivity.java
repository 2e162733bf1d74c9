/*
 * Plays one video, passed as a parcelable extra, in a full-screen texture view with a custom
 * on-screen controller, and offers frame capture and download to public storage. onCreate wires
 * views and listeners but does not start playback. The first time the window gains focus,
 * onWindowFocusChanged starts the video and sets started, which onResume later reads to show the
 * play icon when coming back to a paused video. PlaybackController polls the player every 500 ms
 * while it plays to move the seek bar and the time labels, and its full-screen button rotates the
 * control overlay rather than the activity. VideoDownloadTask copies the video URL into the public
 * movies directory on a background thread.
 */
package com.cyvavo.lozlife.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvavo.cacheablelibrary.widgets.CacheableImageView;
import com.cyvavo.lozlife.BaseLaunchCheckActivity;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.mode.VideoInfo;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import util.DensityUtils;

public class VideoTexturePlayActivity extends BaseLaunchCheckActivity {
    /**
     * Overlay that holds the controls; a tap on it toggles play and pause, and it is the view
     * rotated for full screen.
     */
    private View playBar;
    private ImageView playIcon;
    private PLVideoTextureView videoView;
    private PlaybackController playbackController;

    private VideoInfo videoInfo = null;

    /**
     * Status bar height, used as the top bar's top margin in normal mode and given back to it when
     * full screen is left.
     */
    private int topMargin = 0;
    /**
     * Set once, on the first window focus; it keeps playback from being started again and lets
     * onResume tell a paused video from one not yet started.
     */
    private boolean started = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The immersive sticky flag needs KitKat or later, so older versions keep their system
        // bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

        // Keeps the screen from turning off while this activity is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        int statusBarColor = getResources().getColor(R.color.black_top_bar);
        applyTopBarColor(this, statusBarColor, false);

        setContentView(R.layout.activity_video_texture_play);

        ((ImageButton) findViewById(R.id.back_bt)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // With no video_info extra an empty VideoInfo is used, so the getters called below always
        // have an object to work on.
        if ((this.videoInfo = getIntent().getParcelableExtra("video_info")) == null) {
            this.videoInfo = new VideoInfo();
        }

        ((TextView) findViewById(R.id.title_tv)).setText(this.videoInfo.getVideoTitle());

        this.videoView = (PLVideoTextureView) findViewById(R.id.VideoView);

        AVOptions options = new AVOptions();
        options.setInteger("log-level", 0);
        this.videoView.setAVOptions(options);

        // The controller is built before it is attached, so its player field stays null until
        // setMediaPlayer is called.
        this.playbackController = new PlaybackController(this);
        this.videoView.setMediaController(this.playbackController);
        CacheableImageView imageView = (CacheableImageView) findViewById(R.id.CoverView);
        imageView.loadUrl(this, this.videoInfo.getThumbURL(), 0);

        this.videoView.setCoverView(imageView);

        View loadingView = findViewById(R.id.LoadingView);

        this.playIcon = (ImageView) findViewById(R.id.play_icon);
        this.playIcon.setVisibility(View.GONE);

        // Tapping the overlay pauses or resumes playback; resuming also calls show, which restarts
        // the progress polling that stops whenever the player is not playing.
        this.playBar = findViewById(R.id.play_bar);
        this.playBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    playIcon.setVisibility(View.VISIBLE);
                } else {
                    videoView.start();
                    playbackController.show();
                    playIcon.setVisibility(View.GONE);
                }
            }
        });

        View topBar = this.playBar.findViewById(R.id.top_bar);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.top_bar_height));

        // The top bar is pushed down by the status bar height; the full-screen toggle sets the
        // margin to 0 and later back to this value.
        this.topMargin = DensityUtils.getStatusBarHeight(this);
        params.topMargin = this.topMargin;
        topBar.setLayoutParams(params);

        this.videoView.setBufferingIndicator(loadingView);
        this.videoView.setOnErrorListener(new PLOnErrorListener() {
            @Override
            public boolean onError(int what, Object extra) {
                // Playback errors only produce a short toast.
                Toast.makeText(VideoTexturePlayActivity.this, "视频播放异常", Toast.LENGTH_SHORT).show();
                return false;
            }
        });

        this.videoView.setOnCompletionListener(new PLOnCompletionListener() {
            @Override
            public void onCompletion() {
                // On completion the play icon comes back and the controller pins the bar at 100
                // and the current time at the last duration it read.
                playIcon.setVisibility(View.VISIBLE);
                playbackController.showFinished();
            }
        });

        this.videoView.setVideoPath(this.videoInfo.getVideoURL());
        // The saver looks up the toast views in its constructor, so it has to be built after
        // setContentView above.
        this.videoView.setOnImageCapturedListener(new ImageCaptureSaver(this));

        ((ImageButton) findViewById(R.id.capture_bt)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The frame arrives later through ImageCaptureSaver.onImageCaptured.
                videoView.captureImage(10);
            }
        });

        ((ImageButton) findViewById(R.id.download_bt)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An AsyncTask can run only once, so each tap builds a new task.
                new VideoDownloadTask().execute(0);
            }
        });

    }

    /**
     * Downloads the current video URL into the public movies directory under the video's name and
     * drives the shared download bar: onPreExecute shows it at 0, onProgressUpdate moves it and
     * onPostExecute shows the outcome and hides it after a delay. doInBackground returns 0 on
     * success and -1 on any exception.
     */
    private class VideoDownloadTask extends AsyncTask<Integer, Integer, Integer> {

        private LinearLayout downloadBar = null;
        private ProgressBar progressBar = null;
        private TextView titleView = null;

        private File outputFile = null;

        /**
         * Runs on the thread that creates the task, here the UI thread, so the views are looked up
         * before any background work starts.
         */
        public VideoDownloadTask() {
            this.downloadBar = (LinearLayout) findViewById(R.id.download_bar);
            this.progressBar = (ProgressBar) findViewById(R.id.progressBar2);
            this.titleView = (TextView) findViewById(R.id.download_title);
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            URL url;
            HttpURLConnection urlConn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            long totalLength = 0;

            try {
                url = new URL(videoInfo.getVideoURL());
                urlConn = (HttpURLConnection) url.openConnection();

                urlConn.setRequestProperty("User-Agent", "PacificHttpClient");
                urlConn.setConnectTimeout(10 * 1000);
                urlConn.setReadTimeout(20 * 1000);

                // getContentLength gives -1 when the server sends no length, which turns off
                // progress updates below.
                totalLength = urlConn.getContentLength();

                is = urlConn.getInputStream();

                if (is != null) {
                    File rootFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
                    String filePath = rootFile.getPath();
                    String fileName = videoInfo.getVideoName();

                    File targetFile = new File(filePath, fileName);

                    // The name comes from VideoInfo; a name such as ../x that resolves outside the
                    // movies directory is rejected before any file is touched.
                    if (!isInsideDirectory(rootFile, targetFile)) {
                        throw new Exception("Invalid file name");
                    }

                    // Set only after the path check passes.
                    this.outputFile = targetFile;

                    // An older file with the same name is replaced.
                    if (this.outputFile.exists()) {
                        this.outputFile.delete();
                    }

                    fos = new FileOutputStream(this.outputFile);

                    byte[] buf = new byte[1024 * 4];

                    long downloadSizeCounter = 0;
                    int len = 0;

                    // read returns -1 at the end of the stream; a return of 0 would also end the
                    // loop.
                    while ((len = is.read(buf)) > 0) {
                        downloadSizeCounter += len;

                        fos.write(buf, 0, len);

                        // Example: 1 MB received of 4 MB gives 25. When the length is unknown (-1)
                        // the value has no meaning, so it is published only when totalLength is
                        // positive.
                        int progress = (int) ((downloadSizeCounter / (float) totalLength) * 100f);

                        if (totalLength > 0) {
                            publishProgress(progress);
                        }
                    }
                } else {
                    throw new Exception("Net work fail");
                }

            } catch (Exception e) {
                e.getMessage();
                // A partly written file is removed on failure; outputFile is still null if the
                // failure came before the path check, so no file outside the directory is deleted.
                if (this.outputFile != null) {
                    this.outputFile.delete();
                }
                return -1;

            } finally {
                // Close connection to server.
                if (urlConn != null) {
                    urlConn.disconnect();
                }

                // Close stream to server.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Reached only when the copy loop ended without an exception.
            return 0;
        }

        /**
         * Compares canonical paths, so .. segments and symbolic links are resolved first. The
         * trailing separator stops a sibling such as Movies2 from matching the prefix Movies.
         * Example: the directory /sdcard/Movies and the file /sdcard/Movies/../a.mp4 resolve to
         * /sdcard/a.mp4, which lacks the prefix /sdcard/Movies/, so the result is false. A file
         * equal to the directory itself also fails.
         */
        private boolean isInsideDirectory(File dir, File file) throws IOException {
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
            return filePath.startsWith(prefix);
        }

        @Override
        protected void onPostExecute(Integer successFlag) {
            // A failure keeps the bar up for 3 s; a success keeps it for 2 s after asking the
            // media scanner to index the file.
            if (successFlag < 0) {
                this.titleView.setText("下载失败");

                downloadBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        downloadBar.setVisibility(View.GONE);
                    }
                }, 3 * 1000);

            } else {
                this.titleView.setText("下载成功");

                // outputFile is set here, because 0 is returned only after the file has been
                // written.
                Uri data = Uri.fromFile(this.outputFile);

                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));

                downloadBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        downloadBar.setVisibility(View.GONE);
                    }
                }, 2 * 1000);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // values[0] is the percentage published by doInBackground, from 0 to 100.
            this.progressBar.setProgress(values[0]);
        }

        @Override
        protected void onPreExecute() {
            this.titleView.setText("正在下载中...");
            this.progressBar.setProgress(0);
            this.downloadBar.setVisibility(View.VISIBLE);

            super.onPreExecute();
        }
    }

    /**
     * Implements the player's controller interface, but only setMediaPlayer and show() do any
     * work; hide, setAnchorView, setEnabled and show(int) are empty and isShowing always returns
     * false, so the player cannot show or hide these controls through this object.
     */
    private class PlaybackController implements IMediaController {
        private IMediaController.MediaPlayerControl player;

        @SuppressLint("HandlerLeak")
        private Handler progressHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    if (!player.isPlaying()) {
                        return;
                    } else if (updateProgress() == (-1)) {
                        return;
                    }

                    sendMessageDelayed(obtainMessage(1), 500);
                }
            }
        };

        private SeekBar progressBar;
        private TextView endTimeView, currentTimeView;
        private ImageButton fullScreenButton;

        private DisplayMetrics displayMetrics = new DisplayMetrics();

        /**
         * The last duration read by updateProgress, kept so showFinished can still display it
         * after playback has stopped.
         */
        private long duration;

        public PlaybackController(Activity controllerView) {
            // The screen size is read once, here, and is reused by each full-screen toggle.
            getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);

            currentTimeView = (TextView) controllerView.findViewById(R.id.current_time_tv);

            progressBar = (SeekBar) controllerView.findViewById(R.id.play_progress);
            progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                // Maps the 0 to 100 bar to milliseconds: 40 on a 90000 ms video seeks to 36000.
                // Any exception, for example while player is still null, is swallowed.
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    try {
                        long total = player.getDuration();
                        long pos = total * progressBar.getProgress() / 100;
                        player.seekTo((int) pos);
                    } catch (Exception e) {
                    }
                }
            });
            endTimeView = (TextView) controllerView.findViewById(R.id.end_time_tv);

            fullScreenButton = (ImageButton) controllerView.findViewById(R.id.full_bt);
            fullScreenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View topBar;
                    RelativeLayout.LayoutParams params;

                    // Orientation 0 is the normal layout, so this branch switches to the rotated
                    // full-screen layout.
                    if (videoView.getDisplayOrientation() == 0) {
                        // Rotate the video and its controls to show it as landscape.
                        fullScreenButton.setImageResource(R.drawable.icon_unfull);
                        videoView.setDisplayOrientation(270);
                        videoView.setDisplayAspectRatio(1);

                        int width = displayMetrics.widthPixels;
                        int height = displayMetrics.heightPixels;

                        // Sizing the overlay to height by width and rotating it 90 degrees about
                        // (width/2, width/2) makes it cover the whole screen: on a 1080 by 1920
                        // screen the 1920 by 1080 overlay turns about (540, 540), and its top-left
                        // corner moves to (1080, 0).
                        playBar.setPivotX(width / 2f);
                        playBar.setPivotY(width / 2f);

                        playBar.setRotation(90);

                        ViewGroup.LayoutParams rootParams = new FrameLayout.LayoutParams(height, width);

                        playBar.setLayoutParams(rootParams);

                        topBar = playBar.findViewById(R.id.top_bar);
                        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.top_bar_height));

                        // No status bar offset in rotated mode; the else branch gives topMargin
                        // back.
                        params.topMargin = 0;

                    } else {
                        fullScreenButton.setImageResource(R.drawable.icon_full);
                        videoView.setDisplayOrientation(0);
                        videoView.setDisplayAspectRatio(0);

                        int width = displayMetrics.widthPixels;
                        int height = displayMetrics.heightPixels;

                        // Undoes the rotation and gives the overlay back the screen's own width
                        // and height.
                        playBar.setRotation(0);

                        ViewGroup.LayoutParams rootParams = new FrameLayout.LayoutParams(width, height);

                        playBar.setLayoutParams(rootParams);

                        topBar = playBar.findViewById(R.id.top_bar);
                        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.top_bar_height));

                        params.topMargin = topMargin;
                    }

                    topBar.setLayoutParams(params);
                }
            });
        }

        /**
         * Splits milliseconds into hours, minutes and seconds, and adds the hours field only when
         * it is non-zero: 3725000 gives 01:02:05 and 65000 gives 01:05.
         */
        private String formatTime(long time) {
            int seconds = (int) (time / 1000) % 60;
            int minutes = (int) ((time / (1000 * 60)) % 60);
            int hours = (int) (time / (1000 * 60 * 60));

            StringBuilder formatBuilder;

            if (hours > 0) {
                formatBuilder = new StringBuilder().append(String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds));
            } else {
                formatBuilder = new StringBuilder().append(String.format(Locale.US, "%02d:%02d", minutes, seconds));
            }

            return formatBuilder.toString();
        }

        /**
         * Returns the position in milliseconds, or 0 while no player is set. The bar moves only
         * when the duration is known (greater than 0): 30000 of 120000 gives 25.
         */
        private long updateProgress() {
            long position;
            long total;

            if (player == null) {
                return 0;
            }

            position = player.getCurrentPosition();
            total = player.getDuration();

            if (progressBar != null) {
                if (total > 0) {
                    progressBar.setProgress((int) (position * 1.0 / total * 100));
                }
            }

            this.duration = total;

            if (endTimeView != null) {
                endTimeView.setText(formatTime(total));
            }

            if (currentTimeView != null) {
                currentTimeView.setText(formatTime(position));
            }

            return position;
        }

        /**
         * Called on completion, when the polling has already stopped, so the bar and the current
         * time are set to their end values directly.
         */
        public void showFinished() {
            progressBar.setProgress(100);
            currentTimeView.setText(formatTime(this.duration));
        }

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
        public void setEnabled(boolean b) {

        }

        @Override
        public void setMediaPlayer(IMediaController.MediaPlayerControl mediaPlayerControl) {
            // Sets the player that the handler, the seek bar and updateProgress all read.
            player = mediaPlayerControl;
        }

        @Override
        public void show() {
            // Starts the polling chain after 500 ms; if the player is not playing by then, the
            // first pass ends it.
            progressHandler.sendEmptyMessageDelayed(1, 500);
        }

        @Override
        public void show(int i) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback as the activity goes away.
        this.videoView.stopPlayback();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pauses on leaving the screen; onResume shows the play icon, and playback stays paused
        // until the overlay is tapped.
        this.videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only once the video has started: before the first focus gain isPlaying is also false,
        // and the icon must stay hidden then.
        if (this.started && !this.videoView.isPlaying()) {
            this.playIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Playback begins on the first focus gain rather than in onCreate; started keeps later
        // focus gains from restarting it.
        if (hasFocus && !this.started) {
            this.started = true;
            this.videoView.start();
        }
    }
}
