// Stand-in for TuSDK's logger.
package org.lasque.tusdk.core.utils;

import android.util.Log;

public class TLog {
    public static void e(String msg) {
        Log.e("TuSdk", msg);
    }
}
