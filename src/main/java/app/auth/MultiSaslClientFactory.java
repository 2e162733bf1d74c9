/*
 * Builds a SASL client for the first supported mechanism in the caller's list, choosing among
 * PLAIN, DIGEST-MD5 and EXTERNAL, and reports those three names as its supported mechanisms.
 */
package app.auth;

import java.util.Map;

import org.apache.harmony.javax.security.auth.callback.CallbackHandler;
import org.apache.harmony.javax.security.sasl.SaslClient;
import org.apache.harmony.javax.security.sasl.SaslClientFactory;
import org.apache.qpid.management.common.sasl.PlainSaslClient;

import sasl.DigestMd5Client;
import sasl.ExternalClient;

public class MultiSaslClientFactory implements SaslClientFactory {

    public SaslClient createSaslClient(String[] mechanisms, String authorizationId,
                                       String protocol, String serverName, Map<String,?> props, CallbackHandler cbh) {
        // Mechanisms are tried in array order, so the first recognised name wins; for example
        // {"CRAM-MD5", "DIGEST-MD5", "PLAIN"} gives the DIGEST-MD5 client. Unrecognised names are
        // skipped, and null is returned when none match.
        for (String mech : mechanisms) {
            if("PLAIN".equals(mech)) {
                return new PlainSaslClient(authorizationId, cbh);
            }

            if("DIGEST-MD5".equals(mech)) {
                return DigestMd5Client.create(authorizationId, protocol, serverName, props, cbh);
            }

            if("EXTERNAL".equals(mech)) {
                return ExternalClient.create(authorizationId, protocol, serverName, props, cbh);
            }
        }

        return null;
    }

    public String[] getMechanismNames(Map<String,?> props) {
        return new String[] { "PLAIN", "DIGEST-MD5", "EXTERNAL" };
    }
}
