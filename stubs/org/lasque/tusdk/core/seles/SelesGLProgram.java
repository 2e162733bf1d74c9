// Stand-in for TuSDK's GL shader program (no shaders are compiled here).
package org.lasque.tusdk.core.seles;

public class SelesGLProgram {
    public int uniformIndex(String name) {
        return -1;
    }
}
