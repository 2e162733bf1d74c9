/*
 * Shows one album's images in a grid and keeps track of which are selected. A tap toggles
 * selection, but when maxCount images are already selected, a tap on an unselected one sends
 * message 0 to the handler and changes nothing. Every selection change updates both the item's
 * selected flag and selectedMap, then reports the new count to the listener. Thumbnails load
 * asynchronously, and each image view's tag decides whether a late result is still wanted.
 */
package com.cyvavo.circle4friends.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyvavo.circle4friends.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.gallery.ImageItem;

/**
 * Grid of one album's images. A tap toggles an image's selection; a tap beyond maxCount
 * selections sends message 0 to the handler instead. selectedMap maps each selected path to itself
 * in selection order.
 */
public class ImageGridAdapter extends BaseAdapter {

	public interface OnSelectionChangeListener {
		void onSelectionChanged(int selectCount);
	}

	/**
	 * Keyed by path in insertion order; public, so code outside may read or change it without
	 * going through the listener.
	 */
	public Map<String, String> selectedMap = new LinkedHashMap<String, String>();
	private final Context context;
	private final List<ImageItem> images;
	private final Handler handler;
	private final ImageLoader imageLoader = new ImageLoader();
	/**
	 * Defaults to 9 until setMaxCount changes it.
	 */
	private int maxCount = 9;
	private OnSelectionChangeListener listener;

	/**
	 * params[0] is the path handed to loadImage, and it is compared with the path stored in the
	 * view's tag.
	 */
	ImageLoader.LoadCallback imageCallback = new ImageLoader.LoadCallback() {
		@Override
		public void onImageLoaded(ImageView imageView, Bitmap bitmap, Object... params) {
			// A late result for a view that now shows another image is dropped.
			if (imageView != null && bitmap != null && params[0].equals(imageView.getTag())) {
				imageView.setImageBitmap(bitmap);
			}
		}
	};

	public ImageGridAdapter(Context context, List<ImageItem> images, Handler handler) {
		this.context = context;
		this.images = images;
		this.handler = handler;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	public void setOnSelectionChangeListener(OnSelectionChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * The result follows the order of the images list, not the order of selection.
	 */
	public List<ImageItem> getSelectedItems() {
		List<ImageItem> selected = new ArrayList<ImageItem>();
		for (ImageItem item : images) {
			if (selectedMap.containsKey(item.path)) {
				selected.add(item);
			}
		}
		return selected;
	}

	public void addSelected(ImageItem item) {
		// The flag drives the check mark and the map drives the count, so both are updated
		// together.
		item.selected = true;
		selectedMap.put(item.path, item.path);
		selectionChanged();
	}

	public void removeSelected(ImageItem item) {
		item.selected = false;
		selectedMap.remove(item.path);
		selectionChanged();
	}

	private void selectionChanged() {
		if (listener != null) {
			listener.onSelectionChanged(selectedMap.size());
		}
	}

	@Override
	public int getCount() {
		return images == null ? 0 : images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_image_grid, null);
		}
		final ImageItem item = images.get(position);
		final ImageView image = (ImageView) convertView.findViewById(R.id.image);
		final ImageView checkMark = (ImageView) convertView.findViewById(R.id.isselected);
		// The tag is set before loading starts, so a late callback for this view's previous image
		// fails the tag check.
		image.setTag(item.path);
		imageLoader.loadImage(image, item.thumbnailPath, item.path, imageCallback);
		checkMark.setVisibility(item.selected ? View.VISIBLE : View.GONE);
		image.setOnClickListener(v -> {
			if (item.selected) {
				removeSelected(item);
			} else if (selectedMap.size() >= maxCount) {
				handler.sendEmptyMessage(0);
				return;
			} else {
				addSelected(item);
			}
			// Uses the flag as it is after the toggle, so the check mark matches the new state.
			checkMark.setVisibility(item.selected ? View.VISIBLE : View.GONE);
		});
		return convertView;
	}
}
