package app.circle.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public TabPagerAdapter(FragmentManager fm,
                           List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int arg0) {
        // The modulo keeps any index inside the list: with 3 fragments, index 4 returns fragment
        // 1.
        return fragments.get(arg0 % fragments.size());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // After the activity is re-created the fragment manager hands back the restored page, not
        // the list's new one; the list takes it, so callers reach the page that is shown.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.set(position, fragment);
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE: pages are recreated on every data change
        return -2;
    }

}
