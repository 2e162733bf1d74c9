package app.fragments;

import android.annotation.SuppressLint;
import android.widget.EditText;

/**
 * The second page of FollowActivity, opened from the fans count: the users who follow me,
 * filtered by the same search text.
 */
@SuppressLint("ValidFragment")
public class CityFragment extends FollowListFragment {
	public CityFragment() {
	}

	public CityFragment(EditText editText) {
		super(editText);
	}

	/**
	 * Type 2 lists my fans.
	 */
	@Override
	protected int getListType() {
		return 2;
	}
}
