// Stand-in for Apache Harmony's CallbackHandler (Android's javax.security.auth.callback types are used).
package org.apache.harmony.javax.security.auth.callback;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.UnsupportedCallbackException;

public interface CallbackHandler {
    void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException;
}
