/*
 * Draws a text label over a GradientDrawable that the view keeps as its own background, so a
 * colour change edits that drawable in place instead of replacing the background.
 */
package com.cyvavo.lozlife.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A short label on a rounded background of a settable colour, used for user tags and order states.
 */
@SuppressLint("AppCompatCustomView")
public class ColorTextView extends TextView {
    private final GradientDrawable background = new GradientDrawable();

    public ColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Six dp converted to pixels with the display density, for example 12 px at density 2.
        background.setCornerRadius(6 * getResources().getDisplayMetrics().density);
        setBackground(background);
        setGravity(Gravity.CENTER);
    }

    public void setTitleText(String text) {
        setText(text);
    }

    public void setTitleTextColor(int color) {
        setTextColor(color);
    }

    public void setCtvBackgroundColor(int color) {
        // The drawable is changed in place, so invalidate asks for a redraw with the new fill.
        background.setColor(color);
        invalidate();
    }
}
