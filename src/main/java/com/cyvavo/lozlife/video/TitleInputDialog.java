package com.cyvavo.lozlife.video;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.cyvavo.lozlife.R;

/**
 * Asks for a video title before upload. Confirm passes the trimmed title; cancel, back and an
 * outside touch report onCancel.
 */
public class TitleInputDialog extends Dialog {

    public interface TitleInputListener {
        void onCancel();

        void onConfirm(String title);
    }

    public TitleInputDialog(Activity activity, final TitleInputListener listener) {
        super(activity, R.style.FullDialog);
        setContentView(R.layout.dialog_title_input);
        final EditText titleEdit = (EditText) findViewById(R.id.title_et);
        setOnCancelListener(dialog -> listener.onCancel());
        findViewById(R.id.cancel_bt).setOnClickListener(v -> cancel());
        findViewById(R.id.ok_bt).setOnClickListener(v -> {
            dismiss();
            listener.onConfirm(titleEdit.getText().toString().trim());
        });
    }
}
