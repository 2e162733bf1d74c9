package com.cyvavo.countrylibrary.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies item views to a WheelView and notifies registered observers when the data behind them
 * changes.
 */
public interface WheelViewAdapter {
	// Gets items count
	int getItemsCount();
	
	//Get a View that displays the data at the specified position in the data set
	View getItem(int index, View convertView, ViewGroup parent);
	
	View getEmptyItem(View convertView, ViewGroup parent);
	
	//Registers an observer that is called when changes happen to the data used 
	//by this adapter
	void registerDataSetObserver(DataSetObserver observer);
	
	//Unregister an observer that has previously been registered
	void unregisterDataSetObserver(DataSetObserver observer);
}
