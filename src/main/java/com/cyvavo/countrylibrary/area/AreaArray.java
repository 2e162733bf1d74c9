/*
 * Holds the parsed province list and maps a province, city and area name triple to that area's
 * code by nested case-insensitive name searches.
 */
package com.cyvavo.countrylibrary.area;

import org.codehaus.jackson.annotate.JsonProperty;

public class AreaArray {
    @JsonProperty("PlaceList")
	private Province[] array;

	public Province[] getArray() {
		return array;
	}

    /**
     * Returns -2 when the matched province has no city list, -3 when the matched city has no area
     * list or no area matches, -1 when no province and city pair matches, and 0 when there is no
     * province array.
     */
    public int getDistrictId(String provinceName, String cityName, String areaName) {
        Province[] provinces=getArray();
        if(provinces!=null) {
            for (Province province : getArray()) {
                if (province.getName().equalsIgnoreCase(provinceName)) {
                    if (province.getCitys() == null) return -2;
                    for (City city : province.getCitys()) {
                        if (city.getName().equalsIgnoreCase(cityName)) {
                            if (city.getAreas() == null) return -3;
                            for (Area area : city.getAreas()) {
                                if (area.getName().equalsIgnoreCase(areaName)) {
                                    return area.getCode();
                                }
                            }
                            return -3;
                        }
                    }
                }
            }
            return -1;
        }else {
            return 0;
        }
    }

	public void setArray(Province[] array) {
		this.array = array;
	}
}
