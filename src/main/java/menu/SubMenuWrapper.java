/*
 * Exposes a wrapped c_2 object through the platform SubMenu interface. Each icon and header method
 * forwards to the object from getWrappedMenu, and clearHeader does the same with nothing to
 * return. getItem passes the wrapped menu's item through the inherited c before returning it.
 */
package menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import o.c_2;

class SubMenuWrapper extends g_2 implements SubMenu {

    SubMenuWrapper(Context context, c_2 wrappedObj) {
        super(context, wrappedObj);
    }
    
    public c_2 getWrappedMenu() {
        return (c_2) a;
    }

    /**
     * Returning this instead of the wrapped menu's result keeps callers holding the SubMenu
     * wrapper through a chain such as setIcon(...).setHeaderTitle(...).
     */
    @Override
    public SubMenu setIcon(int iconRes) {
        getWrappedMenu().setIcon(iconRes);
        return this;
    }

    @Override
    public SubMenu setIcon(Drawable icon) {
        getWrappedMenu().setIcon(icon);
        return this;
    }

    @Override
    public SubMenu setHeaderIcon(int iconRes) {
        getWrappedMenu().setHeaderIcon(iconRes);
        return this;
    }

    @Override
    public SubMenu setHeaderIcon(Drawable icon) {
        getWrappedMenu().setHeaderIcon(icon);
        return this;
    }

    @Override
    public SubMenu setHeaderTitle(int titleRes) {
        getWrappedMenu().setHeaderTitle(titleRes);
        return this;
    }

    @Override
    public SubMenu setHeaderTitle(CharSequence title) {
        getWrappedMenu().setHeaderTitle(title);
        return this;
    }

    @Override
    public SubMenu setHeaderView(View view) {
        getWrappedMenu().setHeaderView(view);
        return this;
    }

    @Override
    public void clearHeader() {
        getWrappedMenu().clearHeader();
    }

    @Override
    public MenuItem getItem() {
        return c(getWrappedMenu().getItem());
    }
}
