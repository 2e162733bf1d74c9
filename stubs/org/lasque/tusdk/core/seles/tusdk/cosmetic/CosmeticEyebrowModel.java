// Stand-in for TuSDK's eyebrow mesh model (no face mesh here).
package org.lasque.tusdk.core.seles.tusdk.cosmetic;

import org.lasque.tusdk.core.face.FaceAligment;
import org.lasque.tusdk.core.struct.TuSdkSize;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public class CosmeticEyebrowModel {
    public static final int COSMETIC_EYEBROW_MATERIAL_POINTS_LENGTH = 0;
    public static final int COSMETIC_EYEBROW_TRIANGLES_MAP_LENGTH = 0;

    public void updateFace(FaceAligment face, TuSdkSize size) {
    }

    public void setPosition(FloatBuffer buffer) {
    }

    public void setTextureCoordinate(FloatBuffer buffer) {
    }

    public void setTextureCoordinate2(FloatBuffer buffer) {
    }

    public void setElementIndices(IntBuffer buffer) {
    }
}
