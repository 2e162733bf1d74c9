/*
 * Takes text from the reply dialog and rejects empty input or a second send while one is in
 * flight. Otherwise it starts an AddCommentTask, which reads this listener's adapter, idea id,
 * target comment and dialog.
 */
package com.cyvavo.lozlife.ideas;

import android.os.AsyncTask;
import android.widget.Toast;

import com.cyvavo.lozlife.R;

import model.CommentItem;

import app.comment.CommentDialog;

import listener.CommentSendListener;

class CommentSubmitListener implements CommentSendListener {
    final CommentDialog dialog;
    final int ideasId;
    final CommentItem comment;
    final IdeasCommentDetailActivity.CommentAdapter adapter;

    CommentSubmitListener(IdeasCommentDetailActivity.CommentAdapter adapter, int ideasId, CommentItem comment, CommentDialog dialog) {
        this.adapter = adapter;
        this.ideasId = ideasId;
        this.comment = comment;
        this.dialog = dialog;
    }

    @Override
    public void onSend(String text) {
        // Whitespace-only input counts as empty, but the untrimmed text is what gets sent.
        if (text != null
            && text.trim().length() > 0) {

            // Only one reply per adapter may be pending; a second tap gets a wait message instead
            // of a duplicate request.
            if(adapter.commentPending) {
                Toast.makeText(adapter.getActivity(), R.string.waitting_for_send_comment, Toast.LENGTH_SHORT).show();
                return;
            }

            // Set before the task starts. AddCommentTask clears it on success, failure and
            // cancellation.
            adapter.commentPending = true;

            AddCommentTask addCommentTask = new AddCommentTask(this, text);
            addCommentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
        } else {
            Toast.makeText(adapter.getActivity(), R.string.context_not_null, Toast.LENGTH_SHORT).show();
        }
    }
}
