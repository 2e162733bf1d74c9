/*
 * Shows one picked image full size: newInstance puts the item's content uri into the arguments,
 * and onCreateView loads that uri with Glide into a plain ImageView.
 */
package app.preview;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.zhihu.matisse.internal.entity.Item;

/**
 * 预览一张图片。
 */
public class PreviewFragment extends Fragment {

	public static PreviewFragment newInstance(Item item) {
		PreviewFragment fragment = new PreviewFragment();
		Bundle args = new Bundle();
		// Kept in the arguments rather than a field, so the uri is still there when the system
		// re-creates the fragment.
		args.putParcelable("uri", item.getContentUri());
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ImageView image = new ImageView(getContext());
		// FIT_CENTER shows the whole image scaled to the view, without cropping.
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		Glide.with(getContext()).load((Uri) getArguments().getParcelable("uri")).into(image);
		return image;
	}
}
