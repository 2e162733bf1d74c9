/*
 * On a long press of a comment, opens the copy-or-report dialog and hands the comment to
 * CommentMenuListener, which reads the adapter and topic kept here.
 */
package app.circle.adapter;

import com.cyvavo.circle4friends.widgets.CommentListView;
import com.cyvavo.vpimagecropper.CopyReportDialog;
import model.CommentItem;
import model.PostItem;

 class CommentLongClickListener implements CommentListView.OnItemLongClickListener
{
    final TopicListAdapter adapter;
    final CommentListView commentsView;

    final  PostItem topic;

   CommentLongClickListener(TopicListAdapter owner, CommentListView listView, PostItem post)
    {
        adapter = owner;
        commentsView = listView;
        topic = post;
    }
    @Override
    public void onItemLongClick(int position) {
        final CommentItem com = commentsView.getComment(position);

        // Positions without a comment open nothing.
        if (com == null)
            return;

        CopyReportDialog dialog = new CopyReportDialog(adapter.getActivity());
        dialog.setListener(new CommentMenuListener(this, com));
        dialog.show();
    }
}
