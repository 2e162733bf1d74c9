/*
 * Fetches the next page of parts products in the background and appends it to the search list. The
 * search text, page number and page size come from the shared ProductRefreshListener. On success
 * the returned page number is written back, so the next pull asks for the page after it.
 */
package com.cyvavo.lozlife.components;

import android.os.AsyncTask;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.cyvavo.lozlife.protocol.PartsProductPage;
import com.cyvavo.lozlife.protocol.ProtocolManager;

class LoadMoreTask extends
		AsyncTask<Integer, Integer, PartsProductPage> {

	final ProductRefreshListener listener;

	LoadMoreTask(
			ProductRefreshListener productRefreshListener) {
		this.listener = productRefreshListener;
	}

	@Override
	protected PartsProductPage doInBackground(Integer... params) {
		// With currentPage at 1, this asks for page 2.
		return ProtocolManager
				.Ins()
				.getPartsProductPage(
						listener.searchText.getText().toString(),
						listener.currentPage + 1, listener.pageSize);
	}

	@Override
	protected void onPostExecute(PartsProductPage result) {
		super.onPostExecute(result);
		// 如果搜索页面已销毁，则直接返回
		if (!listener.activity.isAdded())
			return;

		listener.activity.listView.onRefreshComplete();

		// On failure currentPage is left unchanged, so the next pull retries the same page.
		if (!result.isResult()) {
			Toast.makeText(listener.activity, result.getMsg(),
					Toast.LENGTH_SHORT).show();
			return;
		}

		listener.activity.adapter.addProducts(result.getProducts());

		if (result.getCount() < listener.pageSize)
			listener.activity.listView
					.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		else
			listener.activity.listView.setMode(PullToRefreshBase.Mode.BOTH);

		listener.currentPage = result.getPageNum();
		listener.activity.adapter.notifyDataSetChanged();
	}
}
