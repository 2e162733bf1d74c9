/*
 * Delivers a finished LoadThread's view, bitmap and fallbackPath to its callback on the handler's
 * thread, using the same argument shape as a cache hit in loadImage.
 */
package com.cyvavo.circle4friends.photo;

class PostCallbackRunnable implements Runnable {
    final LoadThread loadThread;

    PostCallbackRunnable(LoadThread loadThread) {
        this.loadThread = loadThread;
    }

    @Override
    public void run() {
        loadThread.callback.onImageLoaded(loadThread.imageView, loadThread.bitmap, new Object[]{loadThread.fallbackPath});
    }
}
