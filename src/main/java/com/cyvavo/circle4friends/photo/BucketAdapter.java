/*
 * Binds a list of ImageBucket to grid cells, reusing inflated cells through a ViewHolder kept in
 * each view's tag. A type 1 bucket draws the camera icon with empty texts. Other buckets show
 * their name, count and first image, loaded asynchronously through one ImageLoader. Each thumbnail
 * ImageView's tag holds the path it is meant to show. imageCallback compares that tag with the
 * path carried back alongside the bitmap, so a reused cell that now shows another bucket ignores a
 * late result.
 */
package com.cyvavo.circle4friends.photo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvavo.circle4friends.R;

import java.util.List;

public class BucketAdapter extends BaseAdapter {

	class ViewHolder {
		private ImageView thumbnail;
		private ImageView checkMark;
		private TextView nameView;
		private TextView countView;
	}

	final String tag = BucketAdapter.class.getSimpleName();
	Activity activity;
	ImageLoader imageLoader;
	List<ImageBucket> buckets;

	/**
	 * params[0] is the fallbackPath passed to loadImage, which getView sets as the ImageView's
	 * tag. A mismatch means the view was rebound, or its tag cleared, while loading. The bitmap is
	 * then dropped and only logged.
	 */
	ImageLoader.LoadCallback imageCallback = new ImageLoader.LoadCallback() {
		@Override
		public void onImageLoaded(ImageView imageView, Bitmap bitmap,
				Object... params) {
			if (imageView != null && bitmap != null) {
				String url = (String) params[0];
				if (url != null && url.equals((String) imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				} else {
					Log.e(tag, "callback, bmp not match");
				}
			} else {
				Log.e(tag, "callback, bmp null");
			}
		}
	};

	public BucketAdapter(Activity activity, List<ImageBucket> bucketList) {
		this.activity = activity;
		buckets = bucketList;
		imageLoader = new ImageLoader();
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the grid shows no cells.
		if (buckets != null) {
			return buckets.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int arg0) {

		return null;
	}

	@Override
	public long getItemId(int arg0) {

		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		// A cell is inflated only when the grid has none to reuse; otherwise its holder is
		// recovered from the tag set below.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(activity,
					R.layout.item_image_bucket, null);
			viewHolder.thumbnail = (ImageView) convertView
					.findViewById(R.id.image);
			viewHolder.checkMark = (ImageView) convertView
					.findViewById(R.id.isselected);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.name);
			viewHolder.countView = (TextView) convertView
					.findViewById(R.id.count);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Each branch resets the name, count, check mark, tag and image. A reused convertView may
		// still hold another position's content.
		ImageBucket bucket = buckets.get(position);
		// type 1 is the camera entry
		if (bucket.type == 1) {
			viewHolder.countView.setText("");
			viewHolder.nameView.setText("");
			viewHolder.checkMark.setVisibility(View.GONE);
			// A null tag makes any load still pending for this view fail the path match in
			// imageCallback, so the camera icon is not overwritten.
			viewHolder.thumbnail.setTag(null);
			viewHolder.thumbnail.setImageResource(R.drawable.camera);
		} else {
			viewHolder.countView.setText("" + bucket.count);
			viewHolder.nameView.setText(bucket.name);
			viewHolder.checkMark.setVisibility(View.GONE);

			// use thumbnail first
			if (bucket.images != null && bucket.images.size() > 0) {
				// The thumbnail path is passed as the primary path and the full path as the
				// fallback. The tag is set to the full path, which the loader echoes back in
				// params, so the match succeeds whichever file was decoded.
				String thumbPath = bucket.images.get(0).thumbnailPath;
				String path = bucket.images.get(0).path;
				viewHolder.thumbnail.setTag(path);

				imageLoader.loadImage(viewHolder.thumbnail, thumbPath, path, // pass in
																				// path
																				// for
																				// later
																				// use
						imageCallback);

			} else {
				// With no images, the tag and bitmap are cleared so nothing from a previous
				// binding remains.
				viewHolder.thumbnail.setTag(null);
				viewHolder.thumbnail.setImageBitmap(null);
			}
		}

		return convertView;
	}
}
