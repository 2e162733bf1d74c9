/*
 * Lays out one CacheableImageView per URL in a grid. setList rebuilds the children, and onMeasure
 * and onLayout both use cellSize to size and place them. A lone image uses one column, with a cell
 * as wide as two cells plus a gap. Otherwise three columns of square cells fill the rows in order.
 */
package com.cyvavo.circle4friends.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyvavo.cacheablelibrary.widgets.CacheableImageView;
import com.cyvavo.circle4friends.R;

import java.util.List;

/**
 * A post's images: one shown at two thirds of the width, several in rows of three squares.
 */
public class MultiImageView extends ViewGroup {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private static final int COLUMNS = 3;
    private final int gap;
    private OnItemClickListener onItemClickListener;

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) (4 * getResources().getDisplayMetrics().density);
    }

    public void setList(List<String> urls) {
        removeAllViews();
        for (int i = 0; i < urls.size(); i++) {
            final int position = i;
            CacheableImageView image = new CacheableImageView(getContext(), null);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each image reports its own index in the list given to setList.
            image.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            });
            addView(image);
            image.loadUrl(getContext(), urls.get(i), R.drawable.image_defaul);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    private int cellSize(int width) {
        // Example: 300 px of content width and a 4 px gap give (300 - 8) / 3 = 97 px cells, and a
        // single image gets 2 * 97 + 4 = 198 px.
        int cell = (width - (COLUMNS - 1) * gap) / COLUMNS;
        return getChildCount() == 1 ? 2 * cell + gap : cell;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = cellSize(width - getPaddingLeft() - getPaddingRight());
        int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            // Every child is measured exactly square, whatever the height spec says.
            getChildAt(i).measure(spec, spec);
        }
        int columns = getChildCount() == 1 ? 1 : COLUMNS;
        // Ceiling division: five images in three columns give two rows, and no images give zero
        // rows.
        int rows = (getChildCount() + columns - 1) / columns;
        // With no children the height is 0, padding included. Two rows of 97 px cells with a 4 px
        // gap make 198 px plus the top and bottom padding.
        setMeasuredDimension(width, rows == 0 ? 0 : rows * cell + (rows - 1) * gap + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize(r - l - getPaddingLeft() - getPaddingRight());
        for (int i = 0; i < getChildCount(); i++) {
            // Child i goes in column i % 3 and row i / 3. A single child sits at the top left,
            // where index 0 lands anyway.
            int x = getPaddingLeft() + i % COLUMNS * (cell + gap);
            int y = getPaddingTop() + i / COLUMNS * (cell + gap);
            getChildAt(i).layout(x, y, x + cell, y + cell);
        }
    }
}
