/*
 * Shows a cancelable list of six report reasons taken from the report_items string array, one
 * reason per button. Each button carries its reason text as its tag. A shared click handler
 * dismisses the dialog and passes that tag to the ReportListener. The cancel button and touches
 * outside the dialog close it without notifying the listener.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvavo.lozlife.R;

public class ReportDialog extends Dialog {
    protected TextView titleView = null;
    protected TextView messageView = null;
    protected ReportDialog.ReportListener listener = null;
    protected Button cancelButton = null;

    /**
     * Dismisses first, then reads the tag set in the constructor. Any exception, such as from a
     * tag that is not a String, is caught and ignored.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener () {
        @Override
        public void onClick(View view) {
            try {
                dismiss();
                String content = (String) view.getTag();
                if (listener != null) {
                    listener.onReportSelected(content);
                }
            } catch (Exception e) {}
        }
    };

    public ReportDialog(Context context) {
        super(context, R.style.FullDialog);

        int resId = R.layout.dialog_report_list;
        LayoutInflater inflater = inflater = LayoutInflater.from(context);

        View view = inflater.inflate(resId, null);

        titleView = (TextView) view.findViewById(R.id.dialog_title);
        messageView = (TextView) view.findViewById(R.id.dialog_message);

        cancelButton = (Button) view.findViewById(R.id.dialog_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // The array needs at least six entries, because items[0] to items[5] are indexed directly.
        // A shorter array throws ArrayIndexOutOfBoundsException here, and any entries after the
        // sixth are never shown.
        String[] items = context.getResources().getStringArray(R.array.report_items);

        Button item0 = (Button) view.findViewById(R.id.dialog_ok0);
        item0.setText(items[0]);
        // The tag repeats the label so the shared handler can tell which reason was chosen without
        // checking view ids.
        item0.setTag(items[0]);
        item0.setOnClickListener(itemClickListener);

        Button item1 = (Button) view.findViewById(R.id.dialog_ok1);
        item1.setText(items[1]);
        item1.setTag(items[1]);
        item1.setOnClickListener(itemClickListener);

        Button item2 = (Button) view.findViewById(R.id.dialog_ok2);
        item2.setText(items[2]);
        item2.setTag(items[2]);
        item2.setOnClickListener(itemClickListener);

        Button item3 = (Button) view.findViewById(R.id.dialog_ok3);
        item3.setText(items[3]);
        item3.setTag(items[3]);
        item3.setOnClickListener(itemClickListener);

        Button item4 = (Button) view.findViewById(R.id.dialog_ok4);
        item4.setText(items[4]);
        item4.setTag(items[4]);
        item4.setOnClickListener(itemClickListener);

        Button item5 = (Button) view.findViewById(R.id.dialog_ok5);
        item5.setText(items[5]);
        item5.setTag(items[5]);
        item5.setOnClickListener(itemClickListener);

        setContentView(view);
        setCanceledOnTouchOutside(true);
    }

    public ReportDialog setMessageText(String s) {
        messageView.setText(s);
        return this;
    }

    public ReportDialog setListener(ReportDialog.ReportListener resultListener) {
        this.listener = resultListener;
        return this;
    }

    public ReportDialog setTitleText(String s) {
        titleView.setText(s);
        return this;
    }

    /**
     * Receives the text of the chosen reason exactly as it appears in report_items.
     */
    public interface ReportListener {
        public void onReportSelected(String item);
    }
}
