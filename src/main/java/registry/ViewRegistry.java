package registry;

import java.lang.ref.WeakReference;

/**
 * Remembers the login view shown last, so the register and reset-password screens can return to
 * the activity that hosts it.
 */
public class ViewRegistry {
    private static final ViewRegistry instance = new ViewRegistry();
    private WeakReference<ParentClassProvider> current = new WeakReference<>(null);

    public static ViewRegistry getInstance() {
        return instance;
    }

    public void register(ParentClassProvider provider) {
        current = new WeakReference<>(provider);
    }

    public ParentClassProvider getCurrent() {
        return current.get();
    }
}
