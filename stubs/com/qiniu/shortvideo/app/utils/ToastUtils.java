// Stand-in for the Qiniu short-video demo's toast helper.
package com.qiniu.shortvideo.app.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void s(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
