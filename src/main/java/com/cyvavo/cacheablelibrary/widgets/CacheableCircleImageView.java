/*
 * A circular image view that loads a URL through Glide, caching both source and result on disk. It
 * keeps its current drawable as the placeholder and shows the given resource on error, and getUrl
 * returns the last URL requested.
 */
package com.cyvavo.cacheablelibrary.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.bumptech.glide.request.animation.GlideAnimation;

import com.bumptech.glide.Glide;

import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import de.hdodenhof.circleimageview.CircleImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

public class CacheableCircleImageView extends CircleImageView {

    private String url = "";

    public CacheableCircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CacheableCircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void loadUrl(Context context, String url, int defaultId) {

        // Stored before the request starts, so getUrl reports this URL while loading and after a
        // failure; it is empty until the first call.
        this.url = url;

        Glide.with(context)
                .load(this.url)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .placeholder(getDrawable())
                .error(defaultId)
                .into(new GlideDrawableImageViewTarget(this) {

                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                        super.onResourceReady(resource, transition);
                        // After the target has set the loaded drawable, it is replaced here with
                        // resource.getCurrent().
                        CacheableCircleImageView.this.setImageDrawable(resource.getCurrent());
                    }

                });
    }

    public String getUrl() {
        return url;
    }
}
