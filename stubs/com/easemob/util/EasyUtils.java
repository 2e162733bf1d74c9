// Stands in for the chat SDK (com.easemob): app helpers.
package com.easemob.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.Collections;
import java.util.List;

public class EasyUtils {
    public static boolean isAppRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo p : processes == null ? Collections.<ActivityManager.RunningAppProcessInfo>emptyList() : processes)
            if (p.pid == android.os.Process.myPid())
                return p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        return false;
    }
}
