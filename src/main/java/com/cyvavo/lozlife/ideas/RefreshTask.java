/*
 * Reloads the search list from page 1 for IdeaSearchActivity's current keyword, replacing the
 * adapter's rows on success. It ends the refresh animation, sets whether pull-up is allowed,
 * refreshes the header's last-updated time and stores the returned page number back in the
 * RefreshListener.
 */
package com.cyvavo.lozlife.ideas;

import android.os.AsyncTask;
import android.widget.Toast;

import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.protocol.IdeasList;
import com.cyvavo.lozlife.protocol.ProtocolManager;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import util.TimeFormatter;

class RefreshTask extends AsyncTask<Integer, Integer, IdeasList> {

    final RefreshListener listener;

    RefreshTask(RefreshListener listener){
        this.listener = listener;
    }

    @Override
    protected IdeasList doInBackground(Integer... params) {
        // Always requests page 1 with pageSize rows, whatever pageNum holds.
        IdeasList result = ProtocolManager.Ins().getDesginerList(
                DataManager.Ins().getUserInfo().getUserId(), 0,
                listener.activity.keyword,
                -1,0,
                1, listener.pageSize);

        return result;
    }

    @Override
    protected void onPostExecute(IdeasList ideasList) {
        super.onPostExecute(ideasList);
        if(!listener.activity.isAdded()){
            return;
        }

        // listView.onRefreshComplete() runs before the result check, so it is called on failure too.
        listener.activity.listView.onRefreshComplete();
        if(!ideasList.isResult()){
            Toast.makeText(listener.activity, ideasList.getMsg(), Toast.LENGTH_SHORT).show();
            return;
        }

        // Clearing happens only after a successful response, so a failed reload leaves the
        // previous results in place.
        listener.activity.aAdapter.clearItems();
        listener.activity.aAdapter.addItems(ideasList.getIdeas());
        // With pageSize 10, a result of 10 keeps BOTH so pull-up can fetch page 2, and anything
        // less switches to PULL_FROM_START.
        if(ideasList.getCount() < listener.pageSize){
            listener.activity.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        else{
            listener.activity.listView.setMode(PullToRefreshBase.Mode.BOTH);
        }

        listener.header.setLastUpdatedLabel(listener.activity.getString(R.string.last_update_time) + TimeFormatter.formatTime(System.currentTimeMillis()));

        listener.pageNum = ideasList.getPageNum();
        listener.activity.aAdapter.notifyDataSetChanged();
    }
}
