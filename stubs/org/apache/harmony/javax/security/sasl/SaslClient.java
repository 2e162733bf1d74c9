// Replacement for Apache Harmony's SaslClient.
package org.apache.harmony.javax.security.sasl;

import java.io.IOException;

/**
 * Lacks wrap, unwrap, dispose.
 */
public interface SaslClient {
    String getMechanismName();

    boolean hasInitialResponse();

    byte[] evaluateChallenge(byte[] challenge) throws IOException;

    boolean isComplete();
}
