package com.cyvavo.cacheablelibrary.widgets;

import android.content.Context;
import android.util.AttributeSet;

import transition.c_2;

import e0.i_2;

import e1.d_2;

import loz.circleimageview.b_2;

public class CacheableRoundImageView extends b_2 {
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

    /**
     * The URL is recorded first, so getUrl reflects the latest request while it is still loading.
     */
    public void loadUrl(Context context, String url, final int resId) {

        this.url = url;

        i_2.u(context)
                .t(this.url)
                .h(k0.b_2.ALL)
                .I(getDrawable())
                .D(resId)
                .n(new d_2(this) {
                    @Override
                    public void b(u0.b_2 resource, c_2<? super u0.b_2> transition) {
                        super.b(resource, transition);
                        // After the base handling, the resource's current drawable is set directly
                        // on this view.
                        CacheableRoundImageView.this.setImageDrawable(resource.getCurrent());
                    }
                });

    }

}
