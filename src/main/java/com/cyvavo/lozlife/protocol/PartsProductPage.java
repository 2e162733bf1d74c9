/*
 * Holds a page of parts products as the "Products" JSON array, while page number, code, message,
 * extra object and status stay out of JSON. Status starts as OK, so isResult is true until a
 * caller changes statues.
 */
package com.cyvavo.lozlife.protocol;

import com.cyvavo.lozlife.mode.PartsProduct;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Parts Product Page
 * 
 */
public class PartsProductPage {
	@JsonIgnore
	private int pageNum;
	@JsonIgnore
	private HttpStatusEnum statues = HttpStatusEnum.OK;
	@JsonProperty("Products")
	private PartsProduct[] products;
	@JsonIgnore
	private int code = 0;
	@JsonIgnore
	private String msg;
	@JsonIgnore
	private Object obj;

	@JsonIgnore
	private boolean result = false;

	public int getCode() {
		return code;
	}

	/**
	 * Treats a missing products array as empty: null gives 0, and an array of 5 gives 5.
	 */
	public int getCount() {
		return products == null ? 0 : products.length;
	}

	public String getMsg() {
		return msg;
	}

	public Object getObj() {
		return obj;
	}

	public int getPageNum() {
		return pageNum;
	}

	public PartsProduct[] getProducts() {
		return products;
	}

	public HttpStatusEnum getStatues() {
		return statues;
	}

	/**
	 * Success test: true exactly when statues is OK, and false for null or any other status.
	 */
	public boolean isResult() {
		return statues == HttpStatusEnum.OK;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public void setProducts(PartsProduct[] products) {
		this.products = products;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public void setStatues(HttpStatusEnum statues) {
		this.statues = statues;
	}

}
