/*
 * Picks a SASL client through a single MultiSaslClientFactory: it first checks that at least one
 * requested mechanism is among the factory's names, and only then asks the factory to build the
 * client. getFactories wraps a fresh factory as the one key of a Hashtable so it can be handed out
 * as an Enumeration, and createSaslClient takes its first element.
 */
package app.auth;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Objects;

import org.apache.harmony.javax.security.auth.callback.CallbackHandler;
import org.apache.harmony.javax.security.sasl.SaslClient;

public class SaslUtil {
    public static SaslClient createSaslClient(String[] mechs,
                                              String authorizationId, String protocol, String serverName,
                                              Map<String, ?> props, CallbackHandler handler) {
        // A null mechanism array fails at once with a NullPointerException.
        Objects.requireNonNull(mechs,"auth.33");
        MultiSaslClientFactory nextElement = getFactories().nextElement();
        String[] mechanismNames = nextElement.getMechanismNames(null);
        boolean found = false;
        if (mechanismNames != null) {
            // found becomes true when any requested name equals any supported name; the break only
            // leaves the inner loop, so scanning goes on but the result cannot change back.
            for (int i = 0; i < mechanismNames.length; i++) {
                for (int j = 0; j < mechs.length; j++) {
                    if (mechanismNames[i]
                            .equals(mechs[j])) {
                        found = true;
                        break;
                    }
                }
            }
        }
        if (found) {
            SaslClient sc = nextElement.createSaslClient(mechs,
                    authorizationId, protocol, serverName, props,
                    handler);
            if (sc != null) {
                return sc;
            }
        }

        // Null when no requested name is supported or when the factory returns null.
        return null;
    }

    public static Enumeration<MultiSaslClientFactory> getFactories() {
        MultiSaslClientFactory factory = new MultiSaslClientFactory();
        Hashtable<MultiSaslClientFactory, Object> initMap = new Hashtable<>();
        initMap.put(factory,new Object());
        return initMap.keys();
    }
}
