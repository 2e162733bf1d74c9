package appcontext;

import android.content.Context;

/**
 * The application context for code that has none at hand; null until LaunchActivity sets it.
 */
public class AppContextHolder {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
