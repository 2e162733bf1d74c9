/*
 * Shows the device's image buckets in a grid, with a camera entry at position 0. It returns
 * RESULT_OK to its caller once paths have been added to the shared BitmapCache.paths list.
 * onCreate reads the "max" limit and initialises the MediaStoreScanner singleton before initData
 * builds the bucket list; initViews then hands that list to BucketAdapter, so this order is
 * required. Tapping a bucket opens ImageGridActivity with that bucket and the limit, and tapping
 * the camera entry launches an image capture into screenshotDir. onActivityResult finishes this
 * activity after a successful capture or grid pick.
 */
package com.cyvavo.circle4friends.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.cyvavo.circle4friends.R;

import java.io.File;
import java.util.List;

import app.gallery.BitmapCache;
import app.gallery.MediaStoreScanner;

public class AlnumerActivity extends Activity {
	private List<ImageBucket> buckets;
	private GridView gridView;
	private BucketAdapter adapter;
	private MediaStoreScanner albumManager;

	/**
	 * Set just before the camera is launched and read back in onActivityResult to rebuild the
	 * captured file's path, so both must use the same directory.
	 */
	private String pendingPhotoName = "";
	/**
	 * Replaced in onCreate by the "max" extra, which also defaults to 9.
	 */
	private int maxCount = 9;
	private static File screenshotDir = new File(
			Environment.getExternalStorageDirectory(), "images/screenshots");

	/**
	 * Needs albumManager initialised first. It also decodes the static placeholderBitmap that
	 * LoadThread substitutes when a thumbnail cannot be decoded.
	 */
	private void initData() {
		buckets = albumManager.getImageBuckets(false);

		// the first entry opens the camera
		ImageBucket bucket = new ImageBucket();
		bucket.type = 1;
		// Inserting at index 0 shifts every real bucket up by one. That is why onItemClick treats
		// position 0 as the camera and can pass buckets.get(position) straight through for the
		// rest.
		buckets.add(0, bucket);

		placeholderBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.im_pub_no_image);
	}

	private void initViews() {
		ImageButton back = (ImageButton) findViewById(R.id.back_bt);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent data = getIntent();
				setResult(RESULT_CANCELED, data);
				finish();
			}
		});
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new BucketAdapter(AlnumerActivity.this, buckets);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The camera is only launched while external storage is mounted; otherwise a tap
				// on this entry does nothing.
				if (position == 0) {
					// take photo
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						try {
							// The name is the current time in milliseconds plus ".png", so
							// successive captures get distinct files unless two start within the
							// same millisecond.
							pendingPhotoName = System.currentTimeMillis()
									+ ".png";
							File dir = screenshotDir;
							// Creates the directory tree on first use so the camera app has a
							// place to write the output file.
							if (!dir.exists()) {
								dir.mkdirs();
							}
							// The output Uri comes from FileProvider under the authority formed by
							// the package name plus ".fileprovider".
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// a file:// Uri may not leave the app since Android 7
							intent.putExtra(
									MediaStore.EXTRA_OUTPUT,
									FileProvider.getUriForFile(AlnumerActivity.this, getPackageName() + ".fileprovider", new File(dir, pendingPhotoName)));
							intent.putExtra("orientation", 0);
							AlnumerActivity.this.startActivityForResult(intent,
									12304);
						} catch (Exception e) {
							// Any failure here, such as getUriForFile rejecting the path, is
							// logged and shown as a short toast instead of crashing the activity.
							Log.e("AlnumerActivity", "cannot start camera", e);
							Toast.makeText(AlnumerActivity.this, "无法打开相机",
									Toast.LENGTH_SHORT).show();
						}
					}

				} else {
					// Sends the tapped bucket as a Parcelable under "imagelist" together with the
					// current limit; the grid reports back under request code 1346.
					Intent intent = new Intent(AlnumerActivity.this,
							ImageGridActivity.class);
					intent.putExtra("imagelist", buckets.get(position));
					intent.putExtra("max", maxCount);
					startActivityForResult(intent, 1346);
				}

			}
		});

	}

	/**
	 * Keeps the permission toast to at most one showing per activity instance, on the first gain
	 * of window focus.
	 */
	private boolean toastShown = false;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && !toastShown) {
			// The toast depends only on the scanner's accessible flag. The flag is checked once,
			// when the window first gains focus.
			if (!albumManager.accessible) {
				Toast.makeText(AlnumerActivity.this, "请确认程序是否有 \"读/写\" 权限!",
						Toast.LENGTH_SHORT).show();
			}
			toastShown = true;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_albumer);
		maxCount = getIntent().getIntExtra("max", 9);
		albumManager = MediaStoreScanner.getInstance();
		albumManager.init(getApplicationContext());
		initData();
		initViews();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// A captured path is added only if the result is OK and the list is below maxCount;
			// otherwise the method returns and the activity stays open. For example, with maxCount
			// 9 and 9 paths already stored, the photo is not added. When it is added there is no
			// break, so control falls into case 1346; there resultCode is RESULT_OK, so the
			// activity finishes.
			case 12304:
				if (BitmapCache.paths.size() < maxCount
						&& resultCode == Activity.RESULT_OK) {
					File screenshot = new File(screenshotDir, pendingPhotoName);
					BitmapCache.paths.add(screenshot.getAbsolutePath());
				} else {
					return;
				}
			case 1346:

				if (resultCode != RESULT_OK) {
					break;
				}

				// The result carries only the launching Intent back; the chosen paths travel
				// through the static BitmapCache.paths list.
				Intent dataIntent = getIntent();
				setResult(RESULT_OK, dataIntent);
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * Static, so LoadThread can read it from background threads. It stays null until initData of
	 * some AlnumerActivity has run.
	 */
	public static Bitmap placeholderBitmap;
}
