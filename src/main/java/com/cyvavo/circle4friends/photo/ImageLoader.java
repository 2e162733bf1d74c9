/*
 * Loads bitmaps into ImageViews off the main thread, keeping a soft-reference memory cache keyed
 * by path. loadImage serves a cache hit at once. On a miss it clears the view and starts a
 * LoadThread, which decodes the image and stores it through putCache. The thread then posts the
 * result back through the shared handler. decodeSampledBitmap is the slower fallback decode, which
 * shrinks images to about 256 pixels per side.
 */
package com.cyvavo.circle4friends.photo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class ImageLoader extends Activity {
	public interface LoadCallback {
		void onImageLoaded(ImageView imageView, Bitmap bitmap, Object... params);
	}

	/**
	 * Soft references let the garbage collector reclaim bitmaps under memory pressure, and a
	 * cleared reference is treated as a miss. Every access locks the map because LoadThreads write
	 * to it from background threads.
	 */
	private HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();
	public final String tag = ImageLoader.class.getSimpleName();

	public void loadImage(final ImageView imageView, final String path,
			final String fallbackPath, final LoadCallback callback) {
		// The method returns without touching the view when both paths are empty.
		if (TextUtils.isEmpty(path) && TextUtils.isEmpty(fallbackPath)) {
			Log.e(tag, "no paths pass in");
			return;
		}
		final String k;
		final boolean useOriginPath;

		// firstly, look up k in memory cache
		if (!TextUtils.isEmpty(path)) {
			// The cache key is the primary path when it is non-empty, otherwise the fallback.
			// useOriginPath tells LoadThread which file to try first.
			k = path;
			useOriginPath = true;
		} else if (!TextUtils.isEmpty(fallbackPath)) {
			k = fallbackPath;
			useOriginPath = false;
		} else {
			return;
		}

		SoftReference<Bitmap> ref;
		synchronized (cache) {
			ref = cache.get(k);
		}
		if (ref != null) {
			Bitmap cached = ref.get();
			if (cached != null) {
				// On a hit the callback runs before the bitmap is set on the view, with
				// fallbackPath as params[0], the same shape LoadThread posts.
				if (callback != null) {
					callback.onImageLoaded(imageView, cached,
							new Object[] { fallbackPath });
				}
				imageView.setImageBitmap(cached);
				Log.d(tag, "hit cache");
				return;
			}
		}
		// Cleared so that a reused view does not keep showing its previous image while the new one
		// loads.
		imageView.setImageBitmap(null);

		(new LoadThread(this, useOriginPath, path, fallbackPath, k, callback,
				imageView)).start();
	}

	public void putCache(String key, Bitmap bitmap) {
		if (!TextUtils.isEmpty(key) && bitmap != null) {
			synchronized (cache) {
				cache.put(key, new SoftReference<Bitmap>(bitmap));
			}
		}
	}

	/**
	 * The first pass reads only the image bounds. The loop then finds the smallest shift that
	 * brings both sides to 256 or less. For example, for 1000×600: a shift of 1 gives 500×300,
	 * still too large, and a shift of 2 gives 250×150, so inSampleSize is 4. The file is opened
	 * again because the first decode consumed the stream. A missing file throws instead of
	 * returning null.
	 */
	public Bitmap decodeSampledBitmap(String path) throws IOException {
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(
				new File(path)));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int size = 0;
		while (options.outWidth >> size > 256
				|| options.outHeight >> size > 256) {
			size++;
		}
		in = new BufferedInputStream(
				new FileInputStream(new File(path)));
		options.inSampleSize = (int) Math.pow(2.0, size);
		options.inJustDecodeBounds = false;
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
		return bitmap;
	}

	/**
	 * Created while the loader is constructed, so posted work runs on that thread's looper;
	 * BucketAdapter builds its loader on the main thread.
	 */
	public Handler handler = new Handler();
}
