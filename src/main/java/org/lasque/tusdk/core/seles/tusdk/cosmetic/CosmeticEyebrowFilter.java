/*
 * Draws an eyebrow texture over each face in the incoming frame, blended using an adjustable
 * alpha. Faces arrive through updateFaceFeatures, and the render pass takes a snapshot of them
 * under a lock. For each face, the model computes vertex positions and first texture coordinates
 * from that face and the output size. The second texture coordinates and the triangle indices do
 * not depend on the face, so they are filled once during GL init. With no faces the input
 * framebuffer is passed through unchanged; with several, each face's output becomes the next
 * pass's input, so the eyebrows build up on one image.
 */
package org.lasque.tusdk.core.seles.tusdk.cosmetic;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import org.lasque.tusdk.core.face.FaceAligment;
import org.lasque.tusdk.core.seles.SelesContext;
import org.lasque.tusdk.core.seles.SelesFramebuffer;
import org.lasque.tusdk.core.seles.SelesFramebufferCache;
import org.lasque.tusdk.core.seles.SelesParameters;
import org.lasque.tusdk.core.seles.filters.SelesTwoInputFilter;
import org.lasque.tusdk.core.struct.TuSdkSize;
import org.lasque.tusdk.core.utils.TLog;

public class CosmeticEyebrowFilter extends SelesTwoInputFilter implements SelesParameters.FilterFacePositionInterface {
    /**
     * Guards the faces reference shared between updateFaceFeatures and renderToTexture, which may
     * run on different threads.
     */
    private final Object facesLock = new Object();

    private TuSDKCosmeticImage sticker;
    private int alphaUniformLocation;

    private float eyebrowAlpha;

    private CosmeticEyebrowModel model;
    private FloatBuffer positionBuffer;
    private FloatBuffer textureCoordBuffer;
    private FloatBuffer secondTextureCoordBuffer;
    private IntBuffer elementIndexBuffer;
    private FaceAligment[] faces;

    public CosmeticEyebrowFilter() {
        super("-scosv1", "-scosf3");

        disableSecondFrameCheck(); // 禁用两次帧处理滤镜

        model = new CosmeticEyebrowModel();
        eyebrowAlpha = 1.0f;
    }

    private void uploadAlphaUniform() {
        GLES20.glUniform1f(alphaUniformLocation, eyebrowAlpha);
    }

    @Override
    protected SelesParameters initParams(SelesParameters args) {
        args = super.initParams(args);

        args.appendFloatArg("eyebrowAlpha", eyebrowAlpha);
        return args;
    }

