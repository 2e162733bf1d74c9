/*
 * Jackson target for a location result that pairs a nested AddressComponent with an integer
 * cityCode; each stays null or 0 when its key is absent.
 */
package com.cyvavo.lozlife.mode;

import org.codehaus.jackson.annotate.JsonProperty;

public class LocationAndAddress {

    @JsonProperty("addressComponent")
    private AddressComponent addressComponent;
    @JsonProperty("cityCode")
    private int cityCode;

    public AddressComponent getAddressComponent() {
        return addressComponent;
    }

    public int getCityCode() {
        return cityCode;
    }

    public void setAddressComponent(AddressComponent addressComponent) {
        this.addressComponent = addressComponent;
    }

    public void setCityCode(int cityCode) {
        this.cityCode = cityCode;
    }

}
