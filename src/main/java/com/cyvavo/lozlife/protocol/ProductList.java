/*
 * Wraps an array of product info records as the "Products" JSON property, keeping page number,
 * code, message, extra object and status out of JSON. Status begins as OK, and isResult reports
 * whether it still is.
 */
package com.cyvavo.lozlife.protocol;

import com.cyvavo.lozlife.mode.MProductInfo;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Product list
 * 
 */
public class ProductList {
	@JsonIgnore
	private int pageNum;
	@JsonIgnore
	private HttpStatusEnum statues = HttpStatusEnum.OK;
	@JsonProperty("Products")
	private MProductInfo[] products;
	/**
	 * Defaults to 0 and, like msg and obj, is not written to JSON.
	 */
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
	 * Null-safe length of products: null gives 0, and an array of 10 gives 10.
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

	public MProductInfo[] getProducts() {
		return products;
	}

	public HttpStatusEnum getStatues() {
		return statues;
	}

	/**
	 * False for null or any status other than OK.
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

	public void setProducts(MProductInfo[] products) {
		this.products = products;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public void setStatues(HttpStatusEnum statues) {
		this.statues = statues;
	}

}
