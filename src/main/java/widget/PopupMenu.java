/*
 * Builds a focusable popup window whose horizontal LinearLayout holds one TextView per menu item,
 * in list order. A tap on an entry dismisses the window, then passes the item and its index to the
 * listener given to setListener, if one is set. Views are created once, in the constructor, so
 * only titles can change afterwards, and update() copies them into the children by index. show()
 * must measure the content itself because the window has not been laid out when its position is
 * computed.
 */
package widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import model.PopupMenuItem;

/**
 * A row of three actions shown to the left of its anchor. The entries start as share, report and
 * favourite; callers may retitle them and call update() before show().
 */
public class PopupMenu {

    public interface OnMenuItemSelectedListener {
        void onMenuItemSelected(PopupMenuItem item, int position);
    }

    /**
     * Returned as is by getItems, so callers edit this list directly; update assumes it still has
     * no more items than the children created in the constructor.
     */
    private final List<PopupMenuItem> items = new ArrayList<PopupMenuItem>();
    private final LinearLayout content;
    private final PopupWindow window;
    private OnMenuItemSelectedListener listener;

    public PopupMenu(Context context) {
        items.add(new PopupMenuItem("分享"));
        items.add(new PopupMenuItem("举报"));
        items.add(new PopupMenuItem("收藏"));
        content = new LinearLayout(context);
        content.setBackgroundColor(0xFF4C5157);
        // The last argument makes the window focusable.
        window = new PopupWindow(content, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // Converts 10 dp to pixels and truncates, so a density of 1.5 gives 15 px on every side of
        // each entry.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.size(); i++) {
            // Captured per entry so each click reports its own index, not the loop's final value.
            final int position = i;
            TextView entry = new TextView(context);
            entry.setTextColor(Color.WHITE);
            entry.setPadding(padding, padding, padding, padding);
            entry.setOnClickListener(v -> {
                // The window is dismissed before the listener runs, so a listener that opens
                // another window does not open it under this popup.
                window.dismiss();
                if (listener != null) {
                    listener.onMenuItemSelected(items.get(position), position);
                }
            });
            content.addView(entry);
        }
        // Entries are created without text; this gives them their first titles.
        update();
        window.setOutsideTouchable(true);
        // Together with the outside-touch flag above, taps outside the popup can dismiss it, and
        // only the layout's own grey background shows.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public List<PopupMenuItem> getItems() {
        return items;
    }

    /** Shows the current item titles. */
    public void update() {
        for (int i = 0; i < items.size(); i++) {
            ((TextView) content.getChildAt(i)).setText(items.get(i).title);
        }
    }

    public void setListener(OnMenuItemSelectedListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        // UNSPECIFIED lets the row take its natural width and height, which the offsets below
        // need.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Worked example: an anchor at (300, 500) that is 40 px tall, with 150 × 60 content, gives
        // x = 300 − 150 = 150 and y = 500 + (40 − 60) / 2 = 490, so the popup's right edge touches
        // the anchor's left edge.
        window.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] - content.getMeasuredWidth(),
                location[1] + (anchor.getHeight() - content.getMeasuredHeight()) / 2);
    }
}
