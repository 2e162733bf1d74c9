package app.listener;

/**
 * A list adapter whose rows hold a swipe layout.
 */
public interface PostListFragment {
	int getSwipeLayoutId(int position);
}
