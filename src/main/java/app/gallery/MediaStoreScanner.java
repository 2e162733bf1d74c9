/*
 * Groups the device's images into buckets by reading the MediaStore. A scan first maps image IDs
 * to thumbnail file paths. It then walks the image table newest first, creating one ImageBucket
 * per bucket ID and appending an ImageItem with the image path and any matching thumbnail. The
 * singleton keeps its maps between calls, so init must supply a Context before the first scan.
 * accessible records whether the last query failed with a SecurityException.
 */
package app.gallery;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;

import com.cyvavo.circle4friends.photo.ImageBucket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class MediaStoreScanner {

	/**
	 * Created on the first getInstance call, with no locking.
	 */
	private static MediaStoreScanner instance;
	Context context;
	ContentResolver resolver;
	/**
	 * Maps an image ID, as a decimal string, to its thumbnail file path. It is never cleared, so
	 * entries from earlier scans stay and later rows for the same image overwrite them.
	 */
	HashMap<String, String> thumbnailPaths = new HashMap<String, String>();
	/**
	 * Maps a bucket ID to its bucket; cleared at the start of each scan.
	 */
	HashMap<String, ImageBucket> buckets = new HashMap<String, ImageBucket>();
	/**
	 * Set to false when a query throws SecurityException, and back to true after a query returns.
	 */
	public boolean accessible = true;
	boolean scanned = false;

	private MediaStoreScanner() {
	}

	public static MediaStoreScanner getInstance() {

		if (instance == null) {
			instance = new MediaStoreScanner();
		}
		return instance;

	}

	private void loadThumbnails() {
		//全部获取了
		try {
			String[] projection = { Thumbnails._ID, Thumbnails.IMAGE_ID, Thumbnails.DATA };
			// Queries all external thumbnails with no filter or order. A null cursor makes
			// readThumbnails throw, which the outer catch swallows, leaving the map as it was.
			Cursor cursor = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
			accessible = true;
			try {
				readThumbnails(cursor);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} catch (SecurityException sex) {
			sex.getMessage();
			accessible = false;
		} catch (Exception ex) {
		}
	}

	/**
	 * Copies each row's IMAGE_ID and DATA into thumbnailPaths. If an image has several thumbnail
	 * rows, the last one read wins.
	 */
	private void readThumbnails(Cursor cursor) {

		if (cursor.moveToFirst()) {
			int thumbIDCol = cursor.getColumnIndex(Thumbnails._ID);
			int thumbImageIDCol = cursor.getColumnIndex(Thumbnails.IMAGE_ID);
			int thumbDataCol = cursor.getColumnIndex(Thumbnails.DATA);
			do {
				//thumbnail id
				int thumbID = cursor.getInt(thumbIDCol);
				//image id. this is original image id
				int imageID = cursor.getInt(thumbImageIDCol);
				//thumbnails path  
				String thumbData = cursor.getString(thumbDataCol);

				// The key is a string so that it matches the string _id read in scanBuckets; for
				// example, image 42 is stored under "42".
				thumbnailPaths.put("" + imageID, thumbData);
			} while (cursor.moveToNext());
		}

	}

	/**
	 * Rebuilds buckets from scratch. An exception partway leaves the buckets built so far, and
	 * scanned stays false.
	 */
	void scanBuckets() {
		Cursor cursor = null;
		try {

			buckets.clear();
			long t0 = System.currentTimeMillis();
			loadThumbnails();

			//image buckets
			String[] projection = { Media._ID, Media.BUCKET_ID, Media.PICASA_ID, Media.DATA, Media.DISPLAY_NAME, Media.TITLE, Media.SIZE,
					Media.BUCKET_DISPLAY_NAME };

			// Sorted by date_added descending, so each bucket's images list runs newest first.
			cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, "date_added desc");

			accessible = true;
			if (cursor.moveToFirst()) {

				int photoIDIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
				int photoPathIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				int photoNameIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
				int photoTitleIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE);
				int photoSizeIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
				int bucketDisplayNameIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
				int bucketIdIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
				int picasaIdIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.PICASA_ID);

				String _id;
				String bucketId;
				String picasaId;
				String name;
				String path;
				String title;
				String size;
				String bucketName;
				int total = cursor.getCount();

				do {

					_id = cursor.getString(photoIDIndex);
					name = cursor.getString(photoNameIndex);
					path = cursor.getString(photoPathIndex);
					title = cursor.getString(photoTitleIndex);
					size = cursor.getString(photoSizeIndex);
					bucketName = cursor.getString(bucketDisplayNameIndex);
					bucketId = cursor.getString(bucketIdIndex);
					picasaId = cursor.getString(picasaIdIndex);

					// The first row seen for a bucket creates it and fixes its name. For example,
					// rows from buckets A, B, A give two buckets with counts 2 and 1.
					ImageBucket _bucket = buckets.get(bucketId);
					if (_bucket == null) {
						_bucket = new ImageBucket();
						buckets.put(bucketId, _bucket);
						_bucket.images = new ArrayList<ImageItem>();
						_bucket.name = bucketName;
					}
					_bucket.count++;
					ImageItem _item = new ImageItem();
					_item.path = path;
					// Null when no thumbnail row refers to this image ID.
					_item.thumbnailPath = thumbnailPaths.get(_id);

					_bucket.images.add(_item);

				} while (cursor.moveToNext());
			}

			Iterator<Entry<String, ImageBucket>> iter = buckets.entrySet().iterator();

			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				ImageBucket bucket = (ImageBucket) entry.getValue();
				for (int i = 0; i < bucket.images.size(); i++) {
					ImageItem imageItem = bucket.images.get(i);

				}
			}

			scanned = true;
			long t = System.currentTimeMillis();

		} catch (SecurityException sex) {
			sex.getMessage();
			accessible = false;
		} catch (Exception ex) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Both branches rescan, so the result is always fresh. The bucket values are then copied into
	 * a new list in HashMap iteration order, which does not follow bucket names or dates.
	 */
	public List<ImageBucket> getImageBuckets(boolean ignoreError) {
		scanned = false;
		if (ignoreError || !accessible) {
			scanBuckets();
		} else {
			scanBuckets();
		}

		ArrayList<ImageBucket> bucketList = new ArrayList<ImageBucket>();
		Iterator<Entry<String, ImageBucket>> iter = buckets.entrySet().iterator();
		while (iter.hasNext()) {
			Entry entry = (Entry) iter.next();
			ImageBucket bucket = (ImageBucket) entry.getValue();
			bucketList.add(bucket);
		}
		return bucketList;
	}

	/**
	 * Only the first context is kept and later calls do nothing; this must run before any scan,
	 * since both queries use resolver.
	 */
	public void init(Context ctx) {

		if (this.context == null) {
			context = ctx;
			resolver = context.getContentResolver();
		}
	}
}
