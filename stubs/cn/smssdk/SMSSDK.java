// Stand-in for the Mob SMSSDK: issues the verification code on the device instead of texting it.
package cn.smssdk;

import android.util.Log;

import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int RESULT_COMPLETE = -1;

    /** The code issued last, for the user (it is also in the log under the tag SMSSDK). */
    public static volatile String lastCode;

    private static final Map<String, String> issued = new ConcurrentHashMap<>();
    private static final List<EventHandler> handlers = new CopyOnWriteArrayList<>();

    public static void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static void unregisterEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    public static void getVerificationCode(String zone, String phone) {
        String code = String.valueOf(1000 + new SecureRandom().nextInt(9000));
        issued.put(phone, code);
        lastCode = code;
        Log.i("SMSSDK", "verification code for +" + zone + " " + phone + ": " + code);
        for (EventHandler h : handlers) h.afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, true);
    }

    /** The code last issued to this phone, which the local backend accepts. */
    public static String getIssuedCode(String phone) {
        return issued.get(phone);
    }
}
