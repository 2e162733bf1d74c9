/*
 * Shows a bottom-anchored popup list of five text styles, each row drawn at that style's text
 * size, and reports the chosen style's id to a caller-supplied listener. showPicker inflates the
 * shared picker layout, fills its list from StyleAdapter and opens a focusable PopupWindow over
 * the activity's decor view. The popup field holds that window until its dismiss listener clears
 * it. Style ids run from 0 to 4 and equal each row's position, so the id passed to the listener
 * also identifies the row.
 */
package com.cyvavo.lozlife.ideas;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.cyvavo.lozlife.R;

import java.util.ArrayList;
import java.util.List;

public class StylePicker
{
	private boolean			popupShowing;
	/**
	 * Window opened by the latest showPicker call; the finish button and item clicks close it
	 * through this field, and its dismiss listener resets it to null.
	 */
	private PopupWindow		popup;
	/**
	 * Context from the constructor, used only by the adapter to inflate rows; showPicker uses its
	 * own context argument for the inflater and the window.
	 */
	private Context			context		= null;
	private LayoutInflater	inflater	= null;

	public interface OnStylePickedListener
	{
		public void onStylePicked(long id);
	}

	public StylePicker(Context context)
	{
		this.context = context;
	}

	/**
	 * One row: the id reported when it is picked, its label, and the size in sp used to preview
	 * it.
	 */
	private class StyleItem
	{
		private int		id;
		private String	text;
		private int		textSize;

		public StyleItem(int id, String text, int textSize)
		{
			this.id = id;
			this.text = text;
			this.textSize = textSize;
		}

		public int getId()
		{
			return id;
		}

		public String getText()
		{
			return text;
		}

		public int getTextSize()
		{
			return textSize;
		}
	}

	private class StyleAdapter extends BaseAdapter
	{
		protected List<StyleItem> items;

		public StyleAdapter()
		{
			// Ids follow insertion order, so position and id agree; adding a row out of order
			// would make them differ.
			items = new ArrayList<StyleItem>();
			items.add(new StyleItem(0, "大标题", 20));
			items.add(new StyleItem(1, "小标题", 16));
			items.add(new StyleItem(2, "正文", 14));
			items.add(new StyleItem(3, "·无序列表", 18));
			items.add(new StyleItem(4, "1.有序列表", 16));
		}

		@Override
		public int getCount()
		{
			return items.size();
		}

		@Override
		public Object getItem(int position)
		{
			return items.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// Returns the style id, e.g. tapping the third row hands 2 to the click listener.
			return items.get(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Recycled rows are reused; text and size are both set below, so a reused view never
			// keeps the previous row's look.
			if (convertView == null)
				convertView = LayoutInflater.from(context).inflate(R.layout.ideas_style_picker_item, null);

			StyleItem item = (StyleItem) getItem(position);
			TextView tv = (TextView) convertView.findViewById(R.id.item_text);
			tv.setText(item.getText());
			// TextView.setTextSize(float) treats the value as sp, so the first row previews at
			// 20sp and the third at 14sp.
			tv.setTextSize(item.getTextSize());

			return convertView;
		}

	}

	/**
	 * Precondition: context must be an Activity, because the popup is anchored to its window's
	 * decor view. The inflater is fetched on the first call and kept for later ones.
	 */
	public void showPicker(Context context, final OnStylePickedListener listener)
	{
		if (inflater == null)
		{
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		View view = inflater.inflate(R.layout.ideas_picker, null);

		TextView title = (TextView) view.findViewById(R.id.pricker_title);
		title.setText("样式");

		Button finishBt = (Button) view.findViewById(R.id.pricker_finish_bt);
		finishBt.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				popup.dismiss();
			}
		});

		ListView list = (ListView) view.findViewById(R.id.list);
		list.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
			{
				// With a null listener a tap does nothing and the popup stays open until the
				// finish button, the back key or an outside tap closes it.
				if (listener != null)
				{
					listener.onStylePicked(id);
					popup.dismiss();
				}
			}
		});

		final StyleAdapter adapter = new StyleAdapter();
		list.setAdapter(adapter);

		// Spans the full width, with the height wrapped to the list.
		this.popup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.popup.setFocusable(true);
		// A non-null background together with focus lets the back key and touches outside the
		// popup dismiss it.
		this.popup.setBackgroundDrawable(new BitmapDrawable());
		this.popup.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		this.popup.setOnDismissListener(new OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				popup = null;
				popupShowing = false;
			}
		});
	}

}
