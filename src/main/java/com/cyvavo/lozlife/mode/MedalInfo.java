/*
 * Describes one medal as read from JSON: its id, name, description and image URL, a percent kept
 * as text, a reach number and the products linked to it. Every field is bound to its annotated key
 * and has a plain getter and setter. The class is not Parcelable itself, though each linked
 * MProductInfo is.
 */
package com.cyvavo.lozlife.mode;

import org.codehaus.jackson.annotate.JsonProperty;

public class MedalInfo {
    @JsonProperty("MedalDesc")
    private String medalDesc;
    @JsonProperty("MedalId")
    private int medalId;
    @JsonProperty("MedalName")
    private String medalName;
    /**
     * Stored as the text received, so any number parsing or formatting is left to callers.
     */
    @JsonProperty("MedalPercent")
    private String medalPercent;
    /**
     * Each element is built with MProductInfo's own key bindings; the array stays null when the
     * key is absent.
     */
    @JsonProperty("MedalProducts")
    private MProductInfo[] medalProducts;
    @JsonProperty("MedalReachNum")
    private int medalReachNum;
    @JsonProperty("MedalUrl")
    private String medalUrl;

    public String getMedalDesc() {
        return medalDesc;
    }

    public int getMedalId() {
        return medalId;
    }

    public String getMedalName() {
        return medalName;
    }

    public String getMedalPercent() {
        return medalPercent;
    }

    public MProductInfo[] getMedalProducts() {
        return medalProducts;
    }

    public int getMedalReachNum() {
        return medalReachNum;
    }

    public String getMedalUrl() {
        return medalUrl;
    }

    public void setMedalDesc(String medalDesc) {
        this.medalDesc = medalDesc;
    }

    public void setMedalId(int medalId) {
        this.medalId = medalId;
    }

    public void setMedalName(String medalName) {
        this.medalName = medalName;
    }

    public void setMedalPercent(String medalPercent) {
        this.medalPercent = medalPercent;
    }

    public void setMedalProducts(MProductInfo[] medalProducts) {
        this.medalProducts = medalProducts;
    }

    public void setMedalReachNum(int medalReachNum) {
        this.medalReachNum = medalReachNum;
    }

    public void setMedalUrl(String medalUrl) {
        this.medalUrl = medalUrl;
    }
}
