/*
 * Wraps a float callback in an abstract action whose package-private constructor leaves create as
 * the only way to get an instance from outside the package. The single implementation keeps only
 * the second value and hands it to the callback on each apply call. In that implementation, reset
 * and setState do nothing and isDone returns false.
 */
package ui.compat;

public abstract class DeferredFloatAction {
    DeferredFloatAction() {
    }

    public static final DeferredFloatAction create(float value0, float value1, FloatCallback callback) {
        return new Impl(value0, value1, callback);
    }

    public abstract void reset();

    public abstract boolean isDone();

    public abstract void setState(int value);

    public abstract void apply();

    private static class Impl extends DeferredFloatAction {
        private final FloatCallback callback;
        private final float value;

        public Impl(float value0, float value, FloatCallback callback) {
            this.callback = callback;
            this.value = value;
        }

        @Override
        public void reset() {

        }

        @Override
        public boolean isDone() {
            return false;
        }

        @Override
        public void setState(int state) {

        }

        @Override
        public void apply() {
            // The callback is not checked for null, so a null passed to create fails only when
            // apply runs.
            callback.onValue(this.value);
        }
    }

    public interface FloatCallback {
        public void onValue(float number);
    }
}
