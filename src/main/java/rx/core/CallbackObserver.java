/*
 * Adapts four callbacks into an RxJava Observer that can also be disposed. Its own AtomicReference
 * value holds the upstream Disposable: onSubscribe stores it once, and onError or onComplete
 * replace it with DISPOSED so later signals are dropped. A callback that throws in onSubscribe or
 * onNext cancels upstream and is sent on to onError. A throw from a terminal callback goes to the
 * RxJavaPlugins global error handler.
 */
package rx.core;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observer;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Wraps the given callbacks to act as an observer.
 *
 * @param <T> the value type
 */
public final class CallbackObserver<T> extends AtomicReference<Disposable> implements Observer<T>, Disposable {
    /**
     * The held value is the upstream Disposable, or DISPOSED once this observer has terminated
     * or been disposed.
     */
    private static final long serialVersionUID = -7251123623727029452L;
    final Consumer<? super T> onNext;
    final Consumer<? super Throwable> onError;
    final Action onComplete;
    final Consumer<? super Disposable> onSubscribe;

    public CallbackObserver(Consumer<? super T> onNext,
                            Consumer<? super Throwable> onError,
                            Action onComplete,
                            Consumer<? super Disposable> onSubscribe) {
        super();
        this.onNext = onNext;
        this.onError = onError;
        this.onComplete = onComplete;
        this.onSubscribe = onSubscribe;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Only the first upstream is stored. A later or post-dispose Disposable is disposed by
        // trySet instead, and onSubscribe is not called.
        if (DisposableHelper.trySet(this, d)) {

            try {
                // The callback receives this observer, not d, so disposing through it also marks
                // this observer as DISPOSED.
                onSubscribe.accept(this);
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                // Upstream is cancelled before onError, so no further onNext arrives. onError then
                // marks this observer as terminated.
                d.dispose();
                this.onError(e);
            }
        }
    }

    public boolean isDisposed() {
        return get() == DisposableHelper.DISPOSED;
    }

    @Override
    public void onNext(T value) {
        if (!isDisposed()) {
            try {
                onNext.accept(value);
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                get().dispose();
                this.onError(e);
            }
        }
    }

    @Override
    public void dispose() {
        // Swaps in DISPOSED and disposes the held upstream. After that, onNext, onError and
        // onComplete all do nothing.
        DisposableHelper.dispose(this);
    }

    @Override
    public void onComplete() {
        if (!isDisposed()) {
            // The terminal mark is set before the callback runs, so a signal re-entering from
            // inside onComplete is ignored.
            lazySet(DisposableHelper.DISPOSED);
            try {
                onComplete.run();
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                RxJavaPlugins.onError(e);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        if (!isDisposed()) {
            lazySet(DisposableHelper.DISPOSED);
            try {
                onError.accept(e);
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                // CompositeException keeps both the original error and the one the callback threw.
                RxJavaPlugins.onError(new CompositeException(e, ex));
            }
        }
    }
}
