/*
 * Shows a LoginView while DataManager reports no login, and otherwise a radio-button tab bar that
 * swaps PostListFragment, IdeasListFragment or VideoFollowFragment into id_fragment_container. The
 * root view is inflated once and reused, and initViews installs the tab listener only on its
 * first, isFirst pass. Child fragments are cached by radio id, and checkedId tracks the shown tab
 * for login, tab stepping and activity results.
 */
package com.cyvavo.lozlife;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.feed.IdeasListFragment;
import app.feed.PostListFragment;
import app.feed.VideoFollowFragment;

import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.mode.UserInfo;
import com.cyvavo.lozlife.views.LoginView;

import base.BaseFragment;

import java.util.HashMap;
import java.util.Map;

public class FollowFragment extends BaseFragment {
	private RadioGroup sortChannel;
	private View rootView;
	private FragmentManager fragmentManager;
	/**
	 * Cache of child fragments keyed by radio button id, so returning to a tab reuses its
	 * instance.
	 */
	private Map<Integer, Fragment> fragments;
	/**
	 * Radio id of the current tab; 0 means no tab has been chosen yet.
	 */
	private int checkedId;
	private LoginView loginView;
	private LinearLayout pageView;

	public FollowFragment() {
		super();
		sortChannel = null;
		rootView = null;
		fragmentManager = null;
		fragments = new HashMap<Integer, Fragment>();
		checkedId = 0;
		loginView = null;
		pageView = null;
	}

	private void initViews(boolean isFirst, LayoutInflater inflater, View view) {
		loginView = (LoginView) view.findViewById(R.id.login_view);
		loginView.setParentActivity(getActivity());
		pageView = (LinearLayout) view.findViewById(R.id.page_view);
		if (DataManager.Ins().isLogin()){
			loginView.setVisibility(View.GONE);
			pageView.setVisibility(View.VISIBLE);
		} else {
			loginView.setVisibility(View.VISIBLE);
			pageView.setVisibility(View.GONE);
		}
		loginView.setOnLoginListener(new LoginView.OnLoginListener() {
			@Override
			public void onLogin(UserInfo mUser) {
				loginView.setVisibility(View.GONE);
				pageView.setVisibility(View.VISIBLE);
				// With a tab already chosen, its fragment is refreshed by calling onResume
				// directly, and any failure is ignored; otherwise checking page_topic fires the
				// tab listener, which builds PostListFragment.
				if(checkedId != 0){
					try {
						BaseFragment fragment = (BaseFragment)fragmentManager.findFragmentById(R.id.id_fragment_container);
						fragment.onResume();
					} catch (Exception e) {
					}
				} else 
				{
					checkedId = R.id.page_topic;
					sortChannel.check(checkedId);
				}
			}});

		fragmentManager = this.getChildFragmentManager();
		sortChannel = (RadioGroup) view.findViewById(R.id.sort_channel);
		if(isFirst){
			// Cleared before the listener is attached, so this reset doesn't run the tab callback.
			sortChannel.clearCheck();
			sortChannel
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group, int id) {
							// Checks made while logged out are ignored, leaving checkedId
							// unchanged.
							if(!DataManager.Ins().isLogin()) {
								return;
							}
							// 在每次选择完RadioButton后动态加载不同的fragment到Activity当中
							Fragment fragment = null;
							if (fragments.containsKey(id)) {
								fragment = fragments.get(id);
							} else if (id == R.id.page_topic) {
								fragment = new PostListFragment();
								fragments.put(id, fragment);
							} else if (id == R.id.page_ideas) {
								fragment = new IdeasListFragment();
								fragments.put(id, fragment);
							}  else if (id == R.id.page_video) {
								fragment = new VideoFollowFragment();
								fragments.put(id, fragment);
							} 
							
							if (fragment != null) {
								fragmentManager.beginTransaction()
										.replace(R.id.id_fragment_container, fragment).commit();
							}
							checkedId = id;
						}
					});
			if (DataManager.Ins().isLogin()){
				checkedId = R.id.page_topic;
			}
			
		}
		// A logged-in user always gets a tab; checking it runs the listener, which loads that
		// tab's fragment.
		if (DataManager.Ins().isLogin()){
			if (checkedId == 0){
				checkedId = R.id.page_topic;
			}
			sortChannel.check(checkedId);
		}
	}
	
	@Override
	public boolean selectPrevTab() {
		// Steps topic to ideas to video; from video, or with no tab chosen, nextTab stays 0 and
		// false is returned.
		int nextTab = 0;
		if (checkedId == R.id.page_topic) {
			nextTab = R.id.page_ideas;
		} else if (checkedId == R.id.page_ideas) {
			nextTab = R.id.page_video;
		} 
		if (nextTab > 0) {
			sortChannel.check(nextTab);
			return true;
		}
		return false;
	}
	
	@Override
	public boolean selectNextTab() {
		// Reverse of selectPrevTab: video to ideas to topic; from topic it returns false.
		int nextTab = 0;
		if (checkedId == R.id.page_video) {
			nextTab = R.id.page_ideas;
		} else if (checkedId == R.id.page_ideas) {
			nextTab = R.id.page_topic;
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
		// Forwards the result to the child now in the container; errors, for example
		// fragmentManager still null before the first initViews, are swallowed.
		try {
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
			rootView = inflater.inflate(R.layout.fragment_follow, null);
			initViews(true, inflater, rootView);
		}

		ViewGroup parent = (ViewGroup) rootView.getParent();
		// A view can have only one parent, so the kept view is detached from the old container
		// before being returned.
		if (parent != null) {
			parent.removeView(rootView);
		}

		initViews(false, inflater, rootView);
		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if(DataManager.Ins().isLogin()) {
			loginView.setVisibility(View.GONE);
			pageView.setVisibility(View.VISIBLE);
		} else {
			// When logged out the form is reset: the saved login name is refilled unless a
			// third-party login is set, and the password is cleared.
			if(DataManager.Ins().getConfig().isThirdLogin()) {
				loginView.setUserName("");
			} else {
				loginView.setUserName(DataManager.Ins().getConfig().getLoginName());
			}
			loginView.setPassword("");
			loginView.setVisibility(View.VISIBLE);
			pageView.setVisibility(View.GONE);
		}
	}

}
