/*
 * Holds a page of wallpapers in which only the Photos array is bound by Jackson. Code, message,
 * object, page number, status and result are ignored during binding and set in code. Unlike the
 * order and score lists, isResult returns the stored flag, which starts false, not a value worked
 * out from the status.
 */
package com.cyvavo.lozlife.protocol;

import com.cyvavo.lozlife.mode.WallpaperInfo;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class WallpaperList
{
	@JsonIgnore
	private int code;
	@JsonIgnore
	private String msg;
	@JsonIgnore
	private Object obj;
	@JsonIgnore
	private int pageNum;
	@JsonProperty("Photos")
	private WallpaperInfo[] photos;
	@JsonIgnore
	private HttpStatusEnum statues = HttpStatusEnum.OK;
	@JsonIgnore
	private boolean result = false;

	public WallpaperList()
	{

	}

	public int getCode()
	{
		return code;
	}

	// 壁纸条数
	public int getCount()
	{
		// A null Photos array counts as zero wallpapers.
		if (photos == null)
			return 0;
		return photos.length;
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

	public WallpaperInfo[] getPhotos()
	{
		return photos;
	}

	public HttpStatusEnum getStatues()
	{
		return statues;
	}

	public boolean isResult()
	{
		// Returns false until setResult(true) is called, whatever statues holds.
		return result;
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

	public void setPageNum(int pageNum)
	{
		this.pageNum = pageNum;
	}

	public void setPhotos(WallpaperInfo[] photos)
	{
		this.photos = photos;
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
