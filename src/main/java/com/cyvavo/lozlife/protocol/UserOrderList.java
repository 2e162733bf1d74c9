/*
 * Holds a page of orders read from JSON. Code, Msg, Obj, Orders and Result are bound to JSON
 * properties, while the HTTP status and page number are ignored by Jackson and must be set in
 * code. isResult is worked out from the status, not from the stored result flag.
 */
package com.cyvavo.lozlife.protocol;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class UserOrderList
{
	@JsonProperty("Code")
	private int code = 0;
	@JsonProperty("Msg")
	private String msg;
	@JsonProperty("Obj")
	private Object obj;
	@JsonProperty("Orders")
	private Order[] orders;
	@JsonIgnore
	private HttpStatusEnum statues = HttpStatusEnum.OK;
	@JsonProperty("Result")
	private boolean result;
	@JsonIgnore
	private int pageNum;

	public UserOrderList()
	{

	}

	// 订单条数
	public int getCount()
	{
		// A null Orders array, for example when the JSON omits it, counts as zero orders rather
		// than throwing.
		if (orders == null)
			return 0;
		return orders.length;
	}

	public int getCode()
	{
		return code;
	}

	public String getMsg()
	{
		return msg;
	}

	public Object getObj()
	{
		return obj;
	}

	public Order[] getOrders()
	{
		return orders;
	}

	// 获取页码
	public int getPageNum()
	{
		return pageNum;
	}

	public HttpStatusEnum getStatues()
	{
		return statues;
	}

	public boolean isResult()
	{
		// Success comes from statues alone, so a non-OK status reads as failure whatever value
		// setResult stored.
		return statues == HttpStatusEnum.OK ? true : false;
	}

	public void setCode(int code)
	{
		this.code = code;
	}

	public void setMsg(String msg)
	{
		this.msg = msg;
	}

	public void setObj(Object obj)
	{
		this.obj = obj;
	}

	public void setOrders(Order[] orders)
	{
		this.orders = orders;
	}

	public void setPageNum(int pageNum)
	{
		this.pageNum = pageNum;
	}

	public void setResult(boolean result)
	{
		this.result = result;
	}

	public void setStatues(HttpStatusEnum statues)
	{
		this.statues = statues;
	}

}
