/*
 * Feeds the country wheel with the list that CountryTool.GetAllCountry loads once, in the
 * constructor. Each row is a country_item_view holding a flag image and the country name.
 * CountryPricker uses getCountry and getContryByShortName to turn a wheel position or a short name
 * into a Country.
 */
package com.cyvavo.countrylibrary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvavo.countrylibrary.adapter.AbstractWheelAdapter;

public class CountryWheelAdapter extends AbstractWheelAdapter {

	private CountryArray _Countrys = null;
	
	protected Context _Context;
	protected LayoutInflater _Inflater;

	public CountryWheelAdapter(Context context) {
		this._Countrys = CountryTool.GetAllCountry(context);
		this._Context = context;
		this._Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Scans the array linearly with a case-sensitive equals, so "cn" does not match "CN". It
	 * returns a new default Country, never null, when the list is missing or nothing matches.
	 */
	public Country getContryByShortName(String shortName) {
		if ((this._Countrys == null) || (this._Countrys.getArray() == null)) {
			return new Country();
		} else {
			Country[] localCountryInfo = _Countrys.getArray();
			int i = localCountryInfo.length;
			for (int j = 0;; j++) {
				if (j >= i)
					break;
				Country countryInfo = localCountryInfo[j];
				if (countryInfo.getShortName().equals(shortName))
					return countryInfo;
			}
			return new Country();
		}
	}

	/**
	 * Positions at or past the array length give null instead of throwing.
	 */
	public Country getCountry(int position) {
		if (position >= this._Countrys.getArray().length) {
			return null;
		} else {
			return this._Countrys.getArray()[position];
		}
	}

	@Override
	public View getItem(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled row is reused when one is given; otherwise a new one is inflated with no
		// parent.
		if (view == null) {
			view = _Inflater.inflate(R.layout.country_item_view, null);
		}

		Country currentCountry = this._Countrys.getArray()[position];
		ImageView flagImage = (ImageView) view.findViewById(R.id.country_item_flag);

		flagImage.setImageResource(currentCountry.getFlagId());
		TextView countryNameView = (TextView) view.findViewById(R.id.country_item_name);
		countryNameView.setText(currentCountry.getName());
		return view;
	}

	@Override
	public int getItemsCount() {
		// The wheel's item count is the array length; the JSON Count field is ignored.
		return this._Countrys.getArray().length;
	}

}
