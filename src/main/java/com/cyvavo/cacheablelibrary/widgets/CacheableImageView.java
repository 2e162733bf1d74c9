package com.cyvavo.cacheablelibrary.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import e0.i_2;

import k0.b_2;

public class CacheableImageView extends ImageView {

    /**
     * This stays empty until loadUrl is called.
     */
    private String url = "";

    public CacheableImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CacheableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void loadUrl(Context context, String url,  int defaultResId) {

        // getUrl reports this URL as soon as the request starts, even before it finishes.
        this.url = url;

        i_2.u(context)
                .t(this.url)
                .h(b_2.ALL)
                .I(getDrawable())
                .D(defaultResId)
                .l(this);

    }

    public String getUrl() {
        return url;
    }
}
