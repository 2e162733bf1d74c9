package activity;

import android.app.Activity;

/**
 * Base of activities on the framework Activity rather than androidx.
 */
public class LegacyActivityBase extends Activity {
}
