/*
 * An order record for a component, carrying recipient contact details, a numeric state, a refusal
 * reason, logistics details, a creation time and image URLs. Jackson fills the fields from
 * capitalized JSON keys. The Parcelable implementation lets Android pass an instance between
 * components: writeToParcel writes the fields in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order. getState turns the stored integer
 * into an Order.OrderStateEnum, and getImgURLs and getPicCount give null-tolerant views of the URL
 * array.
 */
package com.cyvavo.lozlife.mode;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvavo.lozlife.protocol.Order;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class ComponentOrder implements Parcelable {

    @JsonProperty("ComponentId")
    private int componentId;
    @JsonProperty("Code")
    private String code;
    @JsonProperty("UserName")
    private String userName;
    @JsonProperty("Address")
    private String address;
    @JsonProperty("Email")
    private String email;
    @JsonProperty("Phone")
    private String Phone;
    @JsonProperty("ZipCode")
    private String zipCode;
    @JsonProperty("Note")
    private String note;
    /**
     * Raw state code; read it through getState, which maps it to the order-state enum.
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
    /**
     * May be null, e.g. when the JSON lacks the key; getImgURLs and getPicCount treat null as no
     * images.
     */
    @JsonProperty("ComponentImgURLs")
    private String[] componentImgURLs;

    /**
     * Required by Parcelable; Android uses it to rebuild single instances and typed arrays from a
     * Parcel.
     */
    public static final Creator<ComponentOrder> CREATOR = new Creator<ComponentOrder>() {
        @Override
        public ComponentOrder createFromParcel(Parcel in) {
            return new ComponentOrder(in);
        }

        @Override
        public ComponentOrder[] newArray(int size) {
            return new ComponentOrder[size];
        }
    };

    public ComponentOrder() {
    }

    /**
     * Reads must stay in exactly the order that writeToParcel writes, since a Parcel carries no
     * field names. Adding a field means adding it at the same position in both methods, or every
     * later field is read from the wrong slot.
     */
    protected ComponentOrder(Parcel in) {
        componentId = in.readInt();
        code = in.readString();
        userName = in.readString();
        address = in.readString();
        email = in.readString();
        Phone = in.readString();
        zipCode = in.readString();
        note = in.readString();
        state = in.readInt();
        refuseReason = in.readString();
        logisticsName = in.readString();
        logisticsCode = in.readString();
        createTime = in.readString();
        // Returns null when the array was written as null, so a missing URL array survives the
        // round trip as null.
        componentImgURLs = in.createStringArray();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel, so no special content flags are
        // reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(componentId);
        dest.writeString(code);
        dest.writeString(userName);
        dest.writeString(address);
        dest.writeString(email);
        dest.writeString(Phone);
        dest.writeString(zipCode);
        dest.writeString(note);
        dest.writeInt(state);
        dest.writeString(refuseReason);
        dest.writeString(logisticsName);
        dest.writeString(logisticsCode);
        dest.writeString(createTime);
        dest.writeStringArray(componentImgURLs);
    }

    public String getAddress() {
        return address;
    }

    public String getCode() {
        return code;
    }

    public int getComponentId() {
        return componentId;
    }

    public String[] getComponentImgURLs() {
        return componentImgURLs;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Returns a fresh list copied from the array, which is empty when the array is null; changing
     * the list does not touch the stored array.
     */
    public List<String> getImgURLs(){
        List<String> list = new ArrayList<>();
        if (componentImgURLs == null){
            return list;
        }
        for (String s : componentImgURLs){
            list.add(s);
        }
        return list;
    }

    public String getLogisticsCode() {
        return logisticsCode;
    }

    public String getLogisticsName() {
        return logisticsName;
    }

    public String getNote() {
        return note;
    }

    public String getPhone() {
        return Phone;
    }

    /**
     * Number of image URLs, which is 0 when the array is null.
     */
    public int getPicCount(){
        if (componentImgURLs == null){
            return 0;
        }
        return componentImgURLs.length;
    }

    public String getRefuseReason() {
        return refuseReason;
    }

    /**
     * Maps 0 to Auditing, 1 to Audited, 2 to Sent and 3 to Signed; every other value, e.g. -1 or
     * 4, falls through to AuditFail.
     */
    public Order.OrderStateEnum getState() {
        switch (state){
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

    public String getUserName() {
        return userName;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setComponentId(int componentId) {
        this.componentId = componentId;
    }

    public void setComponentImgURLs(String[] componentImgURLs) {
        this.componentImgURLs = componentImgURLs;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setLogisticsCode(String logisticsCode) {
        this.logisticsCode = logisticsCode;
    }

    public void setLogisticsName(String logisticsName) {
        this.logisticsName = logisticsName;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public void setRefuseReason(String refuseReason) {
        this.refuseReason = refuseReason;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }
}
