/*
 * Fetches the next page of search results for IdeaSearchActivity's current keyword and appends it
 * to the list. It reads and updates the paging state held by the RefreshListener that starts it.
 */
package com.cyvavo.lozlife.ideas;

import android.os.AsyncTask;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.protocol.IdeasList;
import com.cyvavo.lozlife.protocol.ProtocolManager;

class LoadMoreTask extends AsyncTask<Integer, Integer, IdeasList> {

    final RefreshListener listener;

    LoadMoreTask(RefreshListener listener){
        this.listener = listener;
    }

    @Override
    protected IdeasList doInBackground(Integer... params) {
        // Asks for page pageNum + 1: after page 1 has loaded this is page 2, with pageSize 10
        // rows.
        IdeasList result = ProtocolManager.Ins().getDesginerList(
                DataManager.Ins().getUserInfo().getUserId(), 0,
                listener.activity.keyword,
                -1,0,
                listener.pageNum + 1, listener.pageSize);

        return result;
    }

    @Override
    protected void onPostExecute(IdeasList ideasList) {
        super.onPostExecute(ideasList);
        if(!listener.activity.isAdded()){
            return;
        }

        listener.activity.listView.onRefreshComplete();
        if(!ideasList.isResult()){
            Toast.makeText(listener.activity, ideasList.getMsg(), Toast.LENGTH_SHORT).show();
            return;
        }

        listener.activity.aAdapter.addItems(ideasList.getIdeas());

        // Fewer rows than pageSize, such as 4 of 10, turns pull-up off by switching to
        // PULL_FROM_START.
        if(ideasList.getCount() < listener.pageSize){
            listener.activity.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        else{
            listener.activity.listView.setMode(PullToRefreshBase.Mode.BOTH);
        }

        // Taken from the response, so a failed request leaves pageNum unchanged and a retry asks
        // for the same page.
        listener.pageNum = ideasList.getPageNum();
        listener.activity.aAdapter.notifyDataSetChanged();
    }
}
