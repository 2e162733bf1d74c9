/*
 * Holds ideas in a list and binds each one to an inflated ideas_item row for a ListView. Rows come
 * either straight from IdeasInfo arrays or from PostInfo arrays copied into new IdeasInfo objects,
 * and both are appended in order. getCount, getItem and getItemId read that same list, so a
 * position past either end gives null or -1 instead of throwing. Subclasses change a row by
 * overriding bindItem and calling it first.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvavo.cacheablelibrary.widgets.CacheableCircleImageView;
import com.cyvavo.cacheablelibrary.widgets.CacheableImageView;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.mode.PostInfo;
import com.cyvavo.lozlife.protocol.IdeasInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Ideas list rows (ideas_item): cover, type tag, title, author, time, praise and comment counts.
 * Every access to items synchronizes on the list itself.
 */
public class BaseListAdapter extends BaseAdapter {

	/**
	 * TAG_NAMES and TAG_ICONS are parallel arrays indexed by the item's type, so both must keep
	 * the same length and order.
	 */
	private static final String[] TAG_NAMES = { "MOC作品", "MOC图纸", "官方图纸(Mini)", "官方图纸(微砖)" };
	private static final int[] TAG_ICONS = { R.drawable.ideas_moc, R.drawable.ideas_img, R.drawable.ideas_mini, R.drawable.ideas_wz };

	private Activity activity;
	/**
	 * Subclasses that touch this list directly must lock on it too, to match every method here.
	 */
	protected List<IdeasInfo> items = new ArrayList<IdeasInfo>();

	public BaseListAdapter(Activity activity) {
		this.activity = activity;
	}

	/**
	 * A null array is ignored. Duplicates are appended again, not merged.
	 */
	public void addItems(IdeasInfo[] ideas) {
		if (ideas == null) {
			return;
		}
		synchronized (items) {
			for (IdeasInfo idea : ideas) {
				items.add(idea);
			}
		}
	}

	/**
	 * A user's idea posts, shown as ideas: the post id becomes the topic id.
	 */
	public void addItems(PostInfo[] posts) {
		if (posts == null) {
			return;
		}
		synchronized (items) {
			for (PostInfo post : posts) {
				IdeasInfo idea = new IdeasInfo();
				// The post's creation time becomes the row's date time further down; the other
				// fields are copied one to one.
				idea.setTopicId(post.getPostId());
				idea.setType(post.getType());
				idea.setTitle(post.getTitle());
				idea.setHtmlHeadImg(post.getHtmlHeadImg());
				idea.setUserId(post.getUserId());
				idea.setUserName(post.getUserName());
				idea.setUserFaceUrl(post.getUserFaceUrl());
				idea.setDateTime(post.getCreateTime());
				idea.setPraiseNum(post.getPraiseNum());
				idea.setCommentsNum(post.getCommentsNum());
				items.add(idea);
			}
		}
	}

	public void clearItems() {
		synchronized (items) {
			items.clear();
		}
	}

	@Override
	public int getCount() {
		synchronized (items) {
			return items.size();
		}
	}

	@Override
	public Object getItem(int position) {
		synchronized (items) {
			// An out-of-range position gives null rather than an exception; getView then passes
			// that null on to bindItem.
			return position < 0 || position >= items.size() ? null : items.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		synchronized (items) {
			// -1 marks a position with no item; otherwise the topic id, which is the post id for
			// rows built from posts.
			return position < 0 || position >= items.size() ? -1 : items.get(position).getTopicId();
		}
	}

	/**
	 * Two row types, so a subclass can put a header of its own at type 0.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view keeps its old contents until bindItem overwrites them.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.ideas_item, null);
		}
		// A null item makes bindItem throw on its first read, which its catch swallows, so the
		// recycled row is left as it was.
		bindItem(convertView, (IdeasInfo) getItem(position));
		return convertView;
	}

	/**
	 * Any exception while binding is swallowed, and the row keeps what its recycled view showed.
	 */
	protected void bindItem(View view, IdeasInfo item) {
		try {
			((CacheableImageView) view.findViewById(R.id.ideas_cover)).loadUrl(activity, item.getHtmlHeadImg(), R.drawable.image_defaul);
			int type = item.getType();
			View tagBox = view.findViewById(R.id.tag_box);
			// For example, type 2 shows the third name with the ideas_mini icon, while type 4 or
			// -1 hides the whole tag box, so a recycled row never keeps an old tag.
			if (type >= 0 && type < TAG_NAMES.length) {
				((ImageView) view.findViewById(R.id.tag_image)).setImageResource(TAG_ICONS[type]);
				((TextView) view.findViewById(R.id.tag_name)).setText(TAG_NAMES[type]);
				tagBox.setVisibility(View.VISIBLE);
			} else {
				tagBox.setVisibility(View.GONE);
			}
			((TextView) view.findViewById(R.id.topic_title)).setText(item.getTitle());
			((CacheableCircleImageView) view.findViewById(R.id.head_icon)).loadUrl(activity, item.getUserFaceUrl(), R.drawable.me_icon);
			((TextView) view.findViewById(R.id.user_name)).setText(item.getUserName());
			((TextView) view.findViewById(R.id.post_time_tv)).setText(item.getDateTime());
			((TextView) view.findViewById(R.id.ideas_goods)).setText(String.valueOf(item.getPraiseNum()));
			((TextView) view.findViewById(R.id.comment_count_tv)).setText(String.valueOf(item.getCommentsNum()));
		} catch (Exception e) {
		}
	}
}
