// Stand-in for TuSDK's two-input GL filter base (renders nothing).
package org.lasque.tusdk.core.seles.filters;

import org.lasque.tusdk.core.seles.SelesFramebuffer;
import org.lasque.tusdk.core.seles.SelesGLProgram;
import org.lasque.tusdk.core.seles.SelesParameters;
import org.lasque.tusdk.core.struct.TuSdkSize;

import java.nio.FloatBuffer;

public class SelesTwoInputFilter {
    protected SelesFramebuffer mFirstInputFramebuffer, mOutputFramebuffer;
    protected SelesGLProgram mFilterProgram = new SelesGLProgram();
    protected int mFilterInputTextureUniform, mFilterInputTextureUniform2, mFilterPositionAttribute,
            mFilterTextureCoordinateAttribute, mFilterSecondTextureCoordinateAttribute;
    protected boolean mUsingNextFrameForImageCapture;
    protected TuSdkSize mInputTextureSize = new TuSdkSize();

    public SelesTwoInputFilter(String vertexShaderKey, String fragmentShaderKey) {
    }

    protected SelesParameters initParams(SelesParameters params) {
        return params;
    }

    protected void inputFramebufferBindTexture() {
    }

    protected void onInitOnGLThread() {
    }

    protected void renderToTexture(FloatBuffer vertices, FloatBuffer textureCoordinates) {
    }

    protected void submitFilterArg(SelesParameters.FilterArg arg) {
    }

    public void disableSecondFrameCheck() {
    }

    protected void runPendingOnDrawTasks() {
    }

    protected boolean isPreventRendering() {
        return true;
    }

    protected void inputFramebufferUnlock() {
    }

    protected void captureFilterImage(String name, int width, int height) {
    }

    protected void cacaptureImageBuffer() {
    }

    protected TuSdkSize sizeOfFBO() {
        return mInputTextureSize;
    }

    protected Object getOutputTextureOptions() {
        return null;
    }

    protected void setUniformsForProgramAtIndex(int index) {
    }

    public void setInputFramebuffer(SelesFramebuffer framebuffer, int index) {
        mFirstInputFramebuffer = framebuffer;
    }

    protected SelesFramebuffer framebufferForOutput() {
        return mOutputFramebuffer;
    }
}
