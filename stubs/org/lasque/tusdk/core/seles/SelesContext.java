// Stand-in for TuSDK's GL context; it has no framebuffer cache, so filters draw nothing.
package org.lasque.tusdk.core.seles;

public class SelesContext {
    public static void setActiveShaderProgram(SelesGLProgram program) {
    }

    public static SelesFramebufferCache sharedFramebufferCache() {
        return null;
    }
}
