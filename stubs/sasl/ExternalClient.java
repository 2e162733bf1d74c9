// Replacement for the EXTERNAL SASL client (RFC 4422): the only response is the authorization id.
package sasl;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.harmony.javax.security.auth.callback.CallbackHandler;
import org.apache.harmony.javax.security.sasl.SaslClient;

public class ExternalClient implements SaslClient {
    private final byte[] response;
    private boolean complete;

    private ExternalClient(String authorizationId) {
        response = (authorizationId == null ? "" : authorizationId).getBytes(StandardCharsets.UTF_8);
    }

    public static SaslClient create(String authorizationId, String protocol, String serverName,
                                    Map<String, ?> props, CallbackHandler cbh) {
        return new ExternalClient(authorizationId);
    }

    public String getMechanismName() {
        return "EXTERNAL";
    }

    public boolean hasInitialResponse() {
        return true;
    }

    public byte[] evaluateChallenge(byte[] challenge) {
        complete = true;
        return response;
    }

    public boolean isComplete() {
        return complete;
    }
}
