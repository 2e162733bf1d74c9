// Part of the SASL client replacement: asks the callback handler for the user name and password.
package sasl;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

import org.apache.harmony.javax.security.auth.callback.CallbackHandler;
import org.apache.harmony.javax.security.auth.callback.NameCallback;

public class Credentials {
    public final String name, password;

    public Credentials(CallbackHandler cbh) throws IOException {
        NameCallback nc = new NameCallback("user name");
        PasswordCallback pc = new PasswordCallback("password", false);
        try {
            cbh.handle(new Callback[]{nc, pc});
        } catch (UnsupportedCallbackException e) {
            throw new IOException(e);
        }
        name = nc.getName();
        char[] p = pc.getPassword();
        password = p == null ? "" : new String(p);
        pc.clearPassword();
    }
}
