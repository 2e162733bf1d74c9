/*
 * Makes getView a template: subclasses create and bind item views, while itemHelper gets each new
 * view through initView and each recycled one through updateView before binding.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.itemview.ItemViewHelper;
import app.listener.ManagedSwipeAdapter;
import app.listener.SwipeAdapter;

public abstract class TemplateAdapter extends BaseAdapter implements ManagedSwipeAdapter, SwipeAdapter {

	protected ItemViewHelper itemHelper = new ItemViewHelper(this);

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		// A null view means there is nothing to recycle. The new view goes through initView; a
		// reused one goes through updateView. Both then reach bindItemView.
		if (view == null) {
			view = createItemView(position, parent);
			itemHelper.initView(view, position);
		} else {
			itemHelper.updateView(view, position);
		}
		bindItemView(position, view);
		return view;
	}

	public abstract View createItemView(int position, ViewGroup parent);

	public abstract void bindItemView(int position, View view);
}
