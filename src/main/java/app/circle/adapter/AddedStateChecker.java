/*
 * Lets the adapter's tasks ask whether their host is still attached.
 */
package app.circle.adapter;

public interface AddedStateChecker
{
    public boolean isAdded();
}
