/*
 * Hosts two child pages switched by a RadioGroup: selecting a button looks up or lazily creates a
 * video fragment, caches it by button id and swaps it into the container through the child
 * FragmentManager. The checkedId field remembers the last selection, so a re-created view
 * re-selects the same page. The prev and next methods move between the two buttons by checking the
 * group, which runs the same listener. Activity results are passed on to whichever child currently
 * sits in the container.
 */
package app.feed2;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cyvavo.lozlife.R;

import java.util.HashMap;
import java.util.Map;

import app.video.VideoListFragment;
import app.video.WaterfallVideoFragment;
import base.BaseFragment;
import app.circle.adapter.AddedStateChecker;

/**
 * 详细描述： 首页，客户、商家入口
 */
public class HomeTabFragment extends BaseFragment implements AddedStateChecker {
    private RadioGroup radioGroup = null;

    private View rootView = null;

    private FragmentManager childFragmentManager = null;

    /**
     * Keyed by radio button id, so each page is created once and the same instance is reused
     * across tab switches and view re-creations.
     */
    private Map<Integer, Fragment> fragmentCache = new HashMap<>();
    /**
     * Starts on the customer page and is updated by the listener on every switch, so initViews can
     * restore the last page shown.
     */
    private int checkedId = R.id.page_customer;

    /**
     * 初始化界面
     */
    private void initViews(final LayoutInflater inflater, View rootView) {
        // The child manager nests the pages in this fragment's lifecycle instead of the
        // activity's.
        childFragmentManager = getChildFragmentManager();

        // 标签页
        radioGroup = (RadioGroup) rootView.findViewById(R.id.sort_channel);
        // The listener is removed before clearCheck so that clearing does not run the switch logic
        // with no button selected.
        radioGroup.setOnCheckedChangeListener(null);
        // Clearing makes the check at the end of initViews a real change, because RadioGroup
        // ignores a check of the id that is already checked and would not fire the new listener.
        radioGroup.clearCheck();
        radioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        Fragment fragment = null;
                        // An id that is neither page leaves fragment null, so no transaction runs,
                        // but that id is still recorded below.
                        if (fragmentCache.containsKey(checkedId)) {
                            fragment = fragmentCache.get(checkedId);
                        } else {
                            if (checkedId == R.id.page_customer) {
                                fragment = new WaterfallVideoFragment(getActivity());
                                fragmentCache.put(checkedId, fragment);
                            } else if (checkedId == R.id.page_company) {
                                fragment = new VideoListFragment(getActivity());
                                fragmentCache.put(checkedId, fragment);
                            }
                        }

                        if (fragment != null) {
                            childFragmentManager
                                    .beginTransaction()
                                    .replace(R.id.id_fragment_container,
                                            fragment).commit();
                        }
                        // The qualified name is needed because the callback parameter shadows the
                        // field.
                        HomeTabFragment.this.checkedId = checkedId;
                    }

                });

        radioGroup.check(checkedId);
    }

    /**
     * Moves only from the customer page to the company page; from the company page it returns
     * false. A value of 0 marks "no move", since generated resource ids are positive. Checking the
     * button fires the listener, which swaps the page and updates checkedId.
     */
    @Override
    public boolean selectPrevTab(){
        int companyId = 0;
        if (checkedId == R.id.page_customer){
            companyId = R.id.page_company;
        }

        if (companyId > 0){
            radioGroup.check(companyId);
            return true;
        }
        return false;
    }

    /**
     * The mirror of selectPrevTab: moves only from the company page back to the customer page,
     * otherwise returns false.
     */
    @Override
    public boolean selectNextTab(){
        int customerId = 0;
        if (checkedId == R.id.page_company){
            customerId = R.id.page_customer;
        }

        if (customerId > 0){
            radioGroup.check(customerId);
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any exception while forwarding is swallowed, so delivering a result here never throws.
        try {
            Fragment fragment = childFragmentManager
                    .findFragmentById(R.id.id_fragment_container);
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is inflated once and kept; on later calls it is detached from its old
        // parent first, because a view can have only one parent. initViews runs every time, so the
        // listener and the saved selection are bound again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_video, null);
        }

        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        initViews(inflater, rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
