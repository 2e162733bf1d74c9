/*
 * Runs once the user confirms the delete dialog opened by CommentItemClickListener, handing the
 * chosen comment and that listener's row view, comment view and topic to the adapter's
 * deleteComment.
 */
package app.circle.adapter;

import android.view.View;

import com.cyvavo.vpimagecropper.CommentDeleteDialog;
import model.CommentItem;

 class CommentDeleteListener implements  CommentDeleteDialog.CommentDeleteListener
{
    final  CommentItem comment;
    final CommentItemClickListener owner;

   CommentDeleteListener(CommentItemClickListener clickListener, CommentItem item)
    {
        owner = clickListener;
        comment = item;
    }

    @Override
    public void onConfirm(View v) {
        owner.adapter.deleteComment(owner.itemView, owner.commentsView, owner.topic, comment);
    }
}
