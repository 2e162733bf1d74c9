/*
 * Holds a PhotoWallInfo array mapped to the JSON key Photos. The status, result flag, message,
 * code, page number and object are marked @JsonIgnore and set by the caller. getCount returns the
 * array length, or zero while photos is null.
 */
package com.cyvavo.lozlife.protocol;

import com.cyvavo.lozlife.mode.PhotoWallInfo;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class GetUserPicWall {

	@JsonProperty("Photos")
	private PhotoWallInfo[] photos;

	@JsonIgnore
	private HttpStatusEnum statues = HttpStatusEnum.OK;

	@JsonIgnore
	private boolean result = false;

	@JsonIgnore
	private String msg;

	@JsonIgnore
	private int code;

	@JsonIgnore
	private int pageNum;

	@JsonIgnore
	private Object obj;

	public int getCode() {
		return code;
	}

	public int getCount() {
		if (photos == null) {
			return 0;
		} else {
			return photos.length;
		}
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

	public PhotoWallInfo[] getPhotos() {
		return photos;
	}

	public HttpStatusEnum getStatues() {
		return statues;
	}

	/**
	 * Reads the stored flag rather than statues. The flag starts false, so success must be set
	 * explicitly with setResult even though statues defaults to OK.
	 */
	public boolean isResult() {
		return result;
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

	public void setPhotos(PhotoWallInfo[] photos) {
		this.photos = photos;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public void setStatues(HttpStatusEnum statues) {
		this.statues = statues;
	}

}
