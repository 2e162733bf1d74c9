/*
 * Feeds a list view with replies to the user's topics, one row each in the message_post_item
 * layout. Replies are appended by addReplies and dropped by clearReplies. Neither method notifies
 * the view, so callers call notifyDataSetChanged after them. The list is the lock for every read
 * and write, so calls made on different threads do not interleave.
 */
package reply;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvavo.cacheablelibrary.widgets.CacheableCircleImageView;
import com.cyvavo.cacheablelibrary.widgets.CacheableImageView;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.mode.TopicReplyInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Replies to my topics, in the notice row layout: who replied, the reply, and the topic's text
 * and picture. Every access to replies synchronizes on the list itself.
 */
public class TopicReplyAdapter extends BaseAdapter {
	private final Activity activity;
	private final List<TopicReplyInfo> replies = new ArrayList<TopicReplyInfo>();

	public TopicReplyAdapter(Activity activity) {
		this.activity = activity;
	}

	public void addReplies(TopicReplyInfo[] items) {
		// A null array is ignored; items are appended in array order after the existing ones.
		if (items == null) {
			return;
		}
		synchronized (replies) {
			for (TopicReplyInfo item : items) {
				replies.add(item);
			}
		}
	}

	public void clearReplies() {
		synchronized (replies) {
			replies.clear();
		}
	}

	@Override
	public int getCount() {
		synchronized (replies) {
			return replies.size();
		}
	}

	@Override
	public Object getItem(int position) {
		synchronized (replies) {
			// Positions out of range give null instead of an exception.
			return position >= 0 && position < replies.size() ? replies.get(position) : null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are, and every view in the row is set again below, so
		// nothing from an earlier reply shows through.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.message_post_item, null);
		}
		TopicReplyInfo info = (TopicReplyInfo) getItem(position);
		((CacheableCircleImageView) convertView.findViewById(R.id.head_icon)).loadUrl(activity, info.getReplyFaceUrl(), R.drawable.me_icon);
		((TextView) convertView.findViewById(R.id.user_tv)).setText(info.getReplyName());
		((TextView) convertView.findViewById(R.id.title_tv)).setText(info.getReplyContent());
		((TextView) convertView.findViewById(R.id.content_tv)).setText(info.getTopicContent());
		CacheableImageView photo = (CacheableImageView) convertView.findViewById(R.id.post_image);
		if (info.getTopicPhoto() != null && info.getTopicPhoto().length() > 0) {
			photo.loadUrl(activity, info.getTopicPhoto(), R.drawable.image_defaul);
		} else {
			// Clears a picture left over from the row's earlier reply when this topic has no photo
			// path or an empty one.
			photo.setImageBitmap(null);
		}
		convertView.findViewById(R.id.time_box).setVisibility(View.VISIBLE);
		((TextView) convertView.findViewById(R.id.time_tv)).setText(info.getDateTimeStr());
		return convertView;
	}
}
