/*
 * Holds one wallpaper entry that Jackson fills from JSON: the annotated private fields take the
 * Id, Name, ImageURL and ThumbImageURL keys, and the class exposes them only through getters.
 */
package com.cyvavo.lozlife.mode;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One wallpaper of WallpaperList's Photos.
 */
public class WallpaperInfo {

    @JsonProperty("Id")
    private long id;
    @JsonProperty("Name")
    private String name;
    @JsonProperty("ImageURL")
    private String imageURL;
    @JsonProperty("ThumbImageURL")
    private String thumbImageURL;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getThumbImageURL() {
        return thumbImageURL;
    }

}
