/*
 * Lets the user pick a country from a wheel, shown either as a full-screen AlertDialog or as a
 * PopupWindow. Both inflate the country_picker layout and share the single CountryWheelAdapter
 * built in the constructor. In both, the "set" button closes the picker, then reads the wheel's
 * current row and hands that Country to OnCountrySelectLister. "cancel" just closes it. The see
 * flag records whether a picker is open, and isSee reports it only through the popup window.
 */
package com.cyvavo.countrylibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.cyvavo.countrylibrary.widget.WheelView;

public class CountryPricker {
	/**
	 * This index is returned by getLocalizationCountry. Both show methods also start the wheel at
	 * position 39.
	 */
	public final int DEFAULT_COUNTRY_INDEX = 39;

	private CountryWheelAdapter adapter = null;

	private Context context = null;

	private LayoutInflater inflater = null;

	private OnCountrySelectLister onCountrySelectLister = null;

	private PopupWindow menuWindow;

	/**
	 * Set when either picker opens. It is cleared by the dialog's buttons and outside touch, or by
	 * the popup's dismiss listener.
	 */
	private boolean see = false;

	public CountryPricker(Context context) {
		adapter = new CountryWheelAdapter(context);
		this.context = context;
	}

	/**
	 * dialog.show() must come before the findViewById calls, because SelectDialog only sets its
	 * content view in onCreate, which runs during show. The window is stretched to full screen and
	 * uses the AnimBottom animation.
	 */
	private void showDialog(final Context context) {
		final SelectDialog dialog = new SelectDialog(context, R.style.dialog);
		dialog.show();
		this.see = true;
		Window window = dialog.getWindow();
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		window.setWindowAnimations(R.style.AnimBottom);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.alpha = 1.0f;
		window.setAttributes(wl);
		final WheelView wheel = (WheelView) window
				.findViewById(R.id.country_wheel);
		Button set = (Button) window.findViewById(R.id.set);
		set.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {

				dialog.cancel();

				if (onCountrySelectLister != null) {
					CountryWheelAdapter adapter = (CountryWheelAdapter) wheel
							.getViewAdapter();
					Country countryInfo = adapter.getCountry(wheel
							.getCurrentItem());
					onCountrySelectLister.OnCountrySelected(countryInfo);
				}
				see = false;
			}

		});

		Button cancel = (Button) window.findViewById(R.id.cancel);
		cancel.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
				see = false;
			}
		});
		LinearLayout view_none = (LinearLayout) window
				.findViewById(R.id.view_none);
		// Any touch on the area outside the picker cancels the dialog. Returning false leaves the
		// touch unconsumed.
		view_none.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				dialog.cancel();
				see = false;
				return false;
			}
		});

		wheel.setViewAdapter(adapter);
		wheel.setVisibleItems(5);
		wheel.setCurrentItem(39);
	}

	/**
	 * The inflater is created on first use. A fresh layout and PopupWindow are built on every
	 * call.
	 */
	private void showPopwindow(Context context) {
		if (inflater == null) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		View popView = inflater.inflate(R.layout.country_picker, null);
		final WheelView wheel = (WheelView) popView
				.findViewById(R.id.country_wheel);
		Button set = (Button) popView.findViewById(R.id.set);
		set.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				menuWindow.dismiss();

				if (onCountrySelectLister != null) {
					CountryWheelAdapter adapter = (CountryWheelAdapter) wheel
							.getViewAdapter();
					Country countryInfo = adapter.getCountry(wheel
							.getCurrentItem());
					onCountrySelectLister.OnCountrySelected(countryInfo);
				}
			}

		});

		Button cancel = (Button) popView.findViewById(R.id.cancel);
		cancel.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				menuWindow.dismiss();
			}
		});
		menuWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		menuWindow.setFocusable(true);
		// A focusable popup with a background drawable set is the usual Android way to let the
		// back key and outside touches dismiss it.
		menuWindow.setBackgroundDrawable(new BitmapDrawable());
		menuWindow.showAtLocation(popView, Gravity.CENTER, 0, 0);

		// Every way of closing the popup, including the set and cancel buttons, ends up here and
		// clears both menuWindow and see.
		PopupWindow.OnDismissListener mPopuWindowDismiss = new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				menuWindow = null;
				see = false;
			}
		};
		menuWindow.setOnDismissListener(mPopuWindowDismiss);
		wheel.setViewAdapter(adapter);
		wheel.setVisibleItems(5);
		wheel.setCurrentItem(39);
		this.see = true;
	}

	private class SelectDialog extends AlertDialog {

		public SelectDialog(Context context) {
			super(context);
		}

		public SelectDialog(Context context, int theme) {
			super(context, theme);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.country_picker);
		}
	}

	/**
	 * The adapter is created in the constructor, so the lookup is normally delegated. A new
	 * default Country is returned only if the adapter is absent.
	 */
	public Country getContryByShortName(String shortName) {
		if (adapter == null) {
			return new Country();
		} else {
			Country country = adapter.getContryByShortName(shortName);
			return country;
		}
	}

	/**
	 * Returns null when the list has 39 or fewer entries, because getCountry returns null past the
	 * end.
	 */
	public Country getLocalizationCountry() {
		return adapter.getCountry(DEFAULT_COUNTRY_INDEX);
	}

	/**
	 * True only while a popup window exists, is showing and see is set. The dialog path never
	 * assigns menuWindow, so an open dialog is not reported here.
	 */
	public boolean isSee() {
		if (this.menuWindow != null) {
			if (!this.menuWindow.isShowing()) {
				return false;
			} else {
				return this.see;
			}
		} else {
			return false;
		}
	}

	public void setOnCountrySelectLister(
			OnCountrySelectLister onCountrySelectLister) {
		this.onCountrySelectLister = onCountrySelectLister;
	}

	public void show(boolean isDialog) {
		if (isDialog) {
			showDialog(context);
		} else {
			showPopwindow(context);
		}
	}

}
