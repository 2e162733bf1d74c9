// Replacement for Matisse's check mark: a circle, filled with a tick or the pick number when checked.
package com.zhihu.matisse.internal.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class CheckView extends View {
    public static final int UNCHECKED = Integer.MIN_VALUE;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private boolean countable, checked;
    private int checkedNum = UNCHECKED;

    public CheckView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setCountable(boolean countable) {
        this.countable = countable;
    }

    /**
     * Accepted even when countable, where Matisse throws IllegalStateException; onDraw here then
     * ignores checked.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    /**
     * No countable or range check here; Matisse throws when the view is not countable.
     */
    public void setCheckedNum(int checkedNum) {
        this.checkedNum = checkedNum;
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (48 * density);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = 11 * density;
        boolean on = countable ? checkedNum != UNCHECKED : checked;
        paint.setStyle(on ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        paint.setColor(on ? 0xFF1E8AE8 : Color.WHITE);
        canvas.drawCircle(cx, cy, r, paint);
        if (!on) return;
        paint.setColor(Color.WHITE);
        paint.setTextSize(r * 1.2f);
        canvas.drawText(countable ? String.valueOf(checkedNum) : "\u2713", cx, cy - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
