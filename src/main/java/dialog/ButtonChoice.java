/*
 * Selects which of a dialog's two buttons are shown: ok only, cancel only, or both.
 */
package dialog;

public enum ButtonChoice {
    YES,
    NO,
    YESNO
}
