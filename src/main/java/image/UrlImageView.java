/*
 * An ImageView that remembers the last URL given to loadUrl and loads it with Glide, caching on
 * disk, showing a loading placeholder and showing errorDrawable on failure.
 */
package image;

import android.content.Context;
import android.widget.ImageView;

import com.cyvavo.cacheablelibrary.R;

import com.bumptech.glide.Glide;

public class UrlImageView extends ImageView {
	private String url = "";

	public UrlImageView(Context context) {
		super(context);
	}

	public void loadUrl(Context context, String url, int errorDrawable) {
		this.url = url;
		Glide.with(context).load(this.url).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).placeholder(R.drawable.preview_loading)
				.error(errorDrawable).into(this);
	}

	public String getUrl() {
		return url;
	}
}
