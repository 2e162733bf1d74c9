/*
 * Tab cell that only inflates views_tab_add_icon into itself; it keeps no state and offers no
 * methods.
 */
package app.circle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.cyvavo.lozlife.R;

public class TabAddIconView extends LinearLayout {
    public TabAddIconView(Context paramContext) {
        super(paramContext);
        LayoutInflater.from(paramContext).inflate(R.layout.views_tab_add_icon, this, true);
    }
}
