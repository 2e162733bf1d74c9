package app.listener;

/**
 * A list adapter whose rows hold a swipe layout.
 */
public interface SwipeAdapter {
	int getSwipeLayoutId(int position);
}
