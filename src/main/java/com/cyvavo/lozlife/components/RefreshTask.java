/*
 * Reloads the search results from page 1 in the background and replaces the list contents with
 * them. It shares paging state with ProductRefreshListener and resets currentPage to the returned
 * page number, so a following LoadMoreTask continues from there. It also stamps the header's
 * last-updated time.
 */
package com.cyvavo.lozlife.components;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.protocol.PartsProductPage;
import com.cyvavo.lozlife.protocol.ProtocolManager;

import util.TimeFormatter;

class RefreshTask extends
		AsyncTask<Integer, Integer, PartsProductPage> {

	final ProductRefreshListener listener;

	RefreshTask(
			ProductRefreshListener productRefreshListener) {
		this.listener = productRefreshListener;
	}

	@Override
	protected PartsProductPage doInBackground(Integer... params) {
		return ProtocolManager
				.Ins()
				.getPartsProductPage(
						listener.searchText.getText().toString(),
						1, listener.pageSize);
	}

	@Override
	protected void onPostExecute(PartsProductPage result) {
		super.onPostExecute(result);
		// 如果搜索页面已销毁，则直接返回
		if (!listener.activity.isAdded())
			return;
		// The pull indicator is released before success is checked, so a failed load still stops
		// the spinner. A failure shows the returned message and keeps the old rows.
		listener.activity.listView.onRefreshComplete();

		if (!result.isResult()) {
			Toast.makeText(listener.activity, result.getMsg(),
					Toast.LENGTH_SHORT).show();
			return;
		}

		// Clearing before adding keeps only page 1, unlike LoadMoreTask, which appends.
		listener.activity.adapter.clear();
		listener.activity.adapter.addProducts(result.getProducts());

		// With pageSize 10, a page of 7 allows only pull down, since no further page is expected.
		if (result.getCount() < listener.pageSize)
			listener.activity.listView
					.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		else
			listener.activity.listView.setMode(PullToRefreshBase.Mode.BOTH);

		// 更新列表头部标签
		listener.headerLayout.setLastUpdatedLabel(listener.activity
				.getString(R.string.last_update_time)
				+ TimeFormatter.formatTime(System.currentTimeMillis()));

		listener.currentPage = result.getPageNum();
		// An empty result hides the whole list.
		if (listener.activity.adapter.getCount() == 0) {
			listener.activity.listView.setVisibility(View.GONE);

		} else {
			listener.activity.listView.setVisibility(View.VISIBLE);
			listener.activity.adapter.notifyDataSetChanged();
		}
	}
}
