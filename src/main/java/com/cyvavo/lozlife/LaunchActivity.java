/*
 * Splash screen that holds startup until privacy consent is given, then runs the startup work on
 * background threads while showing a downloaded splash image and a countdown. onCreate finishes at
 * once when the task is only brought to the front; otherwise checkPrivacy either shows the consent
 * dialog or calls initApp. initApp stores the display metrics and starts StartupTask, which
 * prepares the image cache, loads local data, checks the version and auto-logs in. StartupTask
 * then counts down and posts the message that opens MainActivity, while AreaLoader fetches area
 * data in parallel. The skip button and onDestroy stop the countdown through the shared cancelled
 * flag.
 */
package com.cyvavo.lozlife;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.baidu.mobstat.StatService;
import com.cyvavo.cacheablelibrary.ImageCacheUtils;
import com.cyvavo.lozlife.chat.ChatManager;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.protocol.CheckIsRegisted;
import com.cyvavo.lozlife.protocol.Login;
import com.cyvavo.lozlife.protocol.ProtocolManager;

import appcontext.AppContextHolder;
import image.ImageLoader;
import app.util.AppUtils;
import statistics.StatisticsConfig;
import util.DensityUtils;
import util.WindowUtils;

public class LaunchActivity extends FragmentActivity {

    private ImageView splashView = null;
    private ImageView logoView = null;
    private Button skipButton = null;
    /**
     * Read in checkPrivacy, which only onCreate calls; "1" means consent is recorded, and it gates
     * the statistics calls in onPause and onResume.
     */
    private String privacyFlag = "0";
    /**
     * Kept so onDestroy can cancel the countdown; it stays null while the consent dialog is open
     * or after the user declines.
     */
    private StartupTask startupTask = null;

    /**
     * The manifest's android:versionName; falls back to "1.0.1" only when the package lookup throws
     * (a manifest without a versionName would show the text "null").
     */
    private String getVersionName() {
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            String version = packageInfo.versionName;
            String result = String.format("%s", version);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "1.0.1";
    }

    /**
     * Fetches area data on its own thread and caches the raw result in DataManager; it runs
     * alongside StartupTask, and onDestroy does not stop it.
     */
    private class AreaLoader implements Runnable {
        @Override
        public void run() {
            String result = ProtocolManager.Ins().GetAreas();
            DataManager.Ins().setAreasCache(result);
        }
    }

    private class StartupTask implements Runnable {

