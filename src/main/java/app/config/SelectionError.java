package app.config;

import android.content.Context;
import android.widget.Toast;

/**
 * 不能选择某一项的原因。
 */
public class SelectionError {

	private final String message;

	public SelectionError(String message) {
		this.message = message;
	}

	/** A null error means there is nothing to show. */
	public static void handle(Context context, SelectionError error) {
		if (error != null) {
			Toast.makeText(context, error.message, Toast.LENGTH_SHORT).show();
		}
	}
}
