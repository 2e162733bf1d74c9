/*
 * Shows a read-only, swipeable photo wall for a user. The photo list and the user name arrive as
 * intent extras, fill a PhotoPagerAdapter, and are paged through a PhotoViewPager. Each page loads
 * its image through ImageCacheUtils, and tapping the image opens the full image pager at that
 * photo. Pages leaving the pager have their bitmap recycled.
 */
package com.cyvavo.lozlife.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.cyvavo.cacheablelibrary.ImageCacheUtils;
import com.cyvavo.circle4friends.ImagePagerExtActivity;
import com.cyvavo.circle4friends.model.ImagesInfo;
import com.cyvavo.circle4friends.widgets.PhotoViewPager;
import com.cyvavo.lozlife.BaseLaunchCheckActivity;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.mode.PhotoWallInfo;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PhotoWallActivity extends BaseLaunchCheckActivity {

	private PhotoPagerAdapter adapter = null;
	private PhotoViewPager viewPager = null;

	@Override
	public boolean navigateUpTo(Intent upIntent) {
		return super.navigateUpTo(upIntent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_wall);
		adapter = new PhotoPagerAdapter(this);
		Intent intent = getIntent();
		String userName = intent.getStringExtra("user_name");
		((TextView) findViewById(R.id.view_title)).setText(String.format(getString(R.string.photo_wall), userName));
		// A missing photos extra leaves the adapter empty, so the pager shows no pages.
		ArrayList<PhotoWallInfo> photos = intent.getParcelableArrayListExtra("photos");
		if (photos != null) {
			adapter.addPhotos(photos.toArray(new PhotoWallInfo[photos.size()]));
		}

		((ImageButton) findViewById(R.id.back_bt)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		viewPager = (PhotoViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Keeps its own photo list, and uses each page's inflated layout as that page's key object.
	 */
	private class PhotoPagerAdapter extends PagerAdapter {
		private LayoutInflater inflater;
		private List<PhotoWallInfo> photos = new ArrayList<PhotoWallInfo>();

		public PhotoPagerAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		/**
		 * Appends without clearing, holding the same list lock that getImageUrls takes.
		 */
		public void addPhotos(PhotoWallInfo[] photos) {
			synchronized (this.photos) {
				for (PhotoWallInfo photo : photos) {
					this.photos.add(photo);
				}
			}
		}

		/**
		 * Returns a new list of URLs in list order, empty when there are no photos, so a pager
		 * index maps straight to a URL index.
		 */
		public List<String> getImageUrls() {
			List<String> urlArray = new ArrayList<String>();
			synchronized (photos) {
				if (photos != null && photos.size() > 0) {
					for (int i = 0; i < photos.size(); ++i) {
						urlArray.add(photos.get(i).getImageUrl());
					}
				}
			}
			return urlArray;
		}

		/**
		 * Recycles the bitmap behind a BitmapDrawable unless it is already recycled, then asks the
		 * VM for a garbage collection. Other drawable types are left alone.
		 */
		public void recycleBitmap(ImageView iv) {
			if (iv == null) {
				return;
			}
			Drawable d = iv.getDrawable();
			if (d != null) {
				if (d instanceof BitmapDrawable) {
					Bitmap bmp = ((BitmapDrawable) d).getBitmap();
					if (bmp != null && !bmp.isRecycled()) {
						bmp.recycle();
					}
				}
			}
			System.gc();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			try {
				View view = (View) object;
				ImageView iv = (ImageView) view.getTag();
				iv.setImageBitmap(null);
				recycleBitmap(iv);
			}
			catch (Exception e) {

			}
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return (photos == null) ? 0 : photos.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			final View itemView = inflater.inflate(R.layout.photo_wall_item, container, false);
			if (itemView == null) {
				return itemView;
			}
			final PhotoWallInfo photo = photos.get(position);
			((TextView) itemView.findViewById(R.id.wall_time_tv)).setText(String.format(getString(R.string.photo_wall_time), photo.getImageCreateTime()));
			((TextView) itemView.findViewById(R.id.wall_count_tv)).setText(String.format("%d/%d", position + 1, getCount()));
			ImageView iv = (ImageView) itemView.findViewById(R.id.wall_photo);
			final ImageView photoView = iv;
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ImagesInfo imagesInfo = new ImagesInfo();
					imagesInfo.setPaths(getImageUrls());
					imagesInfo.setIndex(position);
					ImagePagerExtActivity.start(PhotoWallActivity.this, imagesInfo, false, "");
				}
			});

			// onCleared shows the loading placeholder. A null bitmap shows the failure image, and
			// a loaded bitmap is downsampled before display.
			ImageCacheUtils.loadImage(PhotoWallActivity.this, photo.getImageUrl(), new ImageLoader.BitmapCallback() {
				@Override
				public void onCleared() {
					photoView.setImageResource(R.drawable.preview_loading);
				}

				@Override
				public void onLoaded(Bitmap bitmap) {
					try {
						if (photoView == null) {
							return;
						}
						if (bitmap == null) {
							photoView.setImageResource(R.drawable.im_aio_image_fail_round);
						}
						else {
							ImageCacheUtils.downsample(bitmap);
							photoView.setImageBitmap(bitmap);
						}
						itemView.setTag(photoView);
					}
					catch (Exception ex) {

					}
				}
			});

			// The view is added at index 0 and also returned as the page key, which
			// isViewFromObject matches with equals.
			container.addView(itemView, 0);
			return itemView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}
	}
}
