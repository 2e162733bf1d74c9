package app.itemview;

import android.view.View;

import com.daimajia.swipe.SwipeLayout;

import app.listener.SwipeAdapter;

/**
 * Keeps the swipe rows of a TemplateAdapter closed when a row view is made or reused for a
 * position, so a recycled row never shows the last item's revealed buttons.
 */
public class ItemViewHelper {

	private final SwipeAdapter adapter;

	public ItemViewHelper(SwipeAdapter adapter) {
		this.adapter = adapter;
	}

	public void initView(View view, int position) {
		updateView(view, position);
	}

	public void updateView(View view, int position) {
		View swipe = view.findViewById(adapter.getSwipeLayoutId(position));
		if (swipe instanceof SwipeLayout) {
			((SwipeLayout) swipe).close();
		}
	}
}
