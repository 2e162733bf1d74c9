/*
 * Wraps one page of videos decoded from JSON. Only the Videos array and Time are read from the
 * payload; the other fields are JsonIgnore and change only through their setters, including the
 * HTTP status, cache text, page number and message.
 */
package com.cyvavo.lozlife.mode;

import com.cyvavo.lozlife.protocol.HttpStatusEnum;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class VideoList {
    @JsonProperty("Videos")
    private VideoInfo[] videos;
    @JsonProperty("Time")
    private long time;
    @JsonIgnore
    private String cache;
    @JsonIgnore
    private int pageNum;
    @JsonIgnore
    private boolean result;
    @JsonIgnore
    private String msg;
    /**
     * Starts as OK, so isResult is true until setStatues records another status.
     */
    @JsonIgnore
    private HttpStatusEnum statues = HttpStatusEnum.OK;
    /**
     * Defaults to 0 and changes only through setCode.
     */
    @JsonIgnore
    private int code = 0;
    @JsonIgnore
    private Object obj;

    public int getCode() {
        return code;
    }

    /**
     * Derived from statues alone; the result field written by setResult is not read here.
     */
    public boolean isResult() {
        return statues == HttpStatusEnum.OK;
    }

    /**
     * Counts the videos, treating a missing or null Videos array as 0 rather than throwing.
     */
    public int getCount() {
        if (videos == null){
            return 0;
        }
        return videos.length;
    }

    public String getCache() {
        return cache;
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

    public HttpStatusEnum getStatues() {
        return statues;
    }

    public long getTime() {
        return time;
    }

    public VideoInfo[] getVideos() {
        return videos;
    }

    public void setCache(String cache) {
        this.cache = cache;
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

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setStatues(HttpStatusEnum statues) {
        this.statues = statues;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setVideos(VideoInfo[] videos) {
        this.videos = videos;
    }

}
