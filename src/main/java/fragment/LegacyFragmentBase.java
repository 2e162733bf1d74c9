package fragment;

import android.app.Fragment;

/**
 * Base of fragments hosted by the framework (non-androidx) fragment manager.
 */
public class LegacyFragmentBase extends Fragment {
}
