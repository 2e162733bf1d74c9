/*
 * Builds a modal dialog from a layout holding a message, two progress bars and cancel and OK
 * buttons. Callers set it up through the chainable setMessage and setButtonsEnabled, show or hide
 * the first bar with setProgressBarVisible, and report progress with setProgress, which controls
 * only the second bar. Clicks on either button go to the UploadListener when one is set; with no
 * listener, either button just dismisses the dialog.
 */
package com.cyvavo.lozlife.video;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvavo.lozlife.R;

public class UploadProgressDialog extends Dialog {
    private ProgressBar primaryProgressBar;
    private ProgressBar secondaryProgressBar;
    private TextView messageView;

    private Button cancelButton;
    private Button okButton;

    private UploadListener listener;

    public UploadProgressDialog(Context context) {
        // FullDialog is the theme resource passed to the base Dialog.
        super(context, R.style.FullDialog);

        LayoutInflater inflater = LayoutInflater.from(context);

        setContentView(inflater.inflate(R.layout.dialog_video_upload, null));
        // The back key and touches outside cannot close the dialog, so the two buttons are the
        // only way to leave it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        this.messageView = (TextView) findViewById(R.id.message_tv);
        this.primaryProgressBar = (ProgressBar) findViewById(R.id.progress_bar_1);

        this.secondaryProgressBar = (ProgressBar) findViewById(R.id.progress_bar_2);
        // The second bar starts hidden and appears only once setProgress receives a value of zero
        // or more.
        this.secondaryProgressBar.setVisibility(View.GONE);

        this.cancelButton = (Button) findViewById(R.id.cancel_bt);
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener set, closing is left to the listener: the dialog does not
                // dismiss itself on this path.
                if (listener != null) {
                    listener.onCancel();
                } else {
                    dismiss();
                }
            }
        });

        this.okButton = (Button) findViewById(R.id.ok_bt);
        this.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as the cancel button: the listener decides, and the dialog dismisses
                // itself only when none is set.
                if (listener != null) {
                    listener.onConfirm();
                } else {
                    dismiss();
                }
            }
        });


    }

    /**
     * A disabled button is greyed out; an enabled cancel button turns red and an enabled OK button
     * black. Returns this so calls can be chained.
     */
    public UploadProgressDialog setButtonsEnabled(boolean cancelButtonEnabled, boolean okButtonEnabled) {
        cancelButton.setEnabled(cancelButtonEnabled);
        cancelButton.setTextColor(cancelButtonEnabled ? Color.RED : Color.GRAY);

        okButton.setEnabled(okButtonEnabled);
        okButton.setTextColor(okButtonEnabled ? Color.BLACK : Color.GRAY);

        return this;
    }

    public UploadProgressDialog setMessage(String message) {
        this.messageView.setText(message);
        return this;
    }

    /**
     * A negative value means hide: setProgress(-1) resets the second bar to 0 and hides it, while
     * setProgress(40) sets it to 40 and shows it.
     */
    public void setProgress(int progress) {
        if (progress < 0) {
            this.secondaryProgressBar.setProgress(0);
            this.secondaryProgressBar.setVisibility(View.GONE);

        } else {
            this.secondaryProgressBar.setProgress(progress);

            // The bar is already showing, so only the value had to change.
            if (this.secondaryProgressBar.getVisibility() == View.VISIBLE) {
                return;
            }

            this.secondaryProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passing null brings back the default behaviour in which each button dismisses the dialog.
     */
    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    /**
     * Only the first bar is toggled here; the second one is driven by setProgress.
     */
    public void setProgressBarVisible(boolean visible) {
        this.primaryProgressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public interface UploadListener {
        void onCancel();

        void onConfirm();
    }
}
