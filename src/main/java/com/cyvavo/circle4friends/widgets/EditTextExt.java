/*
 * Lets a screen react to the back key while this field has focus, handling it in onKeyPreIme so
 * the code runs before the input method sees the key.
 */
package com.cyvavo.circle4friends.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * An EditText that reports the back key pressed while it has the keyboard, before the keyboard
 * itself takes the key.
 */
@SuppressLint("AppCompatCustomView")
public class EditTextExt extends EditText {

    public interface OnBackClickListener {
        void onBackClick();
    }

    private OnBackClickListener onBackClickListener;

    public EditTextExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBackClickListener(OnBackClickListener listener) {
        onBackClickListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // With no listener set, the key goes on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && onBackClickListener != null) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onBackClickListener.onBackClick();
            }
            // Both the down and the up event are consumed, so neither reaches the input method,
            // and the listener fires once per press, on release.
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
