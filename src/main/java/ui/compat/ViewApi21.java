/*
 * Wraps View, TextView and RippleDrawable calls of API 21 and later. Each is a direct pass-through
 * except hasNestedScrolling.
 */
package ui.compat;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import ripple.CompatOutlineProvider;

/**
 * The View calls that VersionCompat makes on API 21 and later.
 */
class ViewApi21 {

    static Drawable createRippleDrawable(ColorStateList colorStateList) {
        // No content layer and no mask are given, so only the colour list is supplied.
        return new RippleDrawable(colorStateList, null, null);
    }

    static boolean hasOverlappingRendering(View view) {
        return view.hasOverlappingRendering();
    }

    static boolean hasNestedScrolling(ViewParent viewParent) {
        // A parent that is not a View, as at the top of the hierarchy, reports false instead of
        // failing the cast.
        return viewParent instanceof View && ((View) viewParent).isNestedScrollingEnabled();
    }

    static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    static void setOutlineProvider(View view, CompatOutlineProvider outlineProvider) {
        view.setOutlineProvider(outlineProvider);
    }

    static void setTextAlignment(TextView textView, int textAlignment) {
        textView.setTextAlignment(textAlignment);
    }
}
