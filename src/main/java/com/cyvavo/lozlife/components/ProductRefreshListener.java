/*
 * Turns the list's pull gestures into background page loads and holds the paging state those loads
 * share. A pull down runs a RefreshTask for page 1, and a pull up runs a LoadMoreTask for the next
 * page.
 */
package com.cyvavo.lozlife.components;

import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

class ProductRefreshListener implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	final PartsSearchActivity activity;
	final EditText searchText;
	final ILoadingLayout headerLayout;
	int currentPage;
	int pageSize;

	ProductRefreshListener(PartsSearchActivity activity, EditText text,
			ILoadingLayout headerLayout) {
		this.activity = activity;
		this.searchText = text;
		this.headerLayout = headerLayout;
		this.currentPage = 1;
		this.pageSize = 10;
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// A new task is created for each pull, since an AsyncTask instance runs only once; the 0
		// argument is never read.
		new LoadMoreTask(this)
				.execute(0);
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		new RefreshTask(this).execute(0);
	}
}
