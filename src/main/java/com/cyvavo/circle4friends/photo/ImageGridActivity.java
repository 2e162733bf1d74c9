/*
 * Lets the user pick images from one bucket, up to a "max" count. It appends the chosen paths to
 * the shared BitmapCache.paths list and returns RESULT_OK. onCreate unpacks the ImageBucket sent
 * as "imagelist" and sets up ImageGridAdapter with the limit and a Handler that toasts when the
 * limit is hit. It also keeps the finish button's label in step with the selection count. The
 * review button opens ReviewDialog, a full-window pager over the selected items. Its radio button
 * toggles each item's selection back into the adapter, and closing it redraws the grid.
 */
package com.cyvavo.circle4friends.photo;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cyvavo.circle4friends.R;
import com.cyvavo.circle4friends.widgets.PhotoViewPager;

import java.util.ArrayList;
import java.util.List;

import app.gallery.BitmapCache;
import app.gallery.ImageItem;
import app.gallery.MediaStoreScanner;
import uk.co.senab.photoview.PhotoView;
import dimen.DensityUtil;

public class ImageGridActivity extends Activity {
	List<ImageItem> images;
	GridView gridView;
	ImageGridAdapter adapter;
	MediaStoreScanner albumManager;
	Button finishButton;
	private int maxCount = 9;

