package testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import cn.smssdk.SMSSDK;
import com.cyvavo.lozlife.mode.RegisterInfo;
import com.cyvavo.lozlife.protocol.Login;
import com.cyvavo.lozlife.protocol.ProtocolManager;

import server.LocalServer;

/** Starts the local backend once and points the app's ProtocolManager at it. */
public final class Backend {
    private static LocalServer server;

    private Backend() {
    }

    public static synchronized void start() {
        if (server == null) {
            server = LocalServer.start(0);
            System.setProperty("lozlife.host", "http://127.0.0.1:" + server.getPort() + "/");
        }
    }

    /** Registers an account through the app's own calls, with the code the SMS stand-in issues. */
    public static int register(String phone, String password) {
        start();
        Login known = ProtocolManager.Ins().getLogin(phone, password);
        if (known.isResult()) {
            return known.getUserId(); // a test run again in the same JVM
        }
        SMSSDK.getVerificationCode("86", phone);
        RegisterInfo info = new RegisterInfo();
        info.setCountryCode(86);
        info.setLoginName(phone);
        info.setNiceName("u" + phone);
        info.setPassWord(password);
        info.setVerifyCode(SMSSDK.getIssuedCode(phone));
        if (!ProtocolManager.Ins().getPhoneVerificationCode(86, phone, info.getVerifyCode()).isResult()
                || !ProtocolManager.Ins().getRegister(info).isResult()) {
            throw new IllegalStateException("registration failed");
        }
        return ProtocolManager.Ins().getLogin(phone, password).getUserId();
    }

    /** Runs the main looper until the condition holds: the app's worker threads post back to it. */
    public static void waitFor(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
