package rx.core;

import java.util.concurrent.atomic.AtomicReference;

import observer.RequestCallback;

import functions.Action;
import functions.Consumer;

import disposable.Subscription;
import disposal.DisposalHelper;
import errors.CombinedException;
import errors.FatalErrors;
import plugins.ErrorHooks;

/**
 * Wraps the given callbacks to act as an observer.
 *
 * @param <T> the value type
 */
public final class CallbackObserver<T> extends AtomicReference<Subscription> implements RequestCallback<T>, Subscription {
    /**
     * The held value is the upstream Subscription, or DISPOSED once this observer has terminated
     * or been disposed.
     */
    private static final long serialVersionUID = -7251123623727029452L;
    final Consumer<? super T> onNext;
    final Consumer<? super Throwable> onError;
    final Action onComplete;
    final Consumer<? super Subscription> onSubscribe;

    public CallbackObserver(Consumer<? super T> onNext,
                            Consumer<? super Throwable> onError,
                            Action onComplete,
                            Consumer<? super Subscription> onSubscribe) {
        super();
        this.onNext = onNext;
        this.onError = onError;
        this.onComplete = onComplete;
        this.onSubscribe = onSubscribe;
    }

    @Override
    public void onSubscribe(Subscription d) {
        // Only the first subscription is accepted. The onSubscribe callback runs only in that
        // case.
        if (DisposalHelper.trySet(this, d)) {

            try {
                onSubscribe.accept(this);
            } catch (Throwable e) {
                FatalErrors.rethrowIfFatal(e);
                // A failing onSubscribe callback is reported through this observer's own onError,
                // which also ends it.
                this.onError(e);
            }
        }
    }

    public boolean isDisposed() {
        return get() == DisposalHelper.DISPOSED;
    }

    @Override
    public void onNext(T value) {
        if (!isDisposed()) {
            try {
                onNext.accept(value);
            } catch (Throwable e) {
                FatalErrors.rethrowIfFatal(e);
                // A failing onNext callback ends the stream, so later values are ignored.
                this.onError(e);
            }
        }
    }

    @Override
    public void dispose() {
        DisposalHelper.dispose(this);
    }

    @Override
    public void onComplete() {
        if (!isDisposed()) {
            // The terminal state is set before the callback runs, so any signal after it is
            // ignored.
            lazySet(DisposalHelper.DISPOSED);
            try {
                onComplete.run();
            } catch (Throwable e) {
                FatalErrors.rethrowIfFatal(e);
                // There is no one left to tell after completion, so a failure goes to the global
                // hook.
                ErrorHooks.onError(e);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        if (!isDisposed()) {
            lazySet(DisposalHelper.DISPOSED);
            try {
                onError.accept(e);
            } catch (Throwable ex) {
                FatalErrors.rethrowIfFatal(ex);
                // Both the original error and the callback's failure are kept in one exception.
                ErrorHooks.onError(new CombinedException(e, ex));
            }
        }
    }
}
