/*
 * Carries one parts product as decoded from JSON by Jackson, with each field bound to its server
 * key by the annotation rather than by the field's own name. Unlike the order detail it is not
 * Parcelable, so it cannot be put into an Intent or Bundle as is. The getters and setters only
 * store and return values, with no checks.
 */
package com.cyvavo.lozlife.mode;

import org.codehaus.jackson.annotate.JsonProperty;

public class PartsProduct {
    @JsonProperty("ProductCreateTime")
    private String productCreateTime;
    @JsonProperty("ProductId")
    private int productId;
    @JsonProperty("ProductImg")
    private String productImg;
    /**
     * The key is spelled with a capital NO, so renaming the field is harmless but changing the
     * annotation string breaks the mapping.
     */
    @JsonProperty("ProductNO")
    private String productNO;
    @JsonProperty("ProductName")
    private String productName;
    /**
     * Decoded as a float, so a count such as 3 comes back as 3.0 and fractional values from the
     * server are kept.
     */
    @JsonProperty("ProductPieces")
    private float productPieces;
    @JsonProperty("ProductSize")
    private String productSize;
    @JsonProperty("ProductType")
    private int productType;

    public String getProductCreateTime() {
        return productCreateTime;
    }

    public int getProductId() {
        return productId;
    }

    public String getProductImg() {
        return productImg;
    }

    public String getProductNO() {
        return productNO;
    }

    public String getProductName() {
        return productName;
    }

    public float getProductPieces() {
        return productPieces;
    }

    public String getProductSize() {
        return productSize;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductCreateTime(String productCreateTime) {
        this.productCreateTime = productCreateTime;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setProductImg(String productImg) {
        this.productImg = productImg;
    }

    public void setProductNO(String productNO) {
        this.productNO = productNO;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductPieces(float productPieces) {
        this.productPieces = productPieces;
    }

    public void setProductSize(String productSize) {
        this.productSize = productSize;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }
}
