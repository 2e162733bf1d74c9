/*
 * Binds album rows from a cursor into list items showing the album name, its media count and a
 * cover thumbnail. Each row becomes an Album, and the cover file is loaded through the image
 * loader held by the PickerConfig singleton. The placeholder comes from the theme and is shown
 * until the cover loads.
 */
package app.picker;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zhihu.matisse.R;
import com.zhihu.matisse.internal.entity.Album;

import java.io.File;

import app.config.PickerConfig;

/**
 * 相册适配器。
 */
public class AlbumAdapter extends CursorAdapter {

	private final Drawable placeholder;

	public AlbumAdapter(Context context, Cursor c, boolean autoRequery) {
		super(context, c, autoRequery);
		
		// Reads the placeholder from the current theme once in the constructor instead of on every
		// bind. The TypedArray is recycled right away because it is a pooled resource that must
		// not be kept.
		TypedArray ta = context.getTheme().obtainStyledAttributes(new int[]{R.attr.album_thumbnail_placeholder});
		placeholder = ta.getDrawable(0);
		ta.recycle();
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		Album album = Album.valueOf(cursor);
		TextView name = (TextView) view.findViewById(R.id.album_name);
		name.setText(album.getDisplayName(context));
		
		TextView count = (TextView) view.findViewById(R.id.album_media_count);
		count.setText(String.valueOf(album.getCount()));
		
		// Uses the same pixel size as a media grid cell as the requested cover thumbnail size.
		int size = context.getResources().getDimensionPixelSize(
				R.dimen.media_grid_size);
		PickerConfig.getInstance().imageLoader.loadThumbnail(context, size, placeholder,
				(ImageView) view.findViewById(R.id.album_cover),
				Uri.fromFile(new File(album.getCoverPath())));

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Inflated without attaching, so that the list can add the row itself.
		return LayoutInflater.from(context).inflate(
				R.layout.album_list_item, parent, false);
	}

}
