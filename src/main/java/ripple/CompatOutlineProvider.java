package ripple;

import android.view.ViewOutlineProvider;

/**
 * Outline of a view; used only where the platform draws outlines (API 21 and later).
 */
public abstract class CompatOutlineProvider extends ViewOutlineProvider {
}
