/*
 * Two outcomes a dialog reports to its ResultListener when one of its buttons is pressed.
 */
package dialog;

public enum Answer {
    YES,
    NO
}
