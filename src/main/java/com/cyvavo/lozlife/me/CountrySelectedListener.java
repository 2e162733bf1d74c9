/*
 * Receives the country chosen in the picker and stores it as the activity's current country, which
 * the save flow later reads for its short name. It also puts the country's name on the button.
 */
package com.cyvavo.lozlife.me;

import com.cyvavo.countrylibrary.Country;
import com.cyvavo.countrylibrary.OnCountrySelectLister;

class CountrySelectedListener implements OnCountrySelectLister {

    final CountryClickListener listener;

    CountrySelectedListener(CountryClickListener listener) {

        this.listener = listener;
    }

    @Override
    public void OnCountrySelected(Country country) {
        this.listener.activity.country = country;
        this.listener.button.setText(this.listener.activity.country.getName());
    }
}
