/*
 * Keeps one shared, mutable set of image-picker settings: whether picks are numbered, how many may
 * be picked, the thumbnail scale, and the function that loads thumbnails.
 */
package app.config;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 图片选择器的配置，各页面共用一份。
 */
public class PickerConfig {

	/**
	 * Created eagerly once, so every caller of getInstance reads and changes the same fields.
	 */
	private static final PickerConfig instance = new PickerConfig();

	/** Whether check marks show the pick order instead of a tick. */
	public boolean countable;
	public int maxSelectable = 9;
	public float thumbnailScale = 0.5f;
	/**
	 * The default loader loads the uri as a bitmap through Glide, shows the placeholder meanwhile,
	 * and resizes it to a resize-by-resize square with center crop.
	 */
	public ImageLoader imageLoader = (context, resize, placeholder, imageView, uri) ->
			Glide.with(context).load(uri).asBitmap().placeholder(placeholder)
					.override(resize, resize).centerCrop().into(imageView);

	public static PickerConfig getInstance() {
		return instance;
	}

	public interface ImageLoader {
		void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);
	}
}
