/*
 * Holds one order record from a JSON response, with Jackson binding each annotated key to its
 * field. The state is stored as a raw int, and getOrderState turns it into OrderStateEnum so
 * callers work with named states and display labels. Like the other Parcelable types,
 * writeToParcel and the Parcel constructor must handle the thirteen fields in the same sequence.
 */
package com.cyvavo.lozlife.protocol;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 订单信息
 */
public class Order implements Parcelable {

	/**
	 * 订单状态
	 */
	public enum OrderStateEnum {
		/**
		 * 审核拒绝
		 */
		AuditFail(-1, "审核拒绝"),
		/**
		 * 审核中
		 */
		Auditing(0, "审核中"),
		/**
		 * 审核通过
		 */
		Audited(1, "审核通过"),
		/**
		 * 已发货
		 */
		Sent(2, "已发货"),
		/**
		 * 已签收
		 */
		Signed(3, "已签收");
		
		/**
		 * The display label returned by toString.
		 */
		private final String name;
		/**
		 * The numeric code used in orderState, from -1 to 3.
		 */
		private final int state;
		
		OrderStateEnum(int state, String name){
			this.state = state;
			this.name = name;
		}
		
		/**
		 * Gives the code that setOrderState expects. For example, setOrderState(Sent.toInt())
		 * stores 2, and getOrderState then returns Sent.
		 */
		public int toInt(){
			return state;
		}
		
		/**
		 * Returns the display label, so printing a state or concatenating it into a string shows
		 * the label rather than the constant name.
		 */
		@Override
		public String toString(){
			return name;
		}
	}

	@JsonProperty("ProductId")
	private int productId;
	@JsonProperty("ProductName")
	private String productName;
	@JsonProperty("ProductImg")
	private String productImg;
	@JsonProperty("ProductScore")
	private int productScore;
	@JsonProperty("OrderCode")
	private String orderCode;
	@JsonProperty("OrderState")
	private int orderState;
	@JsonProperty("OrderTime")
	private String orderTime;
	@JsonProperty("UserName")
	private String userName;
	@JsonProperty("UserTel")
	private String userTel;
	@JsonProperty("UserAddress")
	private String userAddress;
	@JsonProperty("LogisticsCode")
	private String logisticsCode;
	@JsonProperty("LogisticsName")
	private String logisticsName;
	@JsonProperty("Refuse")
	private String refuse;
	
	public static final Creator<Order> CREATOR = new Creator<Order>() {
		@Override
		public Order createFromParcel(Parcel in) {
			return new Order(in);
		}

		@Override
		public Order[] newArray(int size) {
			return new Order[size];
		}
	};

	/**
	 * Starts orderState at -1, so getOrderState returns AuditFail until a state is set or bound
	 * from JSON.
	 */
	public Order(){
		productId = 0;
		orderState = -1; //审核拒绝
		productScore = 0;
	}
	
	/**
	 * Reads the same thirteen values, in the same sequence, that writeToParcel writes; this path
	 * does not apply the defaults from the public constructor.
	 */
	protected Order(Parcel in) {
		productId = in.readInt();
		productName = in.readString();
		productImg = in.readString();
		productScore = in.readInt();
		orderCode = in.readString();
		orderState = in.readInt();
		orderTime = in.readString();
		userName = in.readString();
		userTel = in.readString();
		userAddress = in.readString();
		logisticsCode = in.readString();
		logisticsName = in.readString();
		refuse = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getLogisticsCode() {
		return logisticsCode;
	}

	public String getLogisticsName() {
		return logisticsName;
	}

	public String getOrderCode() {
		return orderCode;
	}
	
	/**
	 * Maps codes 0 to 3 to their states; every other value, including the default -1 and an
	 * unknown code such as 7, falls to AuditFail.
	 */
	public OrderStateEnum getOrderState() {
		switch (orderState) {
		case 0:
			return OrderStateEnum.Auditing;
		case 1:
			return OrderStateEnum.Audited;
		case 2:
			return OrderStateEnum.Sent;
		case 3:
			return OrderStateEnum.Signed;
		default:
			return OrderStateEnum.AuditFail;
		}
	}
	
	public String getOrderTime() {
		return orderTime;
	}

	public int getProductId() {
		return productId;
	}

	public String getProductImg() {
		return productImg;
	}

	public String getProductName() {
		return productName;
	}

	public int getProductScore() {
		return productScore;
	}

	public String getRefuse() {
		return refuse;
	}
	
	public String getUserAddress() {
		return userAddress;
	}
	
	public String getUserName() {
		return userName;
	}

	public String getUserTel() {
		return userTel;
	}

	public void setLogisticsCode(String logisticsCode) {
		this.logisticsCode = logisticsCode;
	}

	public void setLogisticsName(String logisticsName) {
		this.logisticsName = logisticsName;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	/**
	 * Accepts any int without checking it; values outside 0 to 3 read back as AuditFail through
	 * getOrderState.
	 */
	public void setOrderState(int orderState) {
		this.orderState = orderState;
	}
	
	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public void setProductImg(String productImg) {
		this.productImg = productImg;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setProductScore(int productScore) {
		this.productScore = productScore;
	}
	
	public void setRefuse(String refuse) {
		this.refuse = refuse;
	}
	
	public void setUserAddress(String userAddress) {
		this.userAddress = userAddress;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserTel(String userTel) {
		this.userTel = userTel;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(productId);
		dest.writeString(productName);
		dest.writeString(productImg);
		dest.writeInt(productScore);
		dest.writeString(orderCode);
		dest.writeInt(orderState);
		dest.writeString(orderTime);
		dest.writeString(userName);
		dest.writeString(userTel);
		dest.writeString(userAddress);
		dest.writeString(logisticsCode);
		dest.writeString(logisticsName);
		dest.writeString(refuse);
	}
}
