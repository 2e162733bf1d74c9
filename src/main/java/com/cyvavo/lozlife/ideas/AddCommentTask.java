/*
 * Sends one reply to a comment in the background and, on success, puts a matching local row into
 * the detail list without fetching it again. CommentSubmitListener supplies the target comment,
 * idea id, adapter and dialog. The adapter's commentPending flag is set before the task starts and
 * is cleared here on every completion path. A failed reply only shows the server message. A
 * successful one also updates the header count, any score and the shared selected comment, then
 * closes the dialog.
 */
package com.cyvavo.lozlife.ideas;

import android.os.AsyncTask;
import android.widget.Toast;

import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.cyvavo.lozlife.protocol.TopicComment;

import model.CommentItem;
import model.CommentUser;

import java.text.SimpleDateFormat;
import java.util.Date;

class AddCommentTask extends AsyncTask<Integer, Integer, TopicComment> {
    final CommentSubmitListener listener;
    final String content;

    AddCommentTask(CommentSubmitListener listener, String content) {
        this.listener = listener;
        this.content = content;
    }
    @Override
    protected TopicComment doInBackground(Integer... params) {
        // The reply is addressed to the tapped comment: its author's id and its comment id go to
        // the server along with the current user's id and token.
        return ProtocolManager.Ins().AddTopicComment(
                DataManager.Ins().getUserInfo().getUserId(),
                DataManager.Ins().getUserInfo().getUserToken(),
                listener.ideasId,
                listener.comment.getUser().getUserId(),
                content,
                listener.comment.getCommentId()
        );
    }

    @Override
    protected void onCancelled(TopicComment topicComment) {
        super.onCancelled(topicComment);

        // In AsyncTask this overload's super call also runs the no-argument onCancelled, so the
        // flag is set to false there as well.
        listener.adapter.commentPending = false;
    }

    @Override
    protected void onPostExecute(TopicComment topicComment) {
        super.onPostExecute(topicComment);

        // The flag is cleared before any early return, so a closed screen or a failed request
        // never blocks later replies.
        listener.adapter.commentPending = false;

        if (!listener.adapter.getActivity().isAdded()) {
            return;
        }

        if (!topicComment.isResult()) {
            Toast.makeText(listener.adapter.getActivity(), topicComment.getMsg(),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        CommentItem newComment = new CommentItem();
        // The server's code field becomes the new row's comment id.
        newComment.setCommentId(topicComment.getCode());
        newComment.setContent(content);
        newComment.setUser(
                new CommentUser(
                        DataManager.Ins().getUserInfo().getUserId(),
                        DataManager.Ins().getUserInfo().getNickName(),
                        DataManager.Ins().getUserInfo().getFaceUrl()));
        newComment.setDateTime("今天 " +
                new SimpleDateFormat("HH:mm").format(
                        new Date(System.currentTimeMillis())));
        newComment.setReplyUser(listener.comment.getUser());
        newComment.setReplyContent(listener.comment.getContent());
        // Inserted at index 0, so the reply appears directly under the header at list position 1.
        listener.adapter.prependComment(newComment);

        // The score is added locally only when it is positive. For example, a score of 5 raises
        // the stored score by 5 and shows the formatted get_score message.
        if(topicComment.getScore() > 0) {
            DataManager.Ins().getUserInfo().addScore(topicComment.getScore());
            Toast.makeText(listener.adapter.getActivity(),
                    String.format(listener.adapter.getActivity().getString(R.string.get_score),
                            topicComment.getScore()),
                    Toast.LENGTH_SHORT).show();
        }

        listener.adapter.commentHolder.setCommentCount(listener.adapter.commentHolder.getCommentCount() + 1);

        listener.adapter.syncReplyCount(listener.adapter.commentHolder);
        listener.adapter.notifyDataSetChanged();

        listener.dialog.dismiss();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

        listener.adapter.commentPending = false;
    }
}
