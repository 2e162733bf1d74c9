/*
 * Sort option row inflated from a layout of icon, title and radio button and configured from
 * SortItem XML attributes. It holds one sort code for each direction, and getSort returns the code
 * that matches the current up flag. Clicks on the radio button go to the listener. The arrow and
 * title colour change only through updateState.
 */
package com.cyvavo.lozlife.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvavo.lozlife.R;

public class SortItemView extends RelativeLayout {
	public interface OnSortItemClickListener {
		public void onSortItemClick(SortItemView sender);
	}

	private ImageView icon = null;
	private TextView title = null;
	private RadioButton radioButton = null;

	private int upSort = 0;
	private int downSort = 0;
	private boolean up = false;
	private OnSortItemClickListener listener;
	private boolean showIcon = true;

	public SortItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs, defStyle); 
	}

	public SortItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initAttributes(Context context, AttributeSet attrs,
			int defStyle) {
		LayoutInflater.from(context).inflate(R.layout.sort_item, this, true);
		this.icon = (ImageView) findViewById(R.id.sort_icon);
		this.title = (TextView) findViewById(R.id.sort_title);
		final TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.SortItem); 

	 
		this.title.setText(array.getString(R.styleable.SortItem_sort_title));
		// show_icon sets the first visibility and is also kept in showIcon, so updateState can
		// keep an icon hidden when XML disabled it.
		this.icon.setVisibility(array.getBoolean(R.styleable.SortItem_show_icon, true)?View.VISIBLE:View.GONE);
		this.downSort = array.getInteger(R.styleable.SortItem_down_sort, 0);
		this.upSort = array.getInteger(R.styleable.SortItem_up_sort, 0);
		this.showIcon = array.getBoolean(R.styleable.SortItem_show_icon, true);
		
		this.radioButton = (RadioButton) findViewById(R.id.sort_radio_button);
		this.radioButton.setChecked(array.getBoolean(R.styleable.SortItem_radio_checked, false));
		// Recycled only after the last attribute is read, since a recycled array must not be read.
		array.recycle();
		this.radioButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onSortItemClick(SortItemView.this);
				} 
			}
		});
	}

	public boolean isUp() {
		return up;
	}

	public void updateState(boolean selected, boolean ascending, boolean up) {
		// The arrow shows only when ascending is true and the icon is enabled in XML; up picks the
		// image, so up true shows sort_up.
		this.icon.setVisibility((ascending&&showIcon)?VISIBLE:GONE);
		this.up = up;
		this.icon.setImageResource(up?R.drawable.sort_up:R.drawable.sort_down);
		
		this.radioButton.setChecked(selected);
		// Selected titles use the app's main colour, others dark grey.
		this.title.setTextColor(selected ? getResources().getColor(R.color.main_color) : Color.DKGRAY);
	}
	
	public int getSort(){
		if(this.up){
			return this.upSort;
		}else{
			return this.downSort;
		}
	}

	public void setOnSortItemClickListener(OnSortItemClickListener listener) {
		this.listener = listener;  
	}

	/**
	 * Changes only the flag read by getSort and isUp; the arrow image stays until the next
	 * updateState.
	 */
	public void setUpOrDown(boolean up){
		this.up = up;
	}
}
