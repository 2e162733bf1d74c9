// Stand-in for TuSDK's framebuffer.
package org.lasque.tusdk.core.seles;

public class SelesFramebuffer {
    public enum SelesFramebufferMode { FBO_AND_TEXTURE }

    /**
     * Always 0, not TuSDK's texture.
     */
    public int getTexture() {
        return 0;
    }

    public void activateFramebuffer() {
    }

    public void lock() {
    }

    public void unlock() {
    }
}
