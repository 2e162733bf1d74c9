// Stand-in for TuSDK's framebuffer cache.
package org.lasque.tusdk.core.seles;

import org.lasque.tusdk.core.struct.TuSdkSize;

public class SelesFramebufferCache {
    /**
     * Ignores size; TuSDK allocates one.
     */
    public SelesFramebuffer fetchFramebuffer(SelesFramebuffer.SelesFramebufferMode mode, TuSdkSize size, Object textureOptions) {
        return new SelesFramebuffer();
    }
}
