/*
 * Receives text from the comment dialog, checks it, and starts SendCommentTask for the topic and
 * the optional reply target held here.
 */
package app.circle.adapter;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.cyvavo.lozlife.R;
import app.comment.CommentDialog;
import model.CommentItem;
import model.PostItem;

class CommentSendListener implements  listener.CommentSendListener
{
    final TopicListAdapter adapter;
    final PostItem topic;
    final CommentItem comment;
    final View view;
    final CommentDialog dialog;

    CommentSendListener(TopicListAdapter owner, PostItem post, CommentItem replyTo, View itemView, CommentDialog inputDialog)
    {
        adapter = owner;
        topic = post;
        comment = replyTo;
        view = itemView;
        dialog = inputDialog;
    }


    @Override
    public void onSend(final String text) {
        // Null, empty or whitespace-only text, such as three spaces, shows a toast and sends
        // nothing.
        if (text == null || text.trim().length() <= 0) {
            Toast.makeText(adapter.getActivity(), R.string.context_not_null, Toast.LENGTH_SHORT).show();
            return;
        }

        // The adapter-wide sendingComment flag allows one send at a time across all rows;
        // SendCommentTask clears it when the task finishes or is cancelled.
        if (adapter.sendingComment) {
            Toast.makeText(adapter.getActivity(), R.string.waitting_for_send_comment, Toast.LENGTH_SHORT).show();
            return;
        }

        // The flag is set before the task starts, so a second tap during the request hits the
        // check above.
        adapter.sendingComment = true;

        new SendCommentTask(this, text).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
