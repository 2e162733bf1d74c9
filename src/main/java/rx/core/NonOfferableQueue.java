package rx.core;

import io.reactivex.internal.fuseable.SimpleQueue;

/**
 * A queue base whose offer method must not be called.
 *
 * @param <T> the value type
 */
public abstract class NonOfferableQueue<T> implements SimpleQueue<T> {
    @Override
    public final boolean offer(T value) {
        // Always throws, and subclasses cannot override it.
        throw new UnsupportedOperationException("Should not be called");
    }
}
