/*
 * Rebuilds its children from the adapter around currentItem whenever the item, the adapter, the
 * adapter's data or the visible count changes, with one equal-height row per slot. Touch drags
 * step currentItem through setCurrentItem, which rebuilds the rows and then tells the changing
 * listeners. dispatchDraw marks the middle row with two lines.
 */
package com.cyvavo.countrylibrary.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import android.widget.LinearLayout;

import com.cyvavo.countrylibrary.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel picker: the current item sits in the middle between lines, its neighbours
 * above and below; a drag of one row height moves the current item by one.
 */
public class WheelView extends LinearLayout {
	private WheelViewAdapter viewAdapter;
	private int visibleItems = 5;
	private int currentItem;
	private float lastY, offset;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint linePaint = new Paint();
	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Clamps without telling the listeners. With no items, min gives -1 and max lifts it
			// to 0.
			currentItem = Math.max(0, Math.min(currentItem, getItemsCount() - 1));
			rebuild();
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setWillNotDraw(false);
		linePaint.setColor(0xFFCCCCCC);
		linePaint.setStrokeWidth(2);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		// Called directly so the index is clamped and the rows rebuilt for the new adapter, even a
		// null one, which leaves only blank rows.
		dataObserver.onChanged();
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		rebuild();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Out-of-range indexes are clamped; a change is reported to every changing listener.
	 */
	public void setCurrentItem(int index) {
		index = Math.max(0, Math.min(index, getItemsCount() - 1));
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		rebuild();
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private void rebuild() {
		removeAllViews();
		int half = visibleItems / 2;
		// There are visibleItems / 2 slots on each side, so 5 gives rows for items current-2 to
		// current+2, and an even 4 also gives five rows.
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			// Slots before the first item or after the last get a blank View, so the current item
			// stays in the middle row. Items are built fresh, with no view passed in for reuse.
			View item = i >= 0 && i < getItemsCount() ? viewAdapter.getItem(i, null, this) : null;
			if (item == null) {
				item = new View(getContext());
			}
			item.setAlpha(i == currentItem ? 1f : 0.4f);
			// Height 0 with weight 1 gives each row an equal share of the wheel's height.
			addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float rowHeight = (float) getHeight() / Math.max(1, getChildCount());
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			offset = 0;
			// Keeps a scrolling parent from taking the drag away.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			offset += event.getY() - lastY;
			lastY = event.getY();
			// Example: a wheel 250 px high with five rows makes rowHeight 50, and a 120 px drag
			// down moves up two items and leaves 20 px of offset. At either end the offset keeps
			// growing until the gesture ends.
			while (offset >= rowHeight && currentItem > 0) {
				offset -= rowHeight;
				setCurrentItem(currentItem - 1);
			}
			while (offset <= -rowHeight && currentItem < getItemsCount() - 1) {
				offset += rowHeight;
				setCurrentItem(currentItem + 1);
			}
			return true;
		default:
			offset = 0;
			return true;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		float rowHeight = (float) getHeight() / Math.max(1, getChildCount());
		// With five rows, childCount / 2 = 2, so with rowHeight 50 the lines sit at 100 and 150
		// px.
		float top = rowHeight * (getChildCount() / 2);
		canvas.drawLine(0, top, getWidth(), top, linePaint);
		canvas.drawLine(0, top + rowHeight, getWidth(), top + rowHeight, linePaint);
	}
}
