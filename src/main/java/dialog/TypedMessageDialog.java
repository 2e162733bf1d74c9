/*
 * Shows a message dialog whose layout depends on DialogType: message, alert, warn or error, with
 * alert used for any other type. Title, message and ok text are set through chained setters. Each
 * button dismisses the dialog before reporting YES or NO to the ResultListener, and the listener's
 * return value is ignored. When both buttons are showing, the back key is routed to the cancel
 * button, so the listener hears NO just as it would for a tap.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvavo.lozlife.R;

public class TypedMessageDialog extends Dialog {
    protected TextView titleView = null;
    protected TextView messageView = null;
    protected Button okButton = null;
    protected Button cancelButton = null;
    protected ResultListener listener = null;
    protected DialogType type = DialogType.Alert;


    public TypedMessageDialog(Context context) {
        this(context, DialogType.Alert, ButtonChoice.YESNO);
    }

    public TypedMessageDialog(Context context, DialogType messageType) {
        this(context, messageType, ButtonChoice.YESNO);
    }

    public TypedMessageDialog(Context context, DialogType messageType, ButtonChoice buttonChoice) {
        super(context, R.style.FullDialog);

        type = messageType;

        int resId = R.layout.dialog_alert;
        LayoutInflater inflater = null;

        // Every branch creates the inflater, including default for the Top_ values. A null
        // messageType throws NullPointerException at the switch itself.
        switch (messageType) {
            case Message:
                resId = R.layout.dialog_message;
                inflater = LayoutInflater.from(context);
                break;
            case Alert:
                resId = R.layout.dialog_alert;
                inflater = LayoutInflater.from(context);
                break;
            case Warn:
                resId = R.layout.dialog_warn;
                inflater = LayoutInflater.from(context);
                break;
            case Error:
                resId = R.layout.dialog_error;
                inflater = LayoutInflater.from(context);
                break;
            default:
                resId = R.layout.dialog_alert;
                inflater = LayoutInflater.from(context);
                break;
        }
        View view = inflater.inflate(resId, null);
        setContentView(view);

        titleView = (TextView) view.findViewById(R.id.dialog_title);
        messageView = (TextView) view.findViewById(R.id.dialog_message);
        okButton = (Button) view.findViewById(R.id.dialog_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses before calling the listener, so, unlike in EditDialog, the listener
                // cannot keep the dialog open.
                dismiss();
                if (listener != null) {
                    listener.onResult(Answer.YES);
                }
            }
        });
        cancelButton = (Button) view.findViewById(R.id.dialog_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onResult(Answer.NO);
                }
            }
        });

        // Outside-touch cancelling is turned off only for YESNO, so a choice has to come from a
        // button. With a single button, the dialog's outside-touch setting is left unchanged.
        if (buttonChoice == ButtonChoice.YES) {
            okButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);
        } else if (buttonChoice == ButtonChoice.NO) {
            okButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
        } else if (buttonChoice == ButtonChoice.YESNO) {
            okButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);

            setCanceledOnTouchOutside(false);
        }
    }

    public TypedMessageDialog setMessageText(String s) {
        messageView.setText(s);
        return this;
    }

    public TypedMessageDialog setListener(ResultListener resultListener) {
        this.listener = resultListener;
        return this;
    }

    public TypedMessageDialog setTitleText(String s) {
        titleView.setText(s);
        return this;
    }

    /**
     * Changes only the ok button's label; the cancel button keeps its layout text.
     */
    public TypedMessageDialog setPositiveText(String s) {
        okButton.setText(s);
        return this;
    }

    /**
     * Back while both buttons show acts like a cancel tap, so the listener gets Answer.NO.
     * Returning false without calling super means the base class never sees this back key-down.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (cancelButton.getVisibility() == View.VISIBLE && okButton.getVisibility() == View.VISIBLE) {
                cancelButton.performClick();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
