/*
 * Fires onDoubleClick when two clicks come less than 250 ms apart. Every click restarts the
 * timing, so three fast clicks fire it twice.
 */
package app.circle.adapter;

import android.view.View;

// Listener for double clicks
    public abstract class DoubleClickListener implements View.OnClickListener {
    private long lastClickTime = 0;
    @Override
    public void onClick(View v) {
        long clickTime = System.currentTimeMillis();
        if (clickTime - lastClickTime < 250) {
            onDoubleClick(v);
        }
        lastClickTime = clickTime;
    }
    public abstract void onDoubleClick(View v);
}
