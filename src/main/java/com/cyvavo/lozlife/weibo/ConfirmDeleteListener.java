/*
 * Runs the comment deletion once the delete dialog is confirmed, handing the adapter the row,
 * reply list, post and comment that its click listener captured.
 */
package com.cyvavo.lozlife.weibo;

import android.view.View;

import com.cyvavo.vpimagecropper.CommentDeleteDialog;

class ConfirmDeleteListener implements CommentDeleteDialog.CommentDeleteListener {
    final DeleteCommentClickListener outer;

    ConfirmDeleteListener(DeleteCommentClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onConfirm(View v) {
        outer.adapter.deleteComment(outer.itemView, outer.commentList, outer.adapter.postDetail, outer.item);
    }
}
