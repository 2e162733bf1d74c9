/*
 * Holds a text view with a toggle below it. After each setText the full text is laid out, then
 * update compares its line count with MAX_LINES to show or hide the toggle and cap the lines.
 * Tapping the toggle flips expanded and runs update again.
 */
package com.cyvavo.circle4friends.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Post text folded to a few lines, with a "全文"/"收起" switch under it when it is longer. Taps and
 * long presses on the text go to the listener.
 */
public class ExpandTextView extends LinearLayout {

    public interface OnExpandTextViewClickListener {
        void onClick(View v);

        void onLongClick(View v);
    }

    private static final int MAX_LINES = 6;
    private final TextView contentView;
    private final TextView switchView;
    private boolean expanded;
    private OnExpandTextViewClickListener listener;

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        contentView = new TextView(context);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        switchView = new TextView(context);
        switchView.setTextColor(0xFF5B6A92);
        switchView.setVisibility(GONE);
        addView(switchView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        switchView.setOnClickListener(v -> {
            expanded = !expanded;
            update();
        });
        contentView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
        });
        contentView.setOnLongClickListener(v -> {
            if (listener != null) {
                listener.onLongClick(v);
            }
            // Returning true consumes the long press, so no click follows it.
            return true;
        });
    }

    /**
     * Each new text starts folded.
     */
    public void setText(CharSequence text) {
        expanded = false;
        // The cap is lifted first so the coming layout counts every line of the new text.
        contentView.setMaxLines(Integer.MAX_VALUE);
        contentView.setText(text);
        // Posted because the line count is only known once the new text has been laid out.
        contentView.post(this::update);
    }

    private void update() {
        // Example: a nine-line text is longText, so it is cut to six lines under "全文", and after a
        // tap it shows all nine under "收起". A text of six lines or fewer hides the toggle.
        boolean longText = contentView.getLineCount() > MAX_LINES;
        switchView.setVisibility(longText ? VISIBLE : GONE);
        switchView.setText(expanded ? "收起" : "全文");
        contentView.setMaxLines(longText && !expanded ? MAX_LINES : Integer.MAX_VALUE);
    }

    public void setOnExpandTextViewClickListener(OnExpandTextViewClickListener listener) {
        this.listener = listener;
    }
}