	// shows a hint when the selection limit is reached
	Handler handler = new Handler() {
		// The handler is created while the activity is constructed, so its messages run on the
		// main thread. Only what == 0 does anything: a toast with maxCount formatted into the
		// limit message.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					// selection limit reached
					Toast.makeText(
									ImageGridActivity.this,
									String.format(getString(R.string.max_select_count),
											maxCount), Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_albumer_grid);
		maxCount = getIntent().getIntExtra("max", 9);
		albumManager = MediaStoreScanner.getInstance();
		albumManager.init(getApplicationContext());

		TextView title = (TextView) findViewById(R.id.title);
		ImageBucket curBucket = getIntent().getParcelableExtra("imagelist");
		// Without a bucket extra the grid gets an empty list and the R.string.unknow title, so the
		// adapter never receives null.
		if (curBucket == null) {
			images = new ArrayList<>();
			title.setText(R.string.unknow);
		} else {
			images = curBucket.images;
			title.setText(curBucket.name);
		}

		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new ImageGridAdapter(ImageGridActivity.this, images, handler);
		// The limit must reach the adapter here; otherwise it keeps whatever limit the adapter
		// itself starts with.
		adapter.setMaxCount(maxCount);
		gridView.setAdapter(adapter);
		adapter.setOnSelectionChangeListener(new ImageGridAdapter.OnSelectionChangeListener() {
			@Override
			public void onSelectionChanged(int selectCount) {
				// The R.string.finish format string is filled with the current selection count.
				finishButton.setText(String.format(getString(R.string.finish),
						selectCount));
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// A tap only redraws the grid; the selection state itself lives in the adapter.
				adapter.notifyDataSetChanged();

			}
		});

		finishButton = (Button) findViewById(R.id.next);
		// The label starts at zero selected, matching the empty selection.
		finishButton.setText(String.format(getString(R.string.finish), 0));
		finishButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				List<String> list = new ArrayList<String>();
				// The paths are copied out of the adapter's selectedMap, in that map's iteration
				// order.
				for (String path : adapter.selectedMap.values()) {
					list.add(path);
				}
				// The recycleEnabled flag on BitmapCache is switched off before paths are added.
				if (BitmapCache.recycleEnabled == true) {
					BitmapCache.recycleEnabled = false;
				}

				// Each path is added only while the shared list is below maxCount. For example,
				// with maxCount 9, 7 stored paths and 4 picks, the first 2 are added and the other
				// 2 are dropped.
				for (int i = 0; i < list.size(); i++) {
					if (BitmapCache.paths.size() < maxCount) {
						BitmapCache.paths.add(list.get(i));
					}
				}
				Intent data = getIntent();
				// RESULT_OK makes AlnumerActivity's case 1346 finish it too, returning straight to
				// the original caller.
				setResult(RESULT_OK, data);
				finish();

			}
		});

		// back event
		Button button = (Button) findViewById(R.id.button3);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent data = getIntent();
				// RESULT_CANCELED makes AlnumerActivity stay open on its bucket grid.
				setResult(RESULT_CANCELED, data);
				finish();
			}
		});
		button = (Button) findViewById(R.id.review);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					List<ImageItem> images = adapter.getSelectedItems();
					// The dialog opens only when at least one item is selected. Any exception is
					// swallowed and leaves the grid unchanged.
					if (images != null && images.size() > 0) {
						ReviewDialog reviewDialog = new ReviewDialog(
								ImageGridActivity.this, images);
						reviewDialog.showDialog();
					}
				} catch (Exception ex) {
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Full-window preview of the selected items. It shares the adapter with the grid, so toggles
	 * made here change the grid's selection directly.
	 */
	private class ReviewDialog {
		private LayoutInflater inflater;
		private Dialog dialog;
		private List<ImageItem> images;

		public ReviewDialog(Activity parent, List<ImageItem> images) {
			inflater = LayoutInflater.from(parent);
			this.images = images;
			View view = parent.getLayoutInflater().inflate(
					R.layout.activity_image_review, null);
			dialog = new Dialog(parent, R.style.fullWindowStyle);
			dialog.setContentView(view, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			Window window = dialog.getWindow();
			WindowManager.LayoutParams wl = window.getAttributes();
			// The window is pinned at x 0, with y set to the display height, full width and
			// wrapped height. The changed attributes are then applied through
			// onWindowAttributesChanged.
			wl.x = 0;
			wl.y = parent.getWindowManager().getDefaultDisplay().getHeight();
			// // 设置窗口的宽高属性
			wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
			wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			dialog.onWindowAttributesChanged(wl);

			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// The back key goes through dismissDialog so the grid is redrawn. Returning
					// false leaves the event to the dialog's default handling.
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dismissDialog();
					}
					return false;
				}
			});
			ImageButton backButton = (ImageButton) view.findViewById(R.id.back);
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dismissDialog();
				}
			});
			final RadioButton radioButton = (RadioButton) view
					.findViewById(R.id.radioButton);
			final PhotoViewPager pager = (PhotoViewPager) view
					.findViewById(R.id.pager);
			radioButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						// Flips the item on the current page, mirrors the new state into the radio
						// button and updates the adapter's selection. Errors, such as an
						// out-of-range page, are swallowed.
						ImageItem item = ReviewDialog.this.images.get(pager
								.getCurrentItem());
						item.selected = !item.selected;
						radioButton.setChecked(item.selected);
						if (item.selected) {
							adapter.addSelected(item);
						} else {
							adapter.removeSelected(item);
						}
					} catch (Exception ex) {
					}
				}
			});
			final TextView textView = (TextView) view.findViewById(R.id.title);
			pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int i, float v, int i1) {

				}

				@Override
				public void onPageSelected(int i) {
					try {
						// On each page change, the radio button shows that item's selection state
						// and the title its position.
						ImageItem item = images.get(i);
						radioButton.setChecked(item.selected);
						textView.setText(buildTitle(i));
					} catch (Exception ex) {
					}
				}

				@Override
				public void onPageScrollStateChanged(int i) {

				}
			});

			// The first page starts checked and titled with position 1.
			pager.setAdapter(new PreviewPagerAdapter());
			pager.setCurrentItem(0);
			radioButton.setChecked(true);
			textView.setText(buildTitle(0));
		}

		/**
		 * Gives a one-based position over the list size, for example index 2 of 5 → "3/5". A null
		 * or empty list gives "1/1".
		 */
		private String buildTitle(int index) {
			if (images != null && images.size() > 0) {
				if (index >= images.size()) {
					return String.format("%d/%d", index + 1, images.size());
				} else {
					return String.format("%d/%d", index + 1, images.size());
				}
			}
			return "1/1";
		}

		public void dismissDialog() {
			dialog.dismiss();
			// Redrawing after dismissal makes selection changes made in the dialog visible in the
			// grid.
			adapter.notifyDataSetChanged();
		}

		public void showDialog() {
			dialog.show();
		}

		private class PreviewPagerAdapter extends PagerAdapter {
			@Override
			public int getCount() {
				// One page per reviewed item, or none if the list is null.
				if (images != null) {
					return images.size();
				}
				return 0;
			}

			@Override
			public boolean isViewFromObject(View view, Object o) {
				// The object returned by instantiateItem is the page view itself, so identity
				// comparison is enough.
				return view.equals(o);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View itemView = inflater.inflate(R.layout.item_pager_image,
						container, false);
				if (itemView != null) {
					PhotoView image = (PhotoView) itemView
							.findViewById(R.id.image);
					// Each page decodes its image from the item's path through
					// DensityUtil.loadBitmap. If that returns null, the page stays blank.
					Bitmap bitmap = DensityUtil.loadBitmap(images.get(
							position).path);
					if (bitmap != null) {
						image.setImageDrawable(new BitmapDrawable(bitmap));
					}
					// The page is added to the container before it is returned. Its PhotoView is
					// stored in the tag so destroyItem can find it.
					container.addView(itemView, 0);
					itemView.setTag(image);
				}
				return itemView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
									Object object) {
				// Any exception while releasing the image is swallowed, so the page view is still
				// removed from the container below.
				try {
					View view = (View) object;
					// recycle the page's bitmap manually
					PhotoView imageView = (PhotoView) view.getTag();
					imageView.setImageBitmap(null);
					recycleImage(imageView);
				} catch (Exception ex) {
				}
				container.removeView((View) object);
			}

			/**
			 * Recycles the bitmap of a BitmapDrawable unless it is already recycled, then requests
			 * a garbage collection. A recycled bitmap can no longer be drawn, so this must run
			 * only after the page is gone.
			 */
			public void recycleImage(PhotoView imageView) {
				if (imageView == null) {
					return;
				}

				Drawable drawable = imageView.getDrawable();
				if (drawable instanceof BitmapDrawable) {
					BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
					Bitmap bitmap = bitmapDrawable.getBitmap();
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
					}
				}
				System.gc();
			}
		}
	}
}
