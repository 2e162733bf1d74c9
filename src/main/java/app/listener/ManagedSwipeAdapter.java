package app.listener;

/**
 * Marks an adapter whose swipe rows an ItemViewHelper manages.
 */
public interface ManagedSwipeAdapter {
}
