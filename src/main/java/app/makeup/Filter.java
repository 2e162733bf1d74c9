/*
 * Describes a filter by its name, with an optional resource id and int description; equality and
 * hashing use the name alone.
 */
package app.makeup;

import android.text.TextUtils;

/**
 * Description：滤镜类
 */
public class Filter {
    private String filterName;
    private int resId;
    private int description;

    /**
     * Leaves resId and description at 0; fromName builds filters this way.
     */
    public Filter(String name) {
        this.filterName = name;
    }

    public Filter(String name, int resId, int description) {
        this.filterName = name;
        this.resId = resId;
        this.description = description;
    }

    public static Filter fromName(String name) {
        return (new Filter(name));
    }

    public int getDescription() {
        return description;
    }

    public String getFilterName() {
        return filterName;
    }

    public int getResId() {
        return resId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || Filter.class != obj.getClass()) {
            return false;
        }
        Filter filter = (Filter) obj;
        // A null or empty name is never equal to another instance, even one with the same name,
        // though the identity check above still holds.
        return TextUtils.isEmpty(filterName) || !filterName.equals(filter.getFilterName()) ? false : true;
    }

    @Override
    public int hashCode() {
        // Null or empty names hash to 0, in line with equals using only the name.
        return !TextUtils.isEmpty(filterName) ? filterName.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "Filter{" +
                "filterName='" + filterName + '\'' +
                ", resId=" + resId +
                ", description=" + description +
                '}';
    }
}
