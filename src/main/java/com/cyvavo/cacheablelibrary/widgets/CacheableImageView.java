/*
 * An ImageView that loads a URL into itself through Glide, caching source and result on disk. It
 * keeps the current drawable as the placeholder, shows the given resource on error, and getUrl
 * returns the last URL requested.
 */
package com.cyvavo.cacheablelibrary.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class CacheableImageView extends ImageView {

    private String url = "";

    public CacheableImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CacheableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void loadUrl(Context context, String url,  int defaultResId) {

        this.url = url;

        Glide.with(context)
                .load(this.url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(getDrawable())
                .error(defaultResId)
                .into(this);

    }

    public String getUrl() {
        return url;
    }
}
