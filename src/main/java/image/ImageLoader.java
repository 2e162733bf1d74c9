package image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import transition.Transition;

import e0.i_2;

import e1.g_2;

public class ImageLoader {

	public void loadBitmap(Context context, String url, final BitmapCallback callback) {
		// Every outcome reaches the callback. Failure gives onLoaded(null), clearing gives
		// onCleared, and success gives onLoaded with the bitmap.
		i_2.u(context).t(url).M().n(new g_2<Bitmap>() {
			@Override
			public void d(Exception e, Drawable drawable) {
				super.d(e, drawable);
				// callback may be null, so each branch checks it before calling.
				if (callback != null) {
					callback.onLoaded(null);
				}
			}

			@Override
			public void f(Drawable placeholder) {
				super.f(placeholder);
				if (callback != null) {
					callback.onCleared();
				}
			}
			
			@Override
			public void b(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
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
