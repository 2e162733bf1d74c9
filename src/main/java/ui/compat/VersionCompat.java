/*
 * Routes view and drawable calls through SDK-version checks. Newer platforms use the ViewApi21
 * helpers, and older ones fall back to LegacyRippleDrawable or setBackgroundDrawable. Below their
 * thresholds, hasOverlappingRendering and hasNestedScrolling return false, and setOutlineProvider
 * and setTextAlignment do nothing. Every method is static and keeps no state.
 */
package ui.compat;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import graphics.DrawableBoundsCompat;
import ripple.CompatOutlineProvider;
import ripple.LegacyRippleDrawable;

public class VersionCompat {
    public static Drawable createRippleDrawable(ColorStateList colorStateList) {
        if (Build.VERSION.SDK_INT >= 21) {
            return ViewApi21.createRippleDrawable(colorStateList);
        }
        return new LegacyRippleDrawable(colorStateList);
    }

    public static boolean hasOverlappingRendering(View view) {
        if (Build.VERSION.SDK_INT >= 11) {
            return ViewApi21.hasOverlappingRendering(view);
        }
        return false;
    }

    public static boolean hasNestedScrolling(ViewParent viewParent) {
        if (Build.VERSION.SDK_INT >= 14) {
            return ViewApi21.hasNestedScrolling(viewParent);
        }

        return false;
    }

    /**
     * setBackgroundDrawable is the call used before API 16.
     */
    public static void setBackground(View view, Drawable drawable) {
        if (Build.VERSION.SDK_INT >= 16) {
            ViewApi21.setBackground(view, drawable);
            return;
        }
        view.setBackgroundDrawable(drawable);
    }

    public static void setBoundsInset(Drawable drawable, int left, int top, int right, int bottom) {
        // Example: bounds 0,0,80,80 on API 21 or later become 10,10,70,70, since (80 - 0) / 8 = 10
        // in integer division. Only the width sets the inset, even for top and bottom, and older
        // versions keep the bounds unchanged.
        if (Build.VERSION.SDK_INT >= 21) {
            // shrink every side by an eighth of the width
            int inset = (right - left) / 8;
            DrawableBoundsCompat.setBounds(drawable, left + inset, top + inset, right - inset, bottom - inset);
            return;
        }
        drawable.setBounds(left, top, right, bottom);
    }

    public static void setOutlineProvider(View view, CompatOutlineProvider outlineProvider) {
        if (Build.VERSION.SDK_INT >= 21) {
            ViewApi21.setOutlineProvider(view, outlineProvider);
        }
    }

    /**
     * The cast has to match what createRippleDrawable returns on the same version; any other
     * drawable type throws ClassCastException.
     */
    public static void setRippleColor(Drawable background, ColorStateList colorStateList) {
        if (Build.VERSION.SDK_INT >= 21) {
            ((RippleDrawable) background).setColor(colorStateList);
            return;
        }
        ((LegacyRippleDrawable) background).setColor(colorStateList);
    }

    public static void setTextAlignment(TextView textView, int textAlignment) {
        if (Build.VERSION.SDK_INT >= 17) {
            ViewApi21.setTextAlignment(textView, textAlignment);
        }
    }
}
