/*
 * Holds the shared paging state for the search list and turns each pull gesture into a task:
 * pull-down runs RefreshTask and pull-up runs LoadMoreTask.
 */
package com.cyvavo.lozlife.ideas;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

// Loading with Pull down/up

class RefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

    final IdeaSearchActivity activity;
    /**
     * Handed to RefreshTask so it can update the last-updated label after a successful reload.
     */
    final ILoadingLayout header;

    /**
     * Both tasks write pageNum from each response's page number, and they only read pageSize.
     */
    int pageNum = 0;
    int pageSize = 0;

    RefreshListener(IdeaSearchActivity activity, ILoadingLayout header){
        this.activity = activity;
        this.header = header;

        pageNum = 1;
        pageSize = 10;
    }

    /**
     * onPullUpToRefresh() starts LoadMoreTask and onPullDownToRefresh() starts RefreshTask. Both use execute(), so they queue on
     * AsyncTask's serial executor.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        LoadMoreTask loadMoreTask = new LoadMoreTask(this);
        loadMoreTask.execute(0);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        RefreshTask refreshTask = new RefreshTask(this);
        refreshTask.execute(0);
    }
}
