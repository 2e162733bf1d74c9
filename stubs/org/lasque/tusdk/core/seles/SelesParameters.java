// Stand-in for TuSDK's filter parameters.
package org.lasque.tusdk.core.seles;

import org.lasque.tusdk.core.face.FaceAligment;

public class SelesParameters {
    public void appendFloatArg(String key, float value) {
    }

    public interface FilterArg {
        boolean equalsKey(String key);

        float getValue();
    }

    public interface FilterFacePositionInterface {
        void updateFaceFeatures(FaceAligment[] faces, float angle);
    }
}
