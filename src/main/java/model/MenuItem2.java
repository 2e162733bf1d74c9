package model;

/**
 * One entry of widget.PopupMenu; its title may be changed before the menu is shown.
 */
public class MenuItem2 {
    public CharSequence title;

    public MenuItem2(CharSequence title) {
        this.title = title;
    }
}
