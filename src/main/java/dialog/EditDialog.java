/*
 * Shows a text-entry dialog with a title, a message, an input field and up to two buttons, built
 * from one of two layouts. Setters return the dialog so calls can be chained, and getText reads
 * the current input. Each button first reports its Answer to the listener. A false return keeps
 * the dialog open, so input can be rejected; a true return, or no listener, dismisses it.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvavo.lozlife.R;

public class EditDialog extends Dialog {
    protected TextView titleView = null;
    protected TextView messageView = null;
    protected EditText editText = null;
    protected Button okButton = null;
    protected Button cancelButton = null;
    protected ResultListener listener = null;

    public EditDialog(Context context) {
        this(context, ButtonChoice.YESNO);
    }

    public EditDialog(Context context, ButtonChoice buttonChoice) {
        this(context, 0, buttonChoice);
    }

    /**
     * Mode 2 selects the dialog_edit2 layout; any other value, including the 0 passed by the
     * shorter constructors, uses dialog_edit.
     */
    public EditDialog(Context context, int mode, ButtonChoice buttonChoice) {
        super(context, R.style.FullDialog);
        int id = R.layout.dialog_edit;
        if (mode == 2) {
            id = R.layout.dialog_edit2;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(id, null);
        setContentView(view);
        titleView = (TextView) view.findViewById(R.id.dialog_title);
        messageView = (TextView) view.findViewById(R.id.dialog_message);
        editText = (EditText) view.findViewById(R.id.dialog_edit);
        okButton = (Button) view.findViewById(R.id.dialog_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is asked before dismissing, so returning false vetoes the close and
                // leaves the typed text in place for another try.
                if (listener != null) {
                    if (!listener.onResult(Answer.YES)) {
                        return;
                    }
                }
                dismiss();
            }
        });
        cancelButton = (Button) view.findViewById(R.id.dialog_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    if (!listener.onResult(Answer.NO)) {
                        return;
                    }
                }
                dismiss();
            }
        });
        // ButtonChoice only toggles visibility, and a hidden button keeps its click handler. A
        // null choice matches no branch and leaves both buttons as the layout declares them.
        if (buttonChoice == ButtonChoice.YES) {
            okButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);
        } else if (buttonChoice == ButtonChoice.NO) {
            okButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
        } else if (buttonChoice == ButtonChoice.YESNO) {
            okButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the field's current contents, so calling it from onResult(Answer.YES) yields what
     * was typed when ok was pressed.
     */
    public String getText() {
        return editText.getText().toString();
    }

    public EditDialog setHintText(String s) {
        editText.setHint(s);
        return this;
    }

    public EditDialog setMessageText(String s) {
        messageView.setText(s);
        return this;
    }

    public EditDialog setListener(ResultListener resultListener) {
        this.listener = resultListener;
        return this;
    }

    public EditDialog setTitleText(String s) {
        titleView.setText(s);
        return this;
    }
}
