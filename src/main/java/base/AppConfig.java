package base;

import appcontext.AppContextHolder;

/**
 * Process-wide start state: a screen restored in a process that did not start through
 * LaunchActivity must send the user there first.
 */
public class AppConfig {

    private static final AppConfig INSTANCE = new AppConfig();

    public static AppConfig instance() {
        return INSTANCE;
    }

    /** -1 while LaunchActivity has not run in this process, else 0. */
    public int launchAction() {
        return AppContextHolder.getContext() == null ? -1 : 0;
    }
}
