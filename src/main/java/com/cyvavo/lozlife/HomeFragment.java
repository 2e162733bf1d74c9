/*
 * Home tab bar whose radio buttons load five feed fragments into id_fragment_container, creating
 * each on first selection and caching it in fragments by radio id. The root view is inflated once,
 * and each onCreateView rebuilds the listener and re-checks checkedId so the remembered tab is
 * shown again. Tab stepping walks page_new, page_bast, page_video, page_ideas, page_life, and on
 * page_video lets the nested HomeTabFragment step its own tabs first.
 */
package com.cyvavo.lozlife;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.feed2.HomeFeedFragment;
import app.feed2.HomeTabFragment;
import app.feed2.IdeasListFragment;
import app.feed2.PostListFragment;

import base.BaseFragment;

import java.util.HashMap;
import java.util.Map;

public class HomeFragment extends BaseFragment {
	private RadioGroup sortChannel;
	private View rootView;
	private FragmentManager fragmentManager;
	private Map<Integer, Fragment> fragments;
	private int checkedId;

	public HomeFragment() {
		super();
		sortChannel = null;
		rootView = null;
		fragmentManager = null;
		fragments = new HashMap<Integer, Fragment>();
		// Starts on page_new, so the first view shows PostListFragment.
		checkedId = R.id.page_new;
	}

	private void initViews(LayoutInflater inflater, View view) {
		fragmentManager = this.getChildFragmentManager();
		sortChannel = (RadioGroup) view.findViewById(R.id.sort_channel);
		// The old listener is removed first because clearCheck would call it with -1 and overwrite
		// checkedId; clearing also makes the check below fire the new listener, which puts the
		// remembered fragment back.
		sortChannel.setOnCheckedChangeListener(null);
		sortChannel.clearCheck();
		sortChannel
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int id) {
						// 在每次选择完RadioButton后动态加载不同的fragment到Activity当中
						Fragment fragment = null;
						if (fragments.containsKey(id)) {
							fragment = fragments.get(id);
						} else if (id == R.id.page_new) {
							fragment = new PostListFragment();
							fragments.put(id, fragment);
						} else if (id == R.id.page_bast) {
							fragment = new app.feed2.HomeFragment();
							fragments.put(id, fragment);
						} else if (id == R.id.page_video) {
							fragment = new HomeTabFragment();
							fragments.put(id, fragment);
						} else if (id == R.id.page_ideas) {
							fragment = new IdeasListFragment();
							fragments.put(id, fragment);
						} else if (id == R.id.page_life) {
							fragment = new HomeFeedFragment();
							fragments.put(id, fragment);
						}
						
						if (fragment != null) {
							fragmentManager.beginTransaction()
									.replace(R.id.id_fragment_container, fragment).commit();
						}
						checkedId = id;
					}
				});
		sortChannel.check(checkedId);
	}
	
	@Override
	public boolean selectPrevTab() {
		int nextTab = 0;
		if (checkedId == R.id.page_new){
			nextTab = R.id.page_bast;
		} else if (checkedId == R.id.page_bast) {
			nextTab = R.id.page_video;
		} else if (checkedId == R.id.page_video) {
			// let the nested tabs move first
			try {
				// If the nested fragment is missing or not a BaseFragment, the exception is
				// ignored; that case and a false result both fall through to page_ideas.
				BaseFragment fragment = (BaseFragment) fragments.get(checkedId);
				if (fragment.selectPrevTab()) {
					return true;
				}
			} catch (Exception e) {
			}
			nextTab = R.id.page_ideas;
		} else if (checkedId == R.id.page_ideas) {
			nextTab = R.id.page_life;
		} 
		// Example: checkedId page_life matches no branch, so nextTab stays 0 and false is
		// returned.
		if (nextTab > 0) {
			sortChannel.check(nextTab);
			return true;
		}
		return false;
	}
	
	@Override
	public boolean selectNextTab() {
		int nextTab = 0;
		if (checkedId == R.id.page_life) {
			nextTab = R.id.page_ideas;
		} else if (checkedId == R.id.page_ideas) {
			nextTab = R.id.page_video;
		} else if (checkedId == R.id.page_video) {
			// let the nested tabs move first
			try {
				// Same delegation in the other direction; on a false result or any exception the
				// outer bar moves to page_bast.
				BaseFragment fragment = (BaseFragment) fragments.get(checkedId);
				if (fragment.selectNextTab()) {
					return true;
				}
			} catch (Exception e) {
			}
			nextTab = R.id.page_bast;
		} else if (checkedId == R.id.page_bast) {
			nextTab = R.id.page_new;
		} 
		if (nextTab > 0) {
			sortChannel.check(nextTab);
			return true;
		}
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Forwards to the child now in the container; exceptions, such as a null
			// fragmentManager before the first view, are ignored.
			Fragment fragment = fragmentManager
					.findFragmentById(R.id.id_fragment_container);
			if(fragment != null){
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
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.activity_home, null);
		}

		// The reused view is detached from its previous parent, since a view can be attached to
		// only one parent.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		initViews(inflater, rootView);
		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
