/*
 * The calls a popup offers: show, dismiss, a visibility check and access to its ListView.
 */
package menu;

import android.widget.ListView;

public interface ListPopup {
    public void dismiss();
    public boolean isShowing();
    public void show();
    public ListView getListView();
}
