/*
 * Holds a page of score history entries, with only the Historys array bound by Jackson. Every
 * other field is ignored during JSON binding and must be set in code. getCount treats a missing
 * array as empty.
 */
package com.cyvavo.lozlife.protocol;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class UserScoreHistory
{

	@JsonProperty("Historys")
	private ScoreHistory[] historys;

	@JsonIgnore
	private String msg;

	@JsonIgnore
	private Object obj;

	@JsonIgnore
	private int pageNum;

	@JsonIgnore
	private boolean result;

	@JsonIgnore
	private HttpStatusEnum statues = HttpStatusEnum.OK;

	@JsonIgnore
	private int code = 0;

	public UserScoreHistory()
	{

	}

	// 积分历史的条数
	public int getCount()
	{
		// A null Historys array counts as zero entries, so callers can loop on getCount without a
		// null check.
		if (historys == null)
			return 0;
		return historys.length;
	}

	public int getCode()
	{
		return this.code;
	}

	public ScoreHistory[] getHistorys()
	{
		return historys;
	}

	public String getMsg()
	{
		return msg;
	}

	public Object getObj()
	{
		return obj;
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
		// Success is read from statues alone, so for example a non-OK status returns false even
		// after setResult(true).
		return statues == HttpStatusEnum.OK ? true : false;
	}

	public void setCode(int code)
	{
		this.code = code;
	}

	public void setHistorys(ScoreHistory[] historys)
	{
		this.historys = historys;
	}

	public void setMsg(String msg)
	{
		this.msg = msg;
	}

	public void setObj(Object obj)
	{
		this.obj = obj;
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
