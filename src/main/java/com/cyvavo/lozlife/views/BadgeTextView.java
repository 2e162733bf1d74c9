package com.cyvavo.lozlife.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A red round badge. Setting empty text hides it and setting any text shows it; with no text set
 * it is a plain dot whose visibility the caller controls.
 */
@SuppressLint("AppCompatCustomView")
public class BadgeTextView extends TextView {

    public BadgeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        background.setCornerRadius(1000);
        setBackground(background);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // Also runs from TextView's constructor, before any caller sets a text.
        setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }
}
