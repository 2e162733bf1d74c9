/*
 * Tab bar cell with an icon, a title and a badge, inflated from views_tab_icon. The constructor
 * takes the normal and selected icons. setChecked swaps between them, turns the title black or
 * back to the default text color, and can shake the icon when it is selected. setBadgeValue writes
 * the badge text, which starts empty.
 */
package app.circle.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvavo.lozlife.R;

public class TabIconView extends LinearLayout {
    private LayoutInflater inflater = null;

    private ImageView iconView = null;

    private TextView badgeView = null;

    private Drawable normalIcon = null;

    private Drawable selectedIcon = null;

    private TextView titleView = null;

    public TabIconView(Context paramContext, String title, Drawable normal, Drawable selected) {
        super(paramContext);
        inflater = LayoutInflater.from(paramContext);
        inflater.inflate(R.layout.views_tab_icon, this, true);
        badgeView = ((TextView) findViewById(R.id.badge));
        badgeView.setText("");
        this.normalIcon = normal;
        this.selectedIcon = selected;
        this.iconView = ((ImageView) findViewById(R.id.tab_item_icon));
        this.iconView.setImageDrawable(this.normalIcon);
        this.titleView = ((TextView) findViewById(R.id.tab_icon_title));
        this.titleView.setText(title);
    }

    /**
     * Unchecking only restores the normal look; the animation flag is ignored in that case.
     */
    public void setChecked(boolean checked, boolean animation) {
        if (checked) {
            iconView.setImageDrawable(selectedIcon);
            titleView.setTextColor(Color.BLACK);
            if (animation) {
                // Slides the icon from 10% of its width to the right to 10% to the left, 100 ms
                // per run. The repeat count of 2 adds two runs, so it plays three times in all.
                TranslateAnimation trans = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.1f,
                        Animation.RELATIVE_TO_SELF, -0.1f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
                trans.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        // Clears the animation at the end so the icon rests at its laid-out place.
                        iconView.clearAnimation();
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {
                    }

                    @Override
                    public void onAnimationStart(Animation arg0) {
                    }
                });
                trans.setDuration(100);
                trans.setRepeatCount(2);
                trans.setFillBefore(true);
                iconView.startAnimation(trans);
            }
        } else {
            iconView.setImageDrawable(normalIcon);
            titleView.setTextColor(getResources().getColor(R.color.default_text));
        }
    }

    @Override
    public void refreshDrawableState() {
        super.refreshDrawableState();
    }

    /**
     * Null and empty values both clear the badge to empty text.
     */
    public void setBadgeValue(String value) {
        if (value != null && value.length() > 0) {
            badgeView.setText(value);
        } else {
            badgeView.setText("");
        }
    }
}
