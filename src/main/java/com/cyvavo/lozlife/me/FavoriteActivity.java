/*
 * Shows two fragment pages in a ViewPager, CollectionFragment at index 0 and FavoriteListFragment
 * at index 1, with radio buttons that mirror the pages. Clicking a button moves the pager. Swiping
 * calls onPageSelected, which checks the matching button, so tab order and page order must match.
 * Successful results for request codes 403 and 1000 are routed to the fragment at the matching
 * index.
 */
package com.cyvavo.lozlife.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.circle.adapter.TabPagerAdapter;
import app.fragments.CollectionFragment;
import app.fragments.FavoriteListFragment;

import com.cyvavo.lozlife.BaseFragmentActivity;
import com.cyvavo.lozlife.R;

import java.util.ArrayList;
import java.util.List;

public class FavoriteActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener {
	
	private RadioGroup tabGroup = null;
	
	private List<Fragment>fragments;
	
	/**
	 * The index is a child position in the radio group. Each child must be a RadioButton, or the
	 * cast fails.
	 */
	private void selectTab(int index) {
		View child = tabGroup.getChildAt(index);
		RadioButton tabButton = (RadioButton)child;
		tabButton.setChecked(true);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Results other than RESULT_OK are ignored for both request codes.
		if(resultCode == RESULT_OK) {
			// A successful 403 result makes the favorites list at index 1 run its refresh again
			// through scheduleInitialRefresh.
			if(requestCode == 403) {
				if(fragments != null && fragments.size() > 0) {
					FavoriteListFragment favoriteListFragment = (FavoriteListFragment)this.fragments.get(1);
					favoriteListFragment.scheduleInitialRefresh();
				}
			}  else if(requestCode == 1000) {
				if(fragments != null && fragments.size() > 0) {
					CollectionFragment collectionFragment = (CollectionFragment)fragments.get(0);
					collectionFragment.onActivityResult(requestCode, resultCode, data);
				}
			}
		}
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite);
		
		ImageButton backButton = (ImageButton) this.findViewById(R.id.back_bt);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = getIntent();
				setResult(Activity.RESULT_CANCELED, intent);
				finish();
			}
		});
		
		tabGroup = (RadioGroup)this.findViewById(R.id.sort_channel);
		
		final ViewPager viewPager = (ViewPager)this.findViewById(R.id.vpNewsList);
		viewPager.setOnPageChangeListener(this);
		
		RadioButton tabButton = (RadioButton)this.findViewById(R.id.radioButton);
		tabButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0);
			}
		});
		
		tabButton = (RadioButton)this.findViewById(R.id.radioButton2);
		tabButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
			}
		});
		
		// This order fixes the page indexes that onActivityResult and the tab click handlers
		// depend on.
		fragments = new ArrayList<Fragment>();
		
		fragments.add(new CollectionFragment());
		fragments.add(new FavoriteListFragment());
		
		TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(adapter);
		
		// Checks the first tab so it matches the pager's starting page 0.
		this.selectTab(0);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		selectTab(position);
	}
}
