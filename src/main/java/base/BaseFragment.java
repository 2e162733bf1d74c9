package base;

import androidx.fragment.app.Fragment;

/**
 * Base of the tab and list fragments. A fragment with tabs of its own moves to the neighbouring
 * tab in selectPrevTab/selectNextTab and returns false when it has none left; refresh reloads
 * what the fragment shows.
 */
public class BaseFragment extends Fragment {

    public boolean selectPrevTab() {
        return false;
    }

    public boolean selectNextTab() {
        return false;
    }

    public void refresh() {
        refreshData();
    }

    public void refreshData() {
    }
}
