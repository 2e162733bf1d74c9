/*
 * An image view that loads a URL through Glide with a loading drawable and an error resource, and
 * tracks in loading whether a load is under way. loadPreview sets the flag, the target's success
 * and failure callbacks clear it, and setLoading lets callers set it directly. While the flag is
 * clear, onTouch darkens the image on press and removes the tint on release or cancel.
 */
package com.cyvavo.cacheablelibrary.widgets;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.cyvavo.cacheablelibrary.R;

import com.bumptech.glide.request.animation.GlideAnimation;

import com.bumptech.glide.Glide;

import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

public class CacheablePreviewableImageView extends ImageView implements View.OnTouchListener {

    private String url = "";
    private boolean loading = false;

    public CacheablePreviewableImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CacheablePreviewableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void loadPreview(Context context, String url, int defaultId) {

        // Set before the request so that touches during the load get no press tint.
        loading = true;
        this.url = url;

        Glide.with(context)
                .load(this.url)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .placeholder(R.drawable.preview_loading)
                .error(defaultId)
                .into(new GlideDrawableImageViewTarget(this) {

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        loading = false;
                    }

                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                        super.onResourceReady(resource, transition);
                        loading = false;
                    }

                });

    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // ajustar cor se não estiver carregando
        if (loading)
            return false;

        // Only down, up and cancel change the tint; moves and other actions leave it as it is.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Multiplying by a gray color scales each channel down, which darkens the image
                // while it is pressed.
                setColorFilter(0xff888888, PorterDuff.Mode.MULTIPLY);
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // A fully transparent color with setColorFilter's default mode leaves the pixels
                // unchanged.
                setColorFilter(0x00000000);
                break;
            }
        }

        // Always false, so the event is not consumed and still reaches the view's own touch
        // handling, such as click listeners.
        return false;
    }

    /**
     * set loading if the image is about to load at the moment
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

}
