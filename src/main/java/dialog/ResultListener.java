/*
 * Callback for a dialog button press; in EditDialog its boolean return decides whether the dialog
 * closes.
 */
package dialog;

public interface ResultListener {
    public boolean onResult(Answer answer);
}
