/*
 * Deletes a topic on the server off the main thread, then removes it from the adapter's list and
 * redraws. It reaches the adapter and the topic through the confirm listener.
 */
package app.circle.adapter;

import android.os.AsyncTask;
import android.widget.Toast;

import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.protocol.DelTopic;
import com.cyvavo.lozlife.protocol.ProtocolManager;

 class DeleteTopicTask extends AsyncTask<Integer, Integer, DelTopic>
{
    final DeleteConfirmListener listener;

    DeleteTopicTask(DeleteConfirmListener confirmListener)
    {
        listener = confirmListener;
    }

    @Override
    protected DelTopic doInBackground(Integer... integers) {
        return ProtocolManager.Ins().getDelTopic(DataManager.Ins().getUserInfo().getUserId(), DataManager.Ins().getUserInfo().getUserToken(),
                listener.topic.getTopicId());
    }

    @Override
    protected void onPostExecute(DelTopic result) {
        super.onPostExecute(result);

        // All UI work is skipped when the host is null or reports it is no longer added, so no
        // toast or redraw reaches a detached screen.
        if (listener.adapter.fragment == null || !listener.adapter.fragment.isAdded())
            return;

        // When the server refuses the delete, its message is shown and the topic stays in the
        // list.
        if (!result.isResult()) {
            Toast.makeText(listener.adapter.getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
            return;
        }

        listener.adapter.removeTopic(listener.topic);

        listener.adapter.notifyDataSetChanged();
    }
}
