/*
 * Holds one makeup layer: name, asset path, type, string and icon ids, and an adjustable level
 * together with the default it started from.
 */
package app.makeup;

/**
 * Description：美装类
 */
public class MakeupItem {
    private String name;
    private String path;
    private int type;
    private int iconId;
    private int strId;
    private float level;
    private float defaultLevel;

    /**
     * The six-argument form uses level as defaultLevel too; for example, level 0.6 gives a default
     * of 0.6.
     */
    public MakeupItem(String name, String path, int type, int strId, int iconId, float level) {
        this(name, path, type, strId, iconId, level, level);
    }

    public MakeupItem(String name, String path, int type, int strId, int iconId, float level, float defaultLevel) {
        this.name = name;
        this.path = path;
        this.type = type;
        this.strId = strId;
        this.iconId = iconId;
        this.level = level;
        this.defaultLevel = defaultLevel;
    }


    /**
     * Copying through the six-argument constructor makes the copy's defaultLevel equal to the
     * current level; an item with default 0.5 moved to 0.8 copies with both at 0.8.
     */
    public MakeupItem copy(){
        return new MakeupItem(name,path,type,strId,iconId,level);
    }

    public float getDefaultLevel() {
        return defaultLevel;
    }

    public float getLevel() {
        return level;
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }

    /**
     * Only level can change after construction; defaultLevel keeps its constructor value.
     */
    public void setLevel(float level) {
        this.level = level;
    }

    @Override
    public String toString() {
        return "MakeupItem{" +
                "name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", type=" + type +
                ", iconId=" + iconId +
                ", strId=" + strId +
                ", level=" + level +
                ", defaultLevel=" + defaultLevel +
                '}';
    }
}
