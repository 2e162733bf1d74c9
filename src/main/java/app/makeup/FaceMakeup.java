/*
 * Groups a list of makeup items under an int name and an int icon id, all set once in the
 * constructor and read only through getters; the list is stored by reference, not copied.
 */
package app.makeup;

import java.util.List;

/**
 * Description：脸部化妆对象
 */
public class FaceMakeup {
    private List<MakeupItem> makeupItems;
    private int name;
    private int iconId;
    public FaceMakeup(List<MakeupItem> items,int name,int resId){
        this.makeupItems = items;
        this.name = name;
        this.iconId = resId;
    }

    public int getIconId() {
        return iconId;
    }

    public List<MakeupItem> getMakeupItems() {
        return makeupItems;
    }

    public int getName() {
        return name;
    }

    @Override
    public String toString() {
        return "FaceMakeup{" +
                "MakeupItems=" + makeupItems +
                ", name='" + name + '\'' +
                ", iconId=" + iconId +
                '}';
    }
}
