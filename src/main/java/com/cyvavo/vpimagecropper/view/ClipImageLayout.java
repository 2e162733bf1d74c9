/*
 * Stacks a zoomable image view under a crop overlay, both filling the layout, and passes the same
 * padding and crop ratio to both so the overlay frame and the image bounds line up. The cropped
 * bitmap is taken from the image view's visible area.
 */
package com.cyvavo.vpimagecropper.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import ui.zoom.CropOverlayView;
import ui.zoom.ZoomImageView;

public class ClipImageLayout extends RelativeLayout
{

	private ZoomImageView clipImageView;
	private CropOverlayView overlayView;

	/**
	 * Starts as 2 in dp and is converted to pixels in the constructor; at a density of 2.0 it
	 * becomes 4 px.
	 */
	private int horizontalPadding = 2;

	public ClipImageLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		clipImageView = new ZoomImageView(context);
		overlayView = new CropOverlayView(context);
		android.widget.RelativeLayout.LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.addView(clipImageView, lp);
		// The overlay is added second, so it is drawn on top of the image.
		this.addView(overlayView, lp);
		// 计算padding的px
		horizontalPadding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, horizontalPadding,
				getResources().getDisplayMetrics());

		// Both children need the same value, or the overlay frame and the crop area would differ.
		clipImageView.setHorizontalPadding(horizontalPadding);
		overlayView.setHorizontalPadding(horizontalPadding);
	}

	/**
	 * 对外公布设置边距的方法
	 */
	public void setHorizontalPadding(int mHorizontalPadding)
	{
		// The field is updated and both child views receive the value.
		this.horizontalPadding = mHorizontalPadding;
		clipImageView.setHorizontalPadding(horizontalPadding);
		overlayView.setHorizontalPadding(horizontalPadding);
	}

	/**
	 * 对外公布设置 剪切比例
	 */
	public void setWidthAndHeightRate(float rate){
		// The ratio goes to both children so the visible frame matches the area that is captured.
		clipImageView.setRate(rate);
		overlayView.setRate(rate);
	}
	/**
	 * 设置待剪切的图片
	 */
	public void setImage(Bitmap bitmap)
	{
		clipImageView.setImageBitmap(bitmap);
	}

	/**
	 * Delegates to the image view, which returns the part of the image currently shown.
	 */
	public android.graphics.Bitmap getClippedBitmap()
	{
		return clipImageView.captureVisible();
	}
}
