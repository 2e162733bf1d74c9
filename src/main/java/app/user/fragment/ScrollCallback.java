/*
 * Lets a list report its top row shown or hidden and ask whether to restore scroll.
 */
package app.user.fragment;

import android.view.View;

public interface ScrollCallback {
	void onTopVisible(View view, String tag);

	void onTopHidden(View view, String tag);

	boolean shouldRestoreScroll();
}