        /**
         * Set by the skip button and when the screen is destroyed; the countdown checks it once
         * per tick and before its open message, and returns without sending it.
         */
        private volatile boolean cancelled = false;
        // 12345: open the main screen, 12346: load the splash image, 12347: countdown tick
        private Handler handler = new Handler() {
            // The handler is built with the no-argument constructor when initApp creates
            // StartupTask on the main thread, so it is bound to the main looper and these cases
            // run on the UI thread while run() works on a worker thread.
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 12346:
                        // The skip listener is attached only when the image message is handled, so
                        // taps before that do nothing. Skipping sets cancelled first, so the
                        // countdown loop returns instead of sending a second open message.
                        skipButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                cancelled = true;
                                Message msg = handler.obtainMessage(12345);
                                handler.sendMessage(msg);
                            }
                        });
                        // The timestamp query makes the requested URL different on every launch.
                        ImageCacheUtils.loadImage(LaunchActivity.this, String.format("http://www.app-site.example/startuplogo/default.jpg?_t=%d", System.currentTimeMillis()), new ImageLoader.BitmapCallback() {

                            @Override
                            public void onCleared() {

                            }

                            @Override
                            public void onLoaded(Bitmap bitmap) {
                                // A null bitmap leaves the logo showing; only a loaded image hides
                                // the logo and, after downsampling, replaces the splash.
                                if (bitmap != null) {
                                    logoView.setVisibility(View.GONE);
                                    bitmap = ImageCacheUtils.downsample(bitmap);
                                    splashView.setImageBitmap(bitmap);
                                }
                            }
                        });
                        break;
                    case 12345:
                        Intent intent = new Intent(LaunchActivity.this, MainActivity.class);
                        // Launched for a result, with this splash left beneath it rather than
                        // finished.
                        startActivityForResult(intent, 0);
                        break;
                    case 12347:
                        // The first tick reveals the button if it is gone; the label shows
                        // msg.arg1, the number of seconds left.
                        if (skipButton.getVisibility() == View.GONE) {
                            skipButton.setVisibility(View.VISIBLE);
                        }
                        skipButton.setText(String.format("跳过 %d秒", msg.arg1));
                        break;
                }
            }
        };

        @Override
        public void run() {
            System.currentTimeMillis();
            String imageDir = null;
            try {
                // External storage is used when it is mounted, otherwise the app's files
                // directory; any failure is ignored and startup continues without preloading.
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    imageDir = Environment.getExternalStorageDirectory() + "/LozLife-BitmapCache";
                } else {
                    imageDir = LaunchActivity.this.getFilesDir() + "/LozLife-BitmapCache";
                }
                ImageCacheUtils.preload(LaunchActivity.this, imageDir);
            } catch (Exception e) {

            }

            // Asks the main thread to load the splash image, then pauses this worker for one
            // second before the blocking data and network calls.
            try {
                Message msg = handler.obtainMessage(12346);
                handler.sendMessage(msg);
                Thread.sleep(1000);
            } catch (Exception e) {

            }
            // Exceptions from loading, the version check or the login are swallowed, so the
            // countdown below still runs.
            try {
                DataManager.Ins().Load(LaunchActivity.this);
                DataManager.Ins().LoadIdeasCache(LaunchActivity.this);
                String localVersion = getVersionName();
                DataManager.Ins().getVersion().setLocal(localVersion);
                CheckIsRegisted cir = ProtocolManager.Ins().getVersionCode(DataManager.Ins().getConfig().getLoginName());
                // When the check fails, remote is set equal to local so the two versions match; on
                // success the returned message becomes the remote version.
                if (!cir.isResult()) {
                    DataManager.Ins().getVersion().setRemote(DataManager.Ins().getVersion().getLocal());
                } else {
                    DataManager.Ins().getVersion().setRemote(cir.getMsg());
                }
                if (DataManager.Ins().getConfig().canAutoLogin()) {
                    // The first-open flag is cleared and saved the first time a launch with
                    // auto-login finds it set.
                    if (DataManager.Ins().getConfig().isFirstOpen()) {
                        DataManager.Ins().getConfig().setFirstOpen(false);
                        DataManager.Ins().Save(LaunchActivity.this);
                    }
                    Login login = ProtocolManager.Ins().getLogin(DataManager.Ins().getConfig().getLoginName(), DataManager.Ins().getConfig().getPassword());
                    if (login.isResult()) {
                        // The login's user id fills both id parameters, together with its token;
                        // if this lookup fails, the login result itself is stored as the user
                        // info.
                        Login userInfo = ProtocolManager.Ins().getUserInfo(login.getUserId(), login.getUserId(), login.getUserToken());
                        if (userInfo.isResult()) {
                            DataManager.Ins().setUserInfo(userInfo);
                        } else {
                            DataManager.Ins().setUserInfo(login);
                        }
                        DataManager.Ins().setLogin(true);
                        // Conversations load on this worker, before the countdown, and only after
                        // a successful login.
                        ChatManager.getInstance().loadConversations();
                    }
                } else {
                    // Without auto-login the password is blanked on the config; no Save follows
                    // here.
                    DataManager.Ins().getConfig().setPassword("");
                }
            } catch (Exception e) {

            }
            // Sends 4, 3, 2 and 1 at one-second intervals and checks cancelled before each tick,
            // so when nothing cancels, the open message follows about four seconds after the data
            // work.
            for (int i = 4; i > 0; i--) {
                if (cancelled)
                    return;
                try {
                    Message msg = handler.obtainMessage(12347);
                    msg.arg1 = i;
                    handler.sendMessage(msg);
                    Thread.sleep(1000);
                } catch (Exception e) {

                }
            }
            // Covers a cancel during the last sleep, so a skip or onDestroy in that window
            // prevents a second open.
            if (cancelled)
                return;
            Message msg = handler.obtainMessage(12345);
            handler.sendMessage(msg);
        }

    }

    private void initApp() {
        // Registered on the application's activity stack; onDestroy removes it.
        LozLifeApplication.getInstance().addActivity(this);
        AppContextHolder.init(this);

        splashView = (ImageView) findViewById(R.id.imageView2);
        splashView.setBackgroundColor(0xFFFFFFFF);
        logoView = (ImageView) findViewById(R.id.loz_logo);
        skipButton = (Button) findViewById(R.id.bt_jump);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        DataManager.Ins().setDisplayMetrics(dm);

        WindowUtils.applyFlags(this);
        startupTask = new StartupTask();
        // StartupTask must be constructed here on the main thread because its Handler binds to the
        // current looper; both threads then start together.
        new Thread(startupTask).start();
        new Thread(new AreaLoader()).start();
    }

    private void checkPrivacy() {
        privacyFlag = DensityUtils.getPreference(this, "privacy_flag", "0");
        Log.i("newborn", "privacyFlag >>>> " + privacyFlag);
        // "0", also the default when nothing is stored, means no consent yet: accepting stores
        // "1", starts the SDKs and continues with initApp, while declining stores "0" and exits
        // the app.
        if (TextUtils.equals(privacyFlag, "0")) {
            AppUtils.showPrivacyDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DensityUtils.setPreference(LaunchActivity.this, "privacy_flag", "1");
                    LozLifeApplication.getInstance().initSdks();
                    initApp();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DensityUtils.setPreference(LaunchActivity.this, "privacy_flag", "0");
                    AppUtils.exitApp(LaunchActivity.this);
                }
            });
        } else {
            initApp();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatisticsConfig.getInstance().setLogLevel(2);
        super.onCreate(savedInstanceState);
        // When an existing task is only brought to the front, this new splash instance finishes
        // without running startup again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        setContentView(R.layout.activity_launch);
        checkPrivacy();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LozLifeApplication.getInstance().removeActivity(this);
        // Leaving the splash stops the countdown and drops its pending open message.
        if (startupTask != null) {
            startupTask.cancelled = true;
            startupTask.handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Statistics sessions are reported only when consent was recorded as "1".
        if (TextUtils.equals(privacyFlag, "1")) {
            StatService.onPause(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (TextUtils.equals(privacyFlag, "1")) {
            StatService.onResume(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // After losing focus, for example when MainActivity opens on top, the downloaded splash is
        // swapped for a local drawable after 5 s. The privacy dialog takes the focus before the splash exists.
        if (!hasFocus && splashView != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    splashView.setImageResource(R.drawable.login_bg);
                }
            }, 5000);
        }
    }
}
