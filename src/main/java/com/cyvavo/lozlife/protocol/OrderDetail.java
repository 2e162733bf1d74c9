/*
 * Wraps a single Order under the Detail key of a JSON response. The remaining fields are
 * @JsonIgnore outcome data that callers set through setters.
 */
package com.cyvavo.lozlife.protocol;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 订单详细信息
 */
public class OrderDetail {

	/**
	 * Stays null when the Detail key is absent, so callers should check it before reading order
	 * fields.
	 */
	@JsonProperty("Detail")
	private Order detail;

	/**
	 * Http请求返回的状态码
	 */
	@JsonIgnore
	private HttpStatusEnum statues = HttpStatusEnum.OK;

	@JsonIgnore
	private boolean result;

	@JsonIgnore
	private String msg;

	@JsonIgnore
	private int code = 0;

	@JsonIgnore
	private Object obj;
	
	@JsonIgnore
	private int pageNum;

	public int getCode() {
		return code;
	}

	public Order getDetail() {
		return detail;
	}

	public String getMsg() {
		return msg;
	}

	public Object getObj() {
		return obj;
	}

	public int getPageNum(){
		return pageNum;
	}
	
	public HttpStatusEnum getStatues() {
		return statues;
	}

	/**
	 * Only statues is compared with OK; because statues starts as OK, an object whose status was
	 * never set reports success.
	 */
	public boolean isResult() {
		return statues == HttpStatusEnum.OK;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setDetail(Order detail) {
		this.detail = detail;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	public void setPageNum(int pageNum){
		this.pageNum = pageNum;
	}
	
	public void setResult(boolean result) {
		this.result = result;
	}

	public void setStatues(HttpStatusEnum statues) {
		this.statues = statues;
	}
}
