/*
 * Reacts to a tap on one comment under a topic: the signed-in user's own comment opens a delete
 * confirmation, and anyone else's opens the reply input. The row view, comment view and topic are
 * kept so both paths can reach them later.
 */
package app.circle.adapter;

import android.view.View;

import com.cyvavo.circle4friends.widgets.CommentListView;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.vpimagecropper.CommentDeleteDialog;
import model.CommentItem;
import model.PostItem;

 class CommentItemClickListener implements  CommentListView.OnItemClickListener
{
    final TopicListAdapter adapter;
    final CommentListView commentsView;
    final View itemView;
    final  PostItem topic;

   CommentItemClickListener(TopicListAdapter owner, CommentListView listView, View view, PostItem post)
    {
        adapter = owner;
        commentsView = listView;
        itemView = view;
        topic  = post;
    }

    @Override
    public void onItemClick(int position) {
        // A position with no comment ends the tap without opening a dialog.
        final CommentItem com = commentsView.getComment(position);

        if (com == null)
            return;

        // Ownership is decided by user id alone; equal ids get the delete dialog, and all others
        // get a reply prompt whose hint is the reply-to string filled with the commenter's name.
        if (com.getUser().getUserId() == DataManager.Ins().getUserInfo().getUserId()) {
            CommentDeleteDialog dialog = new CommentDeleteDialog(adapter.getActivity(), adapter.getHostString(R.string.delete_comment));

            dialog.setListener(new CommentDeleteListener(this, com));
            dialog.show();
        } else {
            adapter.showCommentInput(itemView, topic, com,
                    String.format(adapter.getHostString(R.string.comment_reply_to),
                            com.getUser().getName()));
        }
    }
}
