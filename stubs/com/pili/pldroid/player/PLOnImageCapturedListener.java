// Stand-in for the Pili player's frame capture callback (JPEG bytes).
package com.pili.pldroid.player;

public interface PLOnImageCapturedListener {
    void onImageCaptured(byte[] data);
}
