package com.cyvavo.cacheablelibrary.widgets;

import android.content.Context;
import android.util.AttributeSet;

import transition.c_2;

import e0.i_2;

import e1.d_2;

import loz.circleimageview.a_2;

import drawable.b_2;

public class CacheableCircleImageView extends a_2 {

    /**
     * This stays empty until loadUrl is called.
     */
    private String url = "";

    public CacheableCircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CacheableCircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void loadUrl(Context context, String url, int defaultId) {

        // The URL is recorded before the request, so getUrl reports the latest request even before
        // it completes.
        this.url = url;

        i_2.u(context)
                .t(this.url)
                .h(k0.b_2.ALL)
                .I(getDrawable())
                .D(defaultId)
                .n(new d_2(this) {

                    @Override
                    public void b(b_2 resource, c_2<? super b_2> transition) {
                        super.b(resource, transition);
                        // After the base handling, the resource's current drawable is set directly
                        // on this view.
                        CacheableCircleImageView.this.setImageDrawable(resource.getCurrent());
                    }

                });
    }

    public String getUrl() {
        return url;
    }
}
