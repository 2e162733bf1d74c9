// Replacement for Apache Harmony's SaslClientFactory.
package org.apache.harmony.javax.security.sasl;

import java.util.Map;

import org.apache.harmony.javax.security.auth.callback.CallbackHandler;

public interface SaslClientFactory {
    /**
     * Unlike the library, createSaslClient declares no SaslException.
     */
    SaslClient createSaslClient(String[] mechanisms, String authorizationId, String protocol, String serverName,
                                Map<String, ?> props, CallbackHandler cbh);

    String[] getMechanismNames(Map<String, ?> props);
}
