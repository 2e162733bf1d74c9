// Stand-in for TuSDK's size struct.
package org.lasque.tusdk.core.struct;

public class TuSdkSize {
    public int width, height;
}
