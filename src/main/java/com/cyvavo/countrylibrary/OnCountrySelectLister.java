/*
 * Callback that CountryPricker invokes with the country chosen on the wheel when "set" is pressed.
 */
package com.cyvavo.countrylibrary;

public abstract interface OnCountrySelectLister
{
  public abstract void OnCountrySelected(Country country);
}
