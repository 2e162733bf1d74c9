/*
 * Keeps a clear icon as the right compound drawable while the field holds text. The constructor
 * sizes the icon and sets its first state, a TextWatcher refreshes it after every edit, and
 * onTouchEvent treats a finger lift over the icon's strip as a clear.
 */
package com.cyvavo.lozlife.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText that shows a clear button at its right end while it holds text; a tap on the button
 * empties it.
 */
@SuppressLint("AppCompatCustomView")
public class EditTextWithDeleteButton extends EditText {
    private final Drawable deleteIcon;

    public EditTextWithDeleteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        deleteIcon = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel, null);
        int size = (int) getTextSize();
        // setCompoundDrawables draws at the drawable's own bounds, so they must be set; here the
        // icon is a square as wide as the text size.
        deleteIcon.setBounds(0, 0, size, size);
        updateIcon();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateIcon();
            }
        });
    }

    private void updateIcon() {
        setCompoundDrawables(null, null, length() > 0 ? deleteIcon : null, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only x is tested. For example, a 600 px field with 20 px right padding and a 48 px icon
        // accepts a lift at x >= 532, at any height.
        if (event.getAction() == MotionEvent.ACTION_UP && length() > 0
                && event.getX() >= getWidth() - getPaddingRight() - deleteIcon.getBounds().width()) {
            // The watcher then sees an empty field and removes the icon.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
