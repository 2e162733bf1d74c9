/*
 * Shows a bottom-anchored popup list of five alignment choices, each an icon with a label, and
 * reports the chosen one to a listener the caller supplies. showPicker inflates the shared picker
 * layout, fills its list from AlignAdapter and opens a focusable PopupWindow over the activity's
 * decor view. The popup field holds that window until its dismiss listener clears it. The id
 * passed to the listener is the item's drawable resource id, not its position, so callers tell the
 * choices apart by comparing it with the align_* drawables.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.cyvavo.lozlife.R;

import java.util.ArrayList;
import java.util.List;

public class AlignPicker
{
	private boolean				popupShowing;
	/**
	 * Window opened by the latest showPicker call; the finish button and item clicks close it
	 * through this field, and its dismiss listener resets it to null.
	 */
	private PopupWindow			popup;
	/**
	 * Context from the constructor, used only by the adapter to inflate rows; showPicker uses its
	 * own context argument for the inflater and the window.
	 */
	private Context				context			= null;
	private LayoutInflater		inflater		= null;
	public interface OnAlignPickedListener
	{
		public void onItemPicked(long id);
	}

	public AlignPicker(Context context)
	{
		this.context = context;
	}

	/**
	 * Fixed list of choices, built fresh on every showPicker call.
	 */
	private class AlignAdapter extends BaseAdapter
	{
		protected List<Alignment> items;

		public AlignAdapter()
		{
			// The insertion order here is the on-screen order.
			items = new ArrayList<Alignment>();
			items.add(new Alignment(R.drawable.align_left, "左对齐"));
			items.add(new Alignment(R.drawable.align_right, "右对齐"));
			items.add(new Alignment(R.drawable.align_centre, "居  中"));
			items.add(new Alignment(R.drawable.align_fill, "铺  满"));
			items.add(new Alignment(R.drawable.align_line, "分割线"));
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
			// Returns the icon resource id as the row id, so tapping the second row hands
			// R.drawable.align_right to the click listener unchanged.
			return items.get(position).getIconRes();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Recycled rows are reused; text and icon are both set below, so a reused view never
			// shows the previous row's content.
			if (convertView == null)
				convertView = LayoutInflater.from(context).inflate(R.layout.ideas_align_picker_item, null);

			Alignment item = (Alignment) getItem(position);

			TextView title = (TextView) convertView.findViewById(R.id.item_text);
			title.setText(item.getLabel());

			ImageView icon = (ImageView) convertView.findViewById(R.id.item_icon);
			icon.setImageResource(item.getIconRes());

			return convertView;
		}

	}

	private class Alignment
	{
		private int		iconRes;

		private String	label;

		public Alignment(int iconRes, String label)
		{
			this.iconRes = iconRes;
			this.label = label;
		}

		public int getIconRes()
		{
			return iconRes;
		}

		public String getLabel()
		{
			return label;
		}
	}
	/**
	 * Precondition: context must be an Activity, because the popup is anchored to its window's
	 * decor view. The inflater is fetched on the first call and kept for later ones.
	 */
	public void showPicker(Context  context,final OnAlignPickedListener listener)
	{
		if (inflater == null)
		{
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		View view = inflater.inflate(R.layout.ideas_picker, null);
		
		TextView title = (TextView) view.findViewById(R.id.pricker_title);
		title.setText("对齐");
		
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
					listener.onItemPicked(id);
					popup.dismiss();
				}
			}
		});
		
		final AlignAdapter adapter = new AlignAdapter();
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
