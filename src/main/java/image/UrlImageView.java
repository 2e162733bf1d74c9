package image;

import android.content.Context;
import android.widget.ImageView;

import com.cyvavo.cacheablelibrary.R;

import e0.i_2;

public class UrlImageView extends ImageView {
	/**
	 * Starts as an empty string, so getUrl returns no null before the first loadUrl.
	 */
	private String url = "";

	public UrlImageView(Context context) {
		super(context);
	}

	public void loadUrl(Context context, String url, int errorDrawable) {
		// Stored before the request starts, so getUrl reports it while loading.
		this.url = url;
		i_2.u(context).t(this.url).h(k0.b_2.ALL).H(R.drawable.preview_loading)
				.D(errorDrawable).l(this);
	}

	public String getUrl() {
		return url;
	}
}
