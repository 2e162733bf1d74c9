package graphics;

import android.graphics.drawable.Drawable;

/**
 * Sets a drawable's bounds together with its touch hotspot bounds.
 */
public class DrawableBoundsCompat {

    public static void setBounds(Drawable drawable, int left, int top, int right, int bottom) {
        drawable.setBounds(left, top, right, bottom);
        drawable.setHotspotBounds(left, top, right, bottom);
    }
}
