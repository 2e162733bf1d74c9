// Stand-in for ShareSDK's Platform: showUser answers at once with a local user of this platform.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_USER_INFOR = 8;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    public boolean isAuthValid() {
        return db.userId != null;
    }

    /**
     * removeCookie is ignored here, while ShareSDK also clears web cookies when it is true.
     */
    public void removeAccount(boolean removeCookie) {
        db.userId = null;
    }

    /**
     * Does nothing here; in ShareSDK, true turns off sign-in through the platform's client.
     */
    public void SSOSetting(boolean disabled) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void showUser(String account) {
        db.userId = name.toLowerCase() + "_local_user";
        db.userName = name + " user";
        db.userIcon = "";
        HashMap<String, Object> res = new HashMap<>();
        res.put("id", db.userId);
        res.put("nickname", db.userName);
        if (listener != null) listener.onComplete(this, ACTION_USER_INFOR, res);
    }

    public PlatformDb getDb() {
        return db;
    }

    public static class PlatformDb {
        String userId, userName, userIcon;

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserIcon() {
            return userIcon;
        }
    }
}
