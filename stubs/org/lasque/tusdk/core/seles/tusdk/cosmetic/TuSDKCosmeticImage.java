// Stand-in for TuSDK's cosmetic material texture.
package org.lasque.tusdk.core.seles.tusdk.cosmetic;

public class TuSDKCosmeticImage {
    public int getTextureID() {
        return 0;
    }
}
