/*
 * Shows one owner's ideas in the shared ideas row. Each row is bound by BaseListAdapter first, and
 * then the author's head icon and name are hidden on rows whose user id equals the owner id given
 * to the constructor.
 */
package adapters;

import android.app.Activity;
import android.view.View;

import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.protocol.IdeasInfo;

import app.adapter.BaseListAdapter;

/**
 * One owner's ideas: rows by the owner leave out the author's head and name.
 */
public class UserIdeasAdapter extends BaseListAdapter {

	private int ownerId;

	public UserIdeasAdapter(Activity activity, int ownerId) {
		super(activity);
		this.ownerId = ownerId;
	}

	@Override
	protected void bindItem(View view, IdeasInfo item) {
		super.bindItem(view, item);
		// A null item leaves both views visible, like a row written by another user.
		int visibility = item != null && item.getUserId() == ownerId ? View.GONE : View.VISIBLE;
		view.findViewById(R.id.head_icon).setVisibility(visibility);
		view.findViewById(R.id.user_name).setVisibility(visibility);
	}
}