    @Override
    protected void inputFramebufferBindTexture() {
        // The frame texture goes to unit 2 and the sticker to unit 3, so the two samplers never
        // share a unit.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,(mFirstInputFramebuffer == null) ? 0 : mFirstInputFramebuffer.getTexture());
        GLES20.glUniform1i(mFilterInputTextureUniform, 2);

        // Without a sticker only the frame sampler is bound; the caller still issues the draw.
        if (sticker == null) {
            TLog.e("cosmetic eyebrow filter error: matrial is null pointer");
            return;
        }

        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, sticker.getTextureID());
        GLES20.glUniform1i(mFilterInputTextureUniform2, 3);
    }

    @Override
    protected void onInitOnGLThread() {
        super.onInitOnGLThread();

        // Positions use 2 floats per vertex and first texture coordinates use 3, hence size * 3 /
        // 2 floats. For example, size 100 gives 150 floats, or 600 bytes at 4 bytes per float.
        int size = CosmeticEyebrowModel.COSMETIC_EYEBROW_MATERIAL_POINTS_LENGTH ;
        positionBuffer = ByteBuffer.allocateDirect(size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        textureCoordBuffer = ByteBuffer.allocateDirect((size * 3 / 2) * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        secondTextureCoordBuffer = ByteBuffer.allocateDirect(size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        elementIndexBuffer = ByteBuffer
                .allocateDirect(CosmeticEyebrowModel.COSMETIC_EYEBROW_TRIANGLES_MAP_LENGTH * 4)
                .order(ByteOrder.nativeOrder()).asIntBuffer();

        // Filling a buffer advances its position, so it is rewound to make GL read from index 0.
        model.setTextureCoordinate2(secondTextureCoordBuffer);
        secondTextureCoordBuffer.position(0);

        model.setElementIndices(elementIndexBuffer);
        elementIndexBuffer.position(0);

        // Cached here and uploaded on every draw, after the program is made active.
        alphaUniformLocation = mFilterProgram.uniformIndex("alpha");
    }

    @Override
    protected void renderToTexture(FloatBuffer vertices, FloatBuffer textureCoordinates) {
        runPendingOnDrawTasks();

        // The input is still unlocked on this early exit so its framebuffer is released.
        if (isPreventRendering()) {
            inputFramebufferUnlock();
            return;
        }
        FaceAligment[] faceTrackCopy = null;
        // Only the reference is copied, so a concurrent update cannot swap the array partway
        // through the loop.
        synchronized (facesLock) {
            faceTrackCopy = faces;
        }

        // Pass-through case: the input framebuffer itself becomes the output and nothing is drawn.
        if (faceTrackCopy == null) {
            SelesContext.setActiveShaderProgram(mFilterProgram);
            mOutputFramebuffer = mFirstInputFramebuffer;
            mOutputFramebuffer.activateFramebuffer();
            if (mUsingNextFrameForImageCapture)
                mOutputFramebuffer.lock();

            captureFilterImage(getClass().getSimpleName(), mInputTextureSize.width, mInputTextureSize.height);
            cacaptureImageBuffer();

            return;
        }

        TuSdkSize outputSize = sizeOfFBO();

        // draw every face of the snapshot taken above
        for (int index = 0; index < faceTrackCopy.length; index++) {
            FaceAligment fp = faceTrackCopy[index];
            // Geometry is recomputed per face into the shared buffers, then rewound before GL
            // reads it.
            model.updateFace(fp, outputSize);

            model.setPosition(positionBuffer);
            positionBuffer.position(0);

            model.setTextureCoordinate(textureCoordBuffer);
            textureCoordBuffer.position(0);

            {
                SelesContext.setActiveShaderProgram(mFilterProgram);

                SelesFramebufferCache cache = SelesContext.sharedFramebufferCache();
                if (cache == null) {
                    return;
                }

                // Releases the previous pass's output before fetching a fresh framebuffer.
                if (mOutputFramebuffer != null) {
                    mOutputFramebuffer.unlock();
                }

                mOutputFramebuffer = cache.fetchFramebuffer(SelesFramebuffer.SelesFramebufferMode.FBO_AND_TEXTURE, outputSize, getOutputTextureOptions());

                mOutputFramebuffer.activateFramebuffer();

                // Only the final pass's framebuffer is locked for image capture, because earlier
                // outputs are consumed as inputs.
                if (mUsingNextFrameForImageCapture && index == faceTrackCopy.length - 1) {
                    mOutputFramebuffer.lock();
                }

                setUniformsForProgramAtIndex(0);

                // Blending is on only around this draw and is switched off afterwards, so other GL
                // work is unaffected.
                GLES20.glEnable(GLES20.GL_BLEND);
                GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

                inputFramebufferBindTexture();
                uploadAlphaUniform();

                GLES20.glVertexAttribPointer(mFilterPositionAttribute, 2, GLES20.GL_FLOAT, false, 0, positionBuffer);
                // Three components per vertex, matching the size of textureCoordBuffer.
                GLES20.glVertexAttribPointer(mFilterTextureCoordinateAttribute, 3, GLES20.GL_FLOAT, false, 0, textureCoordBuffer);
                GLES20.glVertexAttribPointer(mFilterSecondTextureCoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0, secondTextureCoordBuffer);

                // Draws every index the buffer holds, as given by limit(), which covers the whole
                // triangle map.
                GLES20.glDrawElements(GLES20.GL_TRIANGLES, elementIndexBuffer.limit(), GLES20.GL_UNSIGNED_INT, elementIndexBuffer);

                GLES20.glDisable(GLES20.GL_BLEND);

                captureFilterImage(getClass().getSimpleName(), mInputTextureSize.width, mInputTextureSize.height);
                inputFramebufferUnlock();

                cacaptureImageBuffer();

                // Chains the passes: with 3 faces, pass 2 draws over pass 1's output and pass 3's
                // output is the final one.
                if (index < faceTrackCopy.length - 1) {
                    setInputFramebuffer(framebufferForOutput(), 0);
                }
            }
        }
    }

    @Override
    protected void submitFilterArg(SelesParameters.FilterArg arg) {
        // Null args are ignored, and any key other than eyebrowAlpha is dropped.
        if (null == arg) return;

        if (arg.equalsKey("eyebrowAlpha"))
            eyebrowAlpha = arg.getValue();
    }

    @Override
    public void updateFaceFeatures(FaceAligment[] faces, float angle) {
        // A null or empty array clears the faces, so the next render takes the pass-through path.
        if (faces == null || faces.length < 1) {
            this.faces = null;
            return;
        }

        synchronized (facesLock) {
            this.faces = faces;
        }
    }

    /**
     * Takes effect at the next bind in inputFramebufferBindTexture.
     */
    public void updateSticker(TuSDKCosmeticImage sticker) {
        this.sticker = sticker;
    }
}
