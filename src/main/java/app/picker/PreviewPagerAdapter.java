/*
 * Pages through preview items, creating a PreviewFragment for each position and reporting the
 * primary page to a listener.
 */
package app.picker;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zhihu.matisse.internal.entity.Item;

import java.util.ArrayList;
import java.util.List;

import app.preview.PreviewFragment;

/**
 * 预览页面滑动适配器。
 */
public class PreviewPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<Item> items = new ArrayList<Item>();
	private PageChangeListener listener;

	public PreviewPagerAdapter(FragmentManager fm, PageChangeListener listener) {
		super(fm);
		this.listener = listener;
	}
	
	/**
	 * Appends only, so existing pages keep their positions; no notifyDataSetChanged is issued
	 * here.
	 */
	public void addItems(List<Item> items){
		this.items.addAll(items);
	}
	
	public Item getItemAt(int position){
		return items.get(position);
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Fragment getItem(int position) {
		return PreviewFragment.newInstance(items.get(position));
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// The listener fires on every setPrimaryItem call, not only when the page actually
		// changes.
		super.setPrimaryItem(container, position, object);

		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	public interface PageChangeListener {
		public void onPageSelected(int position);
	}
}
