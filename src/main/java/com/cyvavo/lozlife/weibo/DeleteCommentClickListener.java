/*
 * Opens a delete-confirmation dialog when a comment's delete button is tapped. It keeps the
 * adapter, row view, reply list and comment from binding time, so that ConfirmDeleteListener can
 * read them later when the dialog is confirmed.
 */
package com.cyvavo.lozlife.weibo;

import android.view.View;

import com.cyvavo.circle4friends.widgets.CommentListView;
import com.cyvavo.lozlife.R;
import com.cyvavo.vpimagecropper.CommentDeleteDialog;

import model.CommentItem;

class DeleteCommentClickListener implements View.OnClickListener {
    final PostDetailActivity.PostDetailAdapter adapter;
    final View itemView;
    final CommentListView commentList;
    final CommentItem item;

    DeleteCommentClickListener(PostDetailActivity.PostDetailAdapter adapter, View itemView, CommentListView commentList, CommentItem item) {
        this.adapter = adapter;
        this.itemView = itemView;
        this.commentList = commentList;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        CommentDeleteDialog deleteDialog = new CommentDeleteDialog(adapter.getHostActivity(), adapter.getHostString(R.string.delete_comment));
        // The listener gets this object rather than copies of its fields, so it deletes exactly
        // the comment bound when the button was set up.
        deleteDialog.setListener(new ConfirmDeleteListener(this));
        deleteDialog.show();
    }
}
