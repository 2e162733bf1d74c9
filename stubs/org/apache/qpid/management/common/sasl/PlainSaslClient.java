// Replacement for Qpid's PLAIN SASL client (RFC 4616): one response, authzid NUL user NUL password.
package org.apache.qpid.management.common.sasl;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.harmony.javax.security.auth.callback.CallbackHandler;
import org.apache.harmony.javax.security.sasl.SaslClient;

import sasl.Credentials;

public class PlainSaslClient implements SaslClient {
    private final String authorizationId;
    private final CallbackHandler cbh;
    private boolean complete;

    public PlainSaslClient(String authorizationId, CallbackHandler cbh) {
        this.authorizationId = authorizationId;
        this.cbh = cbh;
    }

    public String getMechanismName() {
        return "PLAIN";
    }

    public boolean hasInitialResponse() {
        return true;
    }

    /**
     * Can be called again after completion; Qpid's client throws IllegalStateException then.
     */
    public byte[] evaluateChallenge(byte[] challenge) throws IOException {
        Credentials c = new Credentials(cbh);
        complete = true;
        String authz = authorizationId == null ? "" : authorizationId;
        return (authz + '\0' + c.name + '\0' + c.password).getBytes(StandardCharsets.UTF_8);
    }

    public boolean isComplete() {
        return complete;
    }
}
