package util;

import android.content.Context;

/**
 * Starts the third-party services after privacy consent; in this build no such service is
 * present, so there is nothing to start.
 */
public class ServiceInitializer {

    private static final ServiceInitializer INSTANCE = new ServiceInitializer();

    public static ServiceInitializer getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }
}
