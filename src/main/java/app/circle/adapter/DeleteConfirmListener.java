/*
 * Receives the answer from the delete-topic dialog opened by confirmDeleteTopic and starts
 * DeleteTopicTask for the held topic only on YES.
 */
package app.circle.adapter;

import android.os.AsyncTask;

import dialog.Answer;
import dialog.ResultListener;
import model.PostItem;

 class DeleteConfirmListener implements  ResultListener
{
    final TopicListAdapter adapter;
    final PostItem topic;

    DeleteConfirmListener(TopicListAdapter owner, PostItem post)
    {
        adapter = owner;
        topic = post;
    }

    @Override
    public boolean onResult(Answer result) {
        if (result == Answer.YES) {
            new DeleteTopicTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        return false;
    }
}
