// Stand-in for MobSDK: the privacy grant is accepted and init has nothing to start.
package com.mob;

import android.content.Context;

public class MobSDK {
    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
        callback.onComplete(null);
    }

    public static void init(Context context, String appKey, String appSecret) {
    }
}
