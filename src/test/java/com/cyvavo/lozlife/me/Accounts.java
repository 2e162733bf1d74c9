/*
 * Registers an account on the test backend with a fixed password, logs it in through
 * ProtocolManager, and stores the login name, profile and logged-in flag in DataManager, so
 * screens built later start as that user.
 */
package com.cyvavo.lozlife.me;

import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.protocol.Login;
import com.cyvavo.lozlife.protocol.ProtocolManager;

import org.robolectric.RuntimeEnvironment;

import testing.Backend;

/** Registers a user and logs him in the way LoginView does, after what LaunchActivity sets up. */
public final class Accounts {
    private Accounts() {
    }

    public static int login(String phone) {
        DataManager.Ins().setDisplayMetrics(RuntimeEnvironment.getApplication().getResources().getDisplayMetrics());
        int uid = Backend.register(phone, "pw1234");
        Login login = ProtocolManager.Ins().getLogin(phone, "pw1234");
        DataManager.Ins().getConfig().setLoginName(phone);
        // Fetched with the uid as both viewer and target; token() later reads the token back from
        // this stored profile.
        DataManager.Ins().setUserInfo(ProtocolManager.Ins().getUserInfo(uid, uid, login.getUserToken()));
        DataManager.Ins().setLogin(true);
        return uid;
    }

    public static String token() {
        return DataManager.Ins().getUserInfo().getUserToken();
    }
}
