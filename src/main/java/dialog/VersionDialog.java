/*
 * Shows an update prompt with a message and three buttons from the dialog_version layout. Confirm
 * and download each dismiss the dialog and then call the matching UpdateListener method, while
 * cancel only dismisses. The listener may be set after construction, because the click handlers
 * read the field at the moment they are pressed.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvavo.lozlife.R;

public class VersionDialog extends Dialog {
    protected TextView messageView = null;
    protected UpdateListener listener = null;

    public VersionDialog(Context context) {
        super(context, R.style.FullDialog);

        // The layout is set by resource id, so the views are looked up on the dialog itself rather
        // than on an inflated root view.
        setContentView(R.layout.dialog_version);

        messageView = (TextView) findViewById(R.id.dialog_message);

        Button ok = (Button) findViewById(R.id.dialog_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });

        Button download = (Button) findViewById(R.id.dialog_download);
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onDownload();
                }
            }
        });


        Button cancel = (Button) findViewById(R.id.dialog_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public VersionDialog setMessageText(String s) {
        messageView.setText(s);
        return this;
    }

    public VersionDialog setListener(UpdateListener updateListener) {
        this.listener = updateListener;
        return this;
    }

    /**
     * onConfirm runs for the ok button and onDownload for the download button; the cancel button
     * calls neither.
     */
    public interface UpdateListener {
        public void onConfirm();

        public void onDownload();
    }
}
