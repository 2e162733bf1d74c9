/*
 * Opens the shared country picker when the country button is tapped. Each tap registers a fresh
 * selection callback, so the chosen country is written back to the edit screen and shown on the
 * button.
 */
package com.cyvavo.lozlife.me;

import android.view.View;
import android.widget.Button;

import com.cyvavo.countrylibrary.CountryPricker;

class CountryClickListener implements View.OnClickListener {

    final MeEditActivity activity;

    final CountryPricker pricker;

    final Button button;

    CountryClickListener(final MeEditActivity activity, final CountryPricker pricker, final Button button) {

        this.activity = activity;
        this.pricker = pricker;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        pricker.setOnCountrySelectLister(new CountrySelectedListener(this));
        pricker.show(true);
    }
}
