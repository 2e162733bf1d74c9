package com.cyvavo.lozlife.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RadioButton;

/**
 * A tab button that draws an unread count in its top right corner. A negative number hides it,
 * 0 draws a plain dot and more than 99 shows "99+".
 */
@SuppressLint("AppCompatCustomView")
public class BadgeRadioButton extends RadioButton {
    private int badgeNumber = -1;
    private int horizontalPadding = 6;
    private int verticalPadding = 2;
    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BadgeRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        badgePaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setBadgeTextSize(10);
    }

    public void setBadgeNumber(int number) {
        badgeNumber = number;
        invalidate();
    }

    /** The size is in sp. */
    public void setBadgeTextSize(float size) {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
        reserveBadgeRoom();
        invalidate();
    }

    public void setBadgeHorizontalPadding(int padding) {
        horizontalPadding = padding;
        invalidate();
    }

    public void setBadgeVerticalPadding(int padding) {
        verticalPadding = padding;
        reserveBadgeRoom();
        invalidate();
    }

    public void setBadgeColor(int color) {
        badgePaint.setColor(color);
        invalidate();
    }

    /** Keeps a band as tall as the badge above the label, so the badge never covers it. */
    private void reserveBadgeRoom() {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        setPadding(getPaddingLeft(), (int) Math.ceil(fm.descent - fm.ascent + 2 * verticalPadding), getPaddingRight(), getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (badgeNumber < 0) {
            return;
        }
        String text = badgeNumber == 0 ? "" : badgeNumber > 99 ? "99+" : String.valueOf(badgeNumber);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float height = badgeNumber == 0 ? 2 * verticalPadding : fm.descent - fm.ascent + 2 * verticalPadding;
        float width = Math.max(height, textPaint.measureText(text) + 2 * horizontalPadding);
        RectF rect = new RectF(getWidth() - width, 0, getWidth(), height);
        canvas.drawRoundRect(rect, height / 2, height / 2, badgePaint);
        canvas.drawText(text, rect.centerX(), verticalPadding - fm.ascent, textPaint);
    }
}
