/*
 * Puts an activity's window into full-screen mode by setting FLAG_FULLSCREEN under a mask of that
 * same flag.
 */
package util;

import android.app.Activity;
import android.view.WindowManager;

public class WindowUtils {

    /** Full screen, for the splash. */
    public static void applyFlags(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
