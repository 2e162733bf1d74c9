/*
 * Passes the context to AndroidX MultiDex, which loads the secondary dex files.
 */
package multidex;

import android.content.Context;

import androidx.multidex.MultiDex;

public class MultiDexHelper {

    public static void install(Context context) {
        MultiDex.install(context);
    }
}
