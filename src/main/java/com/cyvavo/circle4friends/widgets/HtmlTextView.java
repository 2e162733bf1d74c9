package com.cyvavo.circle4friends.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvavo.cacheablelibrary.widgets.CacheableImageView;
import com.cyvavo.circle4friends.R;

/**
 * A link card: the page's head image and title. A tap reports the page URL and the post id.
 */
public class HtmlTextView extends LinearLayout {

    public interface OnHtmlClickListener {
        void onHtmlClick(View view, String url, int id);
    }

    private final CacheableImageView headImage;
    private final TextView titleView;
    private int postId;
    private String htmlUrl;
    private OnHtmlClickListener onHtmlClickListener;

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        headImage = new CacheableImageView(context, null);
        headImage.setScaleType(CacheableImageView.ScaleType.CENTER_CROP);
        addView(headImage, new LayoutParams(size, size));
        titleView = new TextView(context);
        titleView.setMaxLines(2);
        titleView.setPadding(size / 6, 0, size / 6, 0);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        setOnClickListener(v -> {
            if (onHtmlClickListener != null) {
                onHtmlClickListener.onHtmlClick(v, htmlUrl, postId);
            }
        });
    }

    /**
     * Holds the post id. The view id stays the one from the layout, so a recycled row still finds
     * this view by it.
     */
    @Override
    public void setId(int id) {
        postId = id;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setHtmlUrl(String url) {
        htmlUrl = url;
    }

    public void setHtmlHeadImg(String url) {
        headImage.loadUrl(getContext(), url, R.drawable.image_defaul);
    }

    public void setOnHtmlClickListener(OnHtmlClickListener listener) {
        onHtmlClickListener = listener;
    }
}
