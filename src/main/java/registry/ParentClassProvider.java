package registry;

/**
 * A view that knows the activity class it is shown in.
 */
public interface ParentClassProvider {
    Class getParentClass();
}
