/*
 * Gives WheelViewAdapter implementations their observer bookkeeping and a default empty item of
 * null, so subclasses supply only the items.
 */
package com.cyvavo.countrylibrary.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the observers of a WheelViewAdapter; subclasses supply the items and call
 * notifyDataChangedEvent when their data changes.
 */
public abstract class AbstractWheelAdapter implements WheelViewAdapter {
	private final List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// The same observer added twice is told twice; each unregister call removes one entry.
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.remove(observer);
	}

	protected void notifyDataChangedEvent() {
		// Iterating over a copy lets an observer unregister inside onChanged without breaking the
		// loop.
		for (DataSetObserver observer : new ArrayList<DataSetObserver>(observers)) {
			observer.onChanged();
		}
	}
}
