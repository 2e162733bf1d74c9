/*
 * Installs a LengthFilter subclass that defers to the standard filter and shows the message
 * whenever that filter returns non-null. That happens when an insertion is trimmed or rejected to
 * keep maxLength; for example, with 10 allowed and 8 present, pasting 5 keeps 2 and shows the
 * toast.
 */
package dimen;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Limits an EditText to a number of characters and tells the user when input is cut.
 */
public class EditTextUtils {

    public static void limitLength(final Context context, EditText editText, final int maxLength, final String message) {
        // setFilters replaces any filters already on the field.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                CharSequence result = super.filter(source, start, end, dest, dstart, dend);
                if (result != null) {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
                return result;
            }
        }});
    }
}
