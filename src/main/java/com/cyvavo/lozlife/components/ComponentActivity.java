/*
 * Shows two order lists as swipeable pages, with a radio-button tab bar kept in step with the
 * pager in both directions. Tapping a tab moves the pager, and swiping a page checks the matching
 * tab through onPageSelected. The fragments list fixes the page order: parts orders at 0,
 * component orders at 1. onActivityResult casts by those positions, so it depends on that order.
 * The add button starts PartsSearchActivity with request code 156, and the returned "who" extra
 * picks which list refreshes.
 */
package com.cyvavo.lozlife.components;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cyvavo.lozlife.BaseFragmentActivity;
import com.cyvavo.lozlife.R;

import app.circle.adapter.TabPagerAdapter;
import app.order.ComponentOrderFragment;
import app.order.PartsOrderFragment;

import java.util.ArrayList;
import java.util.List;

public class ComponentActivity extends BaseFragmentActivity implements
		ViewPager.OnPageChangeListener {

	private RadioGroup channelGroup = null;
	private ViewPager viewPager;

	/**
	 * Assumes each child of channelGroup is a RadioButton laid out in page order, and that index
	 * is in range.
	 */
	private void selectTab(int index) {
		RadioButton channelItem = (RadioButton) channelGroup.getChildAt(index);
		channelItem.setChecked(true);
	}

	/**
	 * Index 0 holds the PartsOrderFragment and index 1 the ComponentOrderFragment; the casts in
	 * onActivityResult depend on this order.
	 */
	private List<Fragment> fragments;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent pData) {
		super.onActivityResult(requestCode, resultCode, pData);
		// Codes 151 and 152 act on the component list at index 1, and 155 acts on the parts list
		// at index 0; every branch also needs RESULT_OK.
		if (requestCode == 151 && resultCode == RESULT_OK) {
			// A missing "delete_id" extra reads as 0, which is still passed on to removeOrder.
			int deleteId = pData.getIntExtra("delete_id", 0);
			((ComponentOrderFragment) fragments.get(1)).removeOrder(deleteId);
		} else if (requestCode == 152 && resultCode == RESULT_OK) {
			((ComponentOrderFragment) fragments.get(1)).refreshList();
		} else if (requestCode == 155 && resultCode == RESULT_OK) {
			int deleteId = pData.getIntExtra("delete_id", 0);
			((PartsOrderFragment) fragments.get(0)).removeOrder(deleteId);
		} else if (requestCode == 156 && resultCode == RESULT_OK) {
			// "who" names the list that changed: 157 refreshes the parts list and 152 the
			// component list. For example, ComponentOrderAddActivity returns who=152 after a
			// successful submit; any other value refreshes nothing.
			int who = pData.getIntExtra("who", 0);
			if (who == 157) {
				((PartsOrderFragment) fragments.get(0)).refreshList();
			} else if (who == 152) {
				((ComponentOrderFragment) fragments.get(1)).refreshList();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_component);

		ImageButton backButton = (ImageButton) findViewById(R.id.back_bt);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = getIntent();
				// Back hands the launching intent back with RESULT_CANCELED.
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		});

		ImageButton addButton = (ImageButton) findViewById(R.id.menu_add);
		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ComponentActivity.this,
						PartsSearchActivity.class);
				// The result for 156 comes back to the who-based branch of onActivityResult.
				ComponentActivity.this.startActivityForResult(intent, 156);
			}
		});

		channelGroup = (RadioGroup) findViewById(R.id.component_channel);

		viewPager = (ViewPager) findViewById(R.id.vpNewsList);
		// Page changes reach onPageSelected below, which checks the matching tab.
		viewPager.setOnPageChangeListener(this);

		RadioButton sendButton = (RadioButton) findViewById(R.id.radioButton);
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the first tab moves the pager to page 0; the page change then re-checks
				// this tab through onPageSelected.
				viewPager.setCurrentItem(0);
			}
		});

		RadioButton recevButton = (RadioButton) findViewById(R.id.radioButton2);
		recevButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
			}
		});

		fragments = new ArrayList<Fragment>();
		fragments.add(new PartsOrderFragment());
		fragments.add(new ComponentOrderFragment());

		// The adapter gets the same list instance, so page positions match fragment indices.
		TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
		// Before the adapter is set the pager has no pages, so the default tab is selected only
		// after this line.
		viewPager.setAdapter(adapter);

		// 选择默认Channel
		selectTab(0);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the tab bar in step when the user swipes.
		selectTab(position);
		viewPager.setCurrentItem(position);
	}
}
