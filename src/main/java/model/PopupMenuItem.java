package model;

/**
 * One entry of widget.PopupMenu; its title may be changed before the menu is shown.
 */
public class PopupMenuItem {
    public CharSequence title;

    public PopupMenuItem(CharSequence title) {
        this.title = title;
    }
}
