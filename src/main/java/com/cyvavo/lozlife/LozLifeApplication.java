/*
 * Application subclass that keeps a static instance, installs multidex, holds a stack of
 * registered activities and starts the third-party SDKs once privacy consent is stored as "1",
 * either at process start or later through initSdks.
 */
package com.cyvavo.lozlife;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.cyvavo.lozlife.chat.ChatManager;
import com.qiniu.pili.droid.shortvideo.PLShortVideoEnv;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Stack;

import multidex.MultiDexHelper;
import util.DensityUtils;
import util.ServiceInitializer;

public class LozLifeApplication extends Application {

    /**
     * Null until onCreate runs; getInstance returns this field.
     */
    private static LozLifeApplication instance = null;
    private Stack<Activity> activityStack = new Stack<Activity>();
    private boolean initialized = false;

    public static LozLifeApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate or any other app code.
        MultiDexHelper.install(this);
    }

    public void initSdks() {
        // The flag turns repeat calls into no-ops, so onCreate and the consent dialog can both
        // call this method.
        if (initialized) {
            return;
        }
        initialized = true;
        ChatManager.getInstance().init(this);
        ServiceInitializer.getInstance().init(getApplicationContext());
        CrashReport.initCrashReport(getApplicationContext());
        PLShortVideoEnv.init(getApplicationContext());
    }

    public synchronized void addActivity(Activity activity) {
        activityStack.push(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        // Removes the first matching entry, so an activity pushed twice is still left once on the
        // stack.
        activityStack.remove(activity);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        String privacy = DensityUtils.getPreference(this, "privacy_flag", "0");
        if (TextUtils.equals(privacy, "1")) {
            initSdks();
        }
    }
}
