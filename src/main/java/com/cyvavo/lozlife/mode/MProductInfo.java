/*
 * Describes one product as read from JSON and carries it between Android components as a
 * Parcelable. Jackson fills the private fields by the keys in their annotations, so renaming a
 * Java field leaves its JSON key unchanged. writeToParcel and the Parcel constructor must handle
 * the thirteen fields in the same order and with the same types, since a Parcel holds values
 * without names. CREATOR is the entry point Android uses to rebuild an instance, and it delegates
 * to that constructor.
 */
package com.cyvavo.lozlife.mode;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonProperty;

public class MProductInfo implements Parcelable {

    @JsonProperty("ProductId")
    private int productId;
    @JsonProperty("ProductName")
    private String productName;
    @JsonProperty("ProductNO")
    private String productNO;
    /**
     * A float, so it crosses the Parcel with writeFloat and readFloat and keeps only float
     * precision; a price of 19.99 is held as the nearest float value.
     */
    @JsonProperty("ProductSalePrice")
    private float productSalePrice;
    @JsonProperty("ProductFavoriteNum")
    private int productFavoriteNum;
    @JsonProperty("ProductLookNum")
    private int productLookNum;
    @JsonProperty("ProductScroe")
    private int productScroe;
    @JsonProperty("ProductDesc")
    private String productDesc;
    @JsonProperty("ProductContent")
    private String productContent;
    @JsonProperty("ProductIsNew")
    private boolean productIsNew;
    @JsonProperty("ProductAge")
    private String productAge;
    @JsonProperty("ProductIsScan")
    private boolean productIsScan;
    /**
     * Image URLs arrive as a JSON array; the Parcel copies them with writeStringArray and
     * createStringArray, and a null array comes back as null.
     */
    @JsonProperty("ProductImgURLs")
    private String[] productImgURLs;

    /**
     * Android calls createFromParcel to rebuild a product and newArray to allocate an array when
     * reading typed arrays of products.
     */
    public static final Creator<MProductInfo> CREATOR = new Creator<MProductInfo>() {
        @Override
        public MProductInfo createFromParcel(Parcel in) {
            return new MProductInfo(in);
        }

        @Override
        public MProductInfo[] newArray(int size) {
            return new MProductInfo[size];
        }
    };

    public int getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductNO() {
        return productNO;
    }

    public float getProductSalePrice() {
        return productSalePrice;
    }

    public int getProductFavoriteNum() {
        return productFavoriteNum;
    }

    public int getProductLookNum() {
        return productLookNum;
    }

    public int getProductScroe() {
        return productScroe;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductContent() {
        return productContent;
    }

    public String getProductAge() {
        return productAge;
    }

    public String[] getProductImgURLs() {
        return productImgURLs;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductNO(String productNO) {
        this.productNO = productNO;
    }

    public void setProductSalePrice(float productSalePrice) {
        this.productSalePrice = productSalePrice;
    }

    public void setProductFavoriteNum(int productFavoriteNum) {
        this.productFavoriteNum = productFavoriteNum;
    }

    public void setProductLookNum(int productLookNum) {
        this.productLookNum = productLookNum;
    }

    public void setProductScroe(int productScroe) {
        this.productScroe = productScroe;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductContent(String productContent) {
        this.productContent = productContent;
    }

    public void setProductAge(String productAge) {
        this.productAge = productAge;
    }

    public void setProductImgURLs(String[] productImgURLs) {
        this.productImgURLs = productImgURLs;
    }

    public boolean isProductIsNew() {
        return productIsNew;
    }

    public boolean isProductIsScan() {
        return productIsScan;
    }

    public void setProductIsNew(boolean productIsNew) {
        this.productIsNew = productIsNew;
    }

    public void setProductIsScan(boolean productIsScan) {
        this.productIsScan = productIsScan;
    }

    /**
     * Jackson needs this no-argument constructor to create the instance before it sets the fields.
     */
    public MProductInfo() {
    }

    /**
     * Reads values back in the exact order writeToParcel wrote them; a new field must be added at
     * the same position in both methods, otherwise every later value is read from the wrong slot.
     */
    protected MProductInfo(Parcel in) {
        productId = in.readInt();
        productName = in.readString();
        productNO = in.readString();
        productSalePrice = in.readFloat();
        productFavoriteNum = in.readInt();
        productLookNum = in.readInt();
        productScroe = in.readInt();
        productDesc = in.readString();
        productContent = in.readString();
        // Booleans travel as one byte, and any nonzero byte reads as true.
        productIsNew = in.readByte() != 0;
        productAge = in.readString();
        productIsScan = in.readByte() != 0;
        productImgURLs = in.createStringArray();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeInt(productId);
        dest.writeString(productName);
        dest.writeString(productNO);
        dest.writeFloat(productSalePrice);
        dest.writeInt(productFavoriteNum);
        dest.writeInt(productLookNum);
        dest.writeInt(productScroe);
        dest.writeString(productDesc);
        dest.writeString(productContent);
        // true is written as 1 and false as 0, matching the readByte check in the constructor.
        dest.writeByte((byte) (productIsNew ? 1 : 0));
        dest.writeString(productAge);
        dest.writeByte((byte) (productIsScan ? 1 : 0));
        dest.writeStringArray(productImgURLs);
    }
}
