/*
 * Draws touch feedback as a plain rectangle over the bounds, only while pressed, in the colour the
 * ColorStateList gives for the current state. Each state change recomputes the paint colour and
 * the pressed flag, so draw only tests the flag.
 */
package ripple;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Touch feedback before RippleDrawable: fills the bounds with the state's colour while pressed.
 */
public class LegacyRippleDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ColorStateList color;
    private boolean pressed;

    public LegacyRippleDrawable(ColorStateList color) {
        setColor(color);
    }

    public void setColor(ColorStateList color) {
        this.color = color;
        // Applies the new list to the current state at once; the constructor relies on this to set
        // up the paint.
        onStateChange(getState());
        invalidateSelf();
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        // Reset before the scan so that releasing the press clears it; any state_pressed entry
        // sets it.
        pressed = false;
        for (int s : state) {
            pressed |= s == android.R.attr.state_pressed;
        }
        paint.setColor(color.getColorForState(state, color.getDefaultColor()));
        // Always reports a change, so the drawable is redrawn on every state update.
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        if (pressed) {
            canvas.drawRect(getBounds(), paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
