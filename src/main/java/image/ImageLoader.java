/*
 * Loads an image URL as a Bitmap through Glide and reports the outcome to an optional callback.
 * The callback gets the bitmap when it is ready, null when loading fails, and onCleared when Glide
 * clears the target.
 */
package image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.animation.GlideAnimation;

import com.bumptech.glide.Glide;

import com.bumptech.glide.request.target.SimpleTarget;

public class ImageLoader {

	/**
	 * A null callback is accepted; the load still runs and its result is dropped. Callers must
	 * treat a null bitmap as failure.
	 */
	public void loadBitmap(Context context, String url, final BitmapCallback callback) {
		Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
			@Override
			public void onLoadFailed(Exception e, Drawable drawable) {
				super.onLoadFailed(e, drawable);
				if (callback != null) {
					callback.onLoaded(null);
				}
			}

			@Override
			public void onLoadCleared(Drawable placeholder) {
				super.onLoadCleared(placeholder);
				if (callback != null) {
					callback.onCleared();
				}
			}
			
			@Override
			public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
				if (callback != null) {
					callback.onLoaded(resource == null ? null : resource);
				}
			}
		});
	}

	public interface BitmapCallback {
		public void onLoaded(Bitmap bitmap);
		public void onCleared();
	}
}
