/*
 * Carries out the copy or report choice from the long-press dialog for one comment.
 */
package app.circle.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.cyvavo.vpimagecropper.CopyReportDialog;
import model.CommentItem;

class CommentMenuListener implements  CopyReportDialog.CopyReportListener
{
    final CommentLongClickListener longClick;
    final  CommentItem comment;

    CommentMenuListener(CommentLongClickListener longClickListener, CommentItem item)
    {
        longClick = longClickListener;
        comment = item;
    }

    @Override
    public void onReport(View v) {
        // Report type 1 marks a comment report; ShareDialogListener passes 0 with no comment when
        // the topic itself is reported.
        longClick.adapter.reportContent(longClick.topic, comment, 1);
    }

    @Override
    public void onCopy(View v) {
        ClipboardManager clip = (ClipboardManager) longClick.adapter.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies the comment text to the system clipboard through the activity's clipboard
        // service.
        clip.setText(comment.getContent());
    }
}
