/*
 * Picks the layout to inflate; TypedMessageDialog handles the plain values and TopToast handles
 * the Top_ values.
 */
package dialog;

public enum DialogType {
    Message,
    Warn,
    Alert,
    Error,
    Top_Error,
    Top_Message,
    Top_Warn
}
