// Stand-in for TuSDK's face alignment result (no face detection here).
package org.lasque.tusdk.core.face;

public class FaceAligment {
}
