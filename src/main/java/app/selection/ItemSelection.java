package app.selection;

import com.zhihu.matisse.internal.entity.Item;

import java.util.ArrayList;
import java.util.List;

import app.config.PickerConfig;
import app.config.SelectionError;

/**
 * 已选中的图片，按选中顺序排列。
 */
public class ItemSelection {

	private final List<Item> items = new ArrayList<Item>();

	public void add(Item item) {
		items.add(item);
	}

	public void remove(Item item) {
		items.remove(item);
	}

	public boolean isSelected(Item item) {
		return items.contains(item);
	}

	/** 1 for the first pick; Integer.MIN_VALUE when the item is not selected. */
	public int checkedNumOf(Item item) {
		int index = items.indexOf(item);
		return index < 0 ? Integer.MIN_VALUE : index + 1;
	}

	public boolean maxSelectableReached() {
		return items.size() >= PickerConfig.getInstance().maxSelectable;
	}

	/** Null when the item may be added. */
	public SelectionError validate(Item item) {
		if (maxSelectableReached()) {
			return new SelectionError("最多只能选择" + PickerConfig.getInstance().maxSelectable + "个");
		}
		return null;
	}
}
