// Stand-in for the Qiniu short-video SDK's environment; there is no licence here, so the check refuses.
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;

public class PLShortVideoEnv {
    public static void init(Context context) {
    }

    /** 0 = unauthorized. */
    public static void checkAuthentication(Context context, PLAuthenticationResultCallback callback) {
        callback.onAuthorizationResult(0);
    }
}
