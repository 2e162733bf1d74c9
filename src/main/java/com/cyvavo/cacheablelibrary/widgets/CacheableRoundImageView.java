package com.cyvavo.cacheablelibrary.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.bumptech.glide.request.animation.GlideAnimation;

import com.bumptech.glide.Glide;

import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import com.makeramen.roundedimageview.RoundedImageView;

/**
 * A rounded-corner image view that loads a URL through Glide, caching source and result on disk.
 * It keeps the current drawable as the placeholder, shows the given resource on error, and getUrl
 * returns the last URL requested.
 */
public class CacheableRoundImageView extends RoundedImageView {
    private String url = "";

    public CacheableRoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CacheableRoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public String getUrl() {
        return url;
    }

    public void loadUrl(Context context, String url, final int resId) {

        // Stored before loading starts, so getUrl reflects this request even if it fails; it is
        // empty before the first call.
        this.url = url;

        Glide.with(context)
                .load(this.url)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .placeholder(getDrawable())
                .error(resId)
                .into(new GlideDrawableImageViewTarget(this) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                        super.onResourceReady(resource, transition);
                        // Replaces the drawable the target has just set with
                        // resource.getCurrent().
                        CacheableRoundImageView.this.setImageDrawable(resource.getCurrent());
                    }
                });

    }

}
