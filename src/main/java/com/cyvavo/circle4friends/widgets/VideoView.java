/*
 * A RelativeLayout that shows a video thumbnail loaded from a URL, with a play icon centred on
 * top. The thumbnail's size depends on the view's width, so nothing is built until a measure pass
 * yields a width. Until then refreshContent adds only a bare placeholder View. onMeasure records
 * the width and calls setUrl again, which builds the image at width by width/2. Once the image
 * exists, later setUrl calls just reload it. Taps on the thumbnail are forwarded to the
 * OnImageClickListener.
 */
package com.cyvavo.circle4friends.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyvavo.circle4friends.R;

import image.UrlImageView;

public class VideoView extends RelativeLayout {

    public interface OnImageClickListener {

        public void onItemClick(View v);

    }

    private OnImageClickListener itemClickListener = null;

    private String url = "";

    /**
     * Zero means the width is not yet known; onMeasure sets it once, and after that it is never
     * reset.
     */
    private int width = 0;

    /**
     * Stays null until the first real build; once set, setUrl reloads into it instead of
     * rebuilding the children.
     */
    private UrlImageView imageView = null;
    
	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	
	private UrlImageView createImageView(String url) {
		UrlImageView roundPhoto = new UrlImageView(getContext());
		roundPhoto.setClickable(true);
		roundPhoto.setAdjustViewBounds(true);
		roundPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Integer arithmetic makes the height half the width, for example 600 gives 300 and 601
		// gives 300.
		RelativeLayout.LayoutParams lp_pic = new RelativeLayout.LayoutParams(width, width*1/2);
		roundPhoto.setLayoutParams(lp_pic);
		// The view id is derived from the URL's hash.
		roundPhoto.setId(url.hashCode());
		roundPhoto.setOnClickListener(new ViewClickListener());
		roundPhoto.loadUrl(getContext(), url, R.drawable.im_aio_image_fail_round);
		return roundPhoto;
	}
	
    /**
     * Removes all children first. With no width yet, it adds only a plain View and imageView stays
     * null, so the next setUrl rebuilds. With an empty or null URL, it returns and leaves no
     * children at all.
     */
    private void refreshContent() {
    	removeAllViews();
    	View menu = null;
    	
    	if(width == 0) {
    		menu = new View(getContext());
    	} else {
    		
    		if(url == null || url.length() <=0) {
    			return;
    		} else {
    			imageView = createImageView(url);
    			addView(imageView);
       			
    			ImageView play_icon = new ImageView(getContext());
    			RelativeLayout.LayoutParams checkLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    			checkLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
    			play_icon.setLayoutParams(checkLayout);
    			play_icon.setImageResource(R.drawable.stop_icon);

    			menu = play_icon;
    			
    		}
		}
		addView(menu);
    }
    
    /**
     * Only EXACTLY yields a nonzero size. AT_MOST takes min(0, size), which is 0, and UNSPECIFIED
     * also returns 0, so in those modes onMeasure never records a width.
     */
    private int measureSize(int measureSpec) {
		int result = 0;

		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else if (specMode == MeasureSpec.AT_MOST) {
			result = Math.min(result, specSize);
		}
		return result;
	}
    
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if(width == 0) {
			int measureWidth = measureSize(widthMeasureSpec);
			if(measureWidth > 0){
				width = measureWidth;
				if(url != null && url.length() > 0) {
					// Now that the width is known, setUrl builds the thumbnail, because imageView
					// is still null at this point.
					setUrl(url);
				}
				
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
    
    public void setOnItemClickListener(OnImageClickListener listener) {
    	itemClickListener = listener;
    }

    public void setUrl(String url) {
    	this.url = url;
    	if(imageView == null) {
    		 refreshContent();
    	} else {
    		imageView.loadUrl(getContext(), this.url, R.drawable.im_aio_image_fail_round);
    	}
       
    }
    
	private class ViewClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			if(itemClickListener != null) {
				itemClickListener.onItemClick(v);
			}
		}
	}
}
