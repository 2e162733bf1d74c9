/*
 * A RelativeLayout that wraps an inner ImageView with a small centered ProgressBar on top, and
 * loads a URL into the inner image through Glide. loadImage shows the spinner, and the target's
 * success and failure callbacks hide it; hideProgress hides it directly. The setImage methods and
 * set(ScaleType) forward to the inner image, so drawables are set on the child, not on the layout.
 */
package com.cyvavo.cacheablelibrary.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.request.animation.GlideAnimation;

import com.bumptech.glide.Glide;

import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

public class CacheableProgressImageView extends RelativeLayout{

    private ImageView image = null;
    private ProgressBar progressBar= null;
    private String url = "";

    public CacheableProgressImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CacheableProgressImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs, defStyle);
    }

    private void initViews(Context context, AttributeSet attrs, int defStyle){
        // The child is built from the same attributes and style as this layout, and its layout
        // params come from those same attributes.
        image = new ImageView(context, attrs, defStyle);
        LayoutParams layoutparams = new LayoutParams(context, attrs);
        image.setLayoutParams(layoutparams);
        addView(image);

        // Added after the image, so it is drawn over it. No attribute set is passed, so only the
        // small style applies.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param.addRule(CENTER_VERTICAL);
        param.addRule(CENTER_HORIZONTAL);
        progressBar.setLayoutParams(param);
        addView(progressBar);
    }

    public void loadImage(Context context, String url, int defaultResId){
        // Only the target callbacks below or hideProgress hide the spinner again.
        progressBar.setVisibility(View.VISIBLE);

        this.url = url;

        // The inner image's current drawable is the placeholder, so the previous picture stays
        // until the new one arrives.
        Glide.with(context)
                .load(this.url)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .placeholder(image.getDrawable())
                .error(defaultResId)
                .into(new GlideDrawableImageViewTarget(image) {

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> bitmapDrawableTransition) {
                        super.onResourceReady(resource, bitmapDrawableTransition);
                        progressBar.setVisibility(View.GONE);
                    }

                });

    }

    public void hideProgress(){
        progressBar.setVisibility(View.GONE);
    }

    public String getUrl() {
        return url;
    }

    public void set(ImageView.ScaleType scaleType) {
        image.setScaleType(scaleType);
    }

    public void setImageBitmap(Bitmap b){
        image.setImageBitmap(b);
    }

    public void setImageDrawable(Drawable drawable){
        image.setImageDrawable(drawable);
    }

    public void setImageResource(int resId){
        image.setImageResource(resId);
    }

}
