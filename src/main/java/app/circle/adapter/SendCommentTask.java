/*
 * Sends one comment to the server in the background and then, on the main thread, updates the
 * topic, the user's score and the dialog. It reads the topic, reply target, dialog and adapter
 * through the CommentSendListener that started it. Every ending path clears the adapter's
 * sendingComment flag so another send can start.
 */
package app.circle.adapter;

import android.os.AsyncTask;
import android.widget.Toast;

import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.cyvavo.lozlife.protocol.TopicComment;
import model.CommentItem;
import model.CommentUser;

/**
 * Posts a comment or reply. On success it appends the comment locally and redraws the list.
 */
class SendCommentTask extends AsyncTask<Integer, Integer, TopicComment> {
    final CommentSendListener listener;
    final String text;

    SendCommentTask(CommentSendListener sendListener, String commentText)
    {
        listener = sendListener;
        text = commentText;
    }

    @Override
    protected TopicComment doInBackground(Integer... integers) {
        // A top-level comment sends 0 as both the reply user id and the reply comment id; a reply
        // sends the target comment's author id and comment id.
        return ProtocolManager.Ins().getTopicComment(
                DataManager.Ins().getUserInfo().getUserId(),
                DataManager.Ins().getUserInfo().getUserToken(),
                listener.topic.getTopicId(), listener.comment == null ? 0 : listener.comment.getUser().getUserId(), text,
                listener.comment == null ? 0 : listener.comment.getCommentId());
    }

    @Override
    protected void onCancelled(TopicComment topicComment) {
        super.onCancelled(topicComment);
        listener.adapter.sendingComment = false;
    }

    @Override
    protected void onPostExecute(TopicComment comment) {
        super.onPostExecute(comment);

        // The flag is cleared before the added-state check, so a send that finishes after the
        // screen is gone still frees the next one.
        listener.adapter.sendingComment = false;

        if (listener.adapter.fragment == null || !listener.adapter.fragment.isAdded())
            return;

        // On failure the dialog stays open with its text, so the user can send again.
        if (!comment.isResult()) {
            Toast.makeText(listener.adapter.getActivity(), comment.getMsg(), Toast.LENGTH_SHORT).show();
            return;
        }

        CommentItem item = new CommentItem();
        // The server's code value becomes the new comment's id.
        item.setCommentId(comment.getCode());
        item.setContent(text);
        item.setUser(new CommentUser(
                DataManager.Ins().getUserInfo().getUserId(),
                DataManager.Ins().getUserInfo().getNickName(),
                DataManager.Ins().getUserInfo().getFaceUrl()));

        if (listener.comment != null)
            item.setReplyUser(listener.comment.getUser());

        listener.topic.addComment(item);

        // Only a positive score is counted; for example, a score of 5 adds 5 to the user's total
        // and shows 5 in the get-score message.
        if (comment.getScore() > 0) {
            DataManager.Ins().getUserInfo().addScore(comment.getScore());

            Toast.makeText(listener.adapter.getActivity(), String.format(listener.adapter.getHostString(R.string.get_score), comment.getScore()),
                    Toast.LENGTH_SHORT).show();
        }

        listener.adapter.notifyDataSetChanged();

        // The dialog is dismissed only after a successful send and redraw.
        listener.dialog.dismiss();
    }

    @Override
    protected void onCancelled() {
        // Both cancel callbacks clear the flag; clearing it twice still leaves it false.
        super.onCancelled();
        listener.adapter.sendingComment = false;
    }
}
