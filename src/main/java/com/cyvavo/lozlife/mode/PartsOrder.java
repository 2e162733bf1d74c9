/*
 * Describes one parts order as read from JSON (buyer contact details, review state and refusal
 * reason, shipping details, the ordered product and an array of PartsOrderDetail lines) and
 * carries it between Android components as a Parcelable. The state is kept as the raw int from
 * JSON and becomes an Order.OrderStateEnum only when read through getState. getImgURLs derives a
 * list of detail image URLs and caches it in mList, which is not written to the Parcel.
 * writeToParcel and the Parcel constructor must keep the same field order, ending with the typed
 * array of details.
 */
package com.cyvavo.lozlife.mode;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvavo.lozlife.protocol.Order;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class PartsOrder implements Parcelable {

    @JsonProperty("OrderId")
    private int orderId;
    @JsonProperty("OrderCode")
    private String orderCode;
    @JsonProperty("UserName")
    private String userName;
    @JsonProperty("Address")
    private String address;
    @JsonProperty("Email")
    private String email;
    @JsonProperty("Phone")
    private String phone;
    @JsonProperty("ZipCode")
    private String zipCode;
    @JsonProperty("Note")
    private String note;
    /**
     * Raw state code from JSON; getState maps it, while setState and the Parcel store the int
     * unchanged.
     */
    @JsonProperty("State")
    private int state;
    @JsonProperty("RefuseReason")
    private String refuseReason;
    @JsonProperty("LogisticsName")
    private String logisticsName;
    @JsonProperty("LogisticsCode")
    private String logisticsCode;
    @JsonProperty("CreateTime")
    private String createTime;
    @JsonProperty("ProductId")
    private int productId;
    @JsonProperty("ProductName")
    private String productName;
    @JsonProperty("ProdcutNo")
    private String prodcutNo;
    @JsonProperty("ProductPieces")
    private float productPieces;
    @JsonProperty("ProductImg")
    private String productImg;

    /**
     * Each line item is a PartsOrderDetail; the array stays null when the key is absent, and
     * getDetaisCount and getImgURLs both handle that case.
     */
    @JsonProperty("DetailList")
    private PartsOrderDetail[] detailList;

    /**
     * Cache of detail image URLs filled by getImgURLs; it is not parceled, so an unparceled order
     * starts with it empty and rebuilds it on first use.
     */
    private ArrayList mList = new ArrayList();

    /**
     * Android uses createFromParcel to rebuild an order through the Parcel constructor and
     * newArray to allocate arrays of orders.
     */
    public static final Creator<PartsOrder> CREATOR = new Creator<PartsOrder>() {
        @Override
        public PartsOrder createFromParcel(Parcel in) {
            return new PartsOrder(in);
        }

        @Override
        public PartsOrder[] newArray(int size) {
            return new PartsOrder[size];
        }
    };

    public int getOrderId() {
        return orderId;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public String getUserName() {
        return userName;
    }

    public String getAddress() {
        return address;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getNote() {
        return note;
    }

    /**
     * Maps 0 to Auditing, 1 to Audited, 2 to Sent and 3 to Signed, and every other code, such as 4
     * or -1, to AuditFail; an order parsed without a State key holds 0 and reads as Auditing.
     */
    public Order.OrderStateEnum getState() {

        switch (state) {
            case 0:
                return Order.OrderStateEnum.Auditing;
            case 1:
                return Order.OrderStateEnum.Audited;
            case 2:
                return Order.OrderStateEnum.Sent;
            case 3:
                return Order.OrderStateEnum.Signed;
            default:
                return Order.OrderStateEnum.AuditFail;
        }

    }

    public String getRefuseReason() {
        return refuseReason;
    }

    public String getLogisticsName() {
        return logisticsName;
    }

    public String getLogisticsCode() {
        return logisticsCode;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProdcutNo() {
        return prodcutNo;
    }

    public float getProductPieces() {
        return productPieces;
    }

    public String getProductImg() {
        return productImg;
    }

    public void setDetailList(PartsOrderDetail[] detailList) {
        this.detailList = detailList;
    }

    /**
     * Returns 0 for a null detail array instead of throwing.
     */
    public int getDetaisCount() {
        if (detailList == null) {
            return 0;
        } else {
            return detailList.length;
        }
    }

    public PartsOrderDetail[] getDetailList() {

        return detailList;
    }

    /**
     * With no details it empties the cache and returns it, so callers always get a list rather
     * than null.
     */
    public List<String> getImgURLs() {

        if (detailList == null) {
            mList.clear();
            return mList;
        }

        // The cache is rebuilt only when its size differs from the detail count: with 2 cached
        // URLs and 3 details it is cleared and refilled with 3, while with 3 and 3 the stored list
        // is returned as it is.
        if (mList.size() != detailList.length) {
            mList.clear();

            for (PartsOrderDetail odi : detailList) {
                mList.add(odi.getDetailImg());
            }
        }

        // The same mList instance is returned on every call, so changes a caller makes to it show
        // up in later calls.
        return mList;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setRefuseReason(String refuseReason) {
        this.refuseReason = refuseReason;
    }

    public void setLogisticsName(String logisticsName) {
        this.logisticsName = logisticsName;
    }

    public void setLogisticsCode(String logisticsCode) {
        this.logisticsCode = logisticsCode;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProdcutNo(String prodcutNo) {
        this.prodcutNo = prodcutNo;
    }

    public void setProductPieces(float productPieces) {
        this.productPieces = productPieces;
    }

    public void setProductImg(String productImg) {
        this.productImg = productImg;
    }

    /**
     * Jackson uses this no-argument constructor before filling the fields.
     */
    public PartsOrder() {
    }

    /**
     * Reads the eighteen scalar fields in writeToParcel's order and then the details through
     * PartsOrderDetail.CREATOR, which must match the type writeTypedArray wrote.
     */
    protected PartsOrder(Parcel in) {
        orderId = in.readInt();
        orderCode = in.readString();
        userName = in.readString();
        address = in.readString();
        email = in.readString();
        phone = in.readString();
        zipCode = in.readString();
        note = in.readString();
        state = in.readInt();
        refuseReason = in.readString();
        logisticsName = in.readString();
        logisticsCode = in.readString();
        createTime = in.readString();
        productId = in.readInt();
        productName = in.readString();
        prodcutNo = in.readString();
        productPieces = in.readFloat();
        productImg = in.readString();
        // createTypedArray returns null when a null array was written, so a missing detail list is
        // still null after the trip.
        detailList=in.createTypedArray(PartsOrderDetail.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeInt(orderId);
        dest.writeString(orderCode);
        dest.writeString(userName);
        dest.writeString(address);
        dest.writeString(email);
        dest.writeString(phone);
        dest.writeString(zipCode);
        dest.writeString(note);
        dest.writeInt(state);
        dest.writeString(refuseReason);
        dest.writeString(logisticsName);
        dest.writeString(logisticsCode);
        dest.writeString(createTime);
        dest.writeInt(productId);
        dest.writeString(productName);
        dest.writeString(prodcutNo);
        dest.writeFloat(productPieces);
        dest.writeString(productImg);
        // The flags i are passed on to each detail's own writeToParcel.
        dest.writeTypedArray(detailList, i);
    }
}
