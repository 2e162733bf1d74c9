/*
 * Shows a full-width popup below an anchor view, with a message and an icon, using an error,
 * message or warning layout chosen by DialogType. Each show starts a one-second scale-up animation
 * on the icon. When the animation ends, the popup is dismissed two seconds later, so the toast
 * stays up for about three seconds. The popup, its views and the animation are built once in the
 * constructor and reused by every show call.
 */
package dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvavo.lozlife.R;

public class TopToast {
    protected TextView messageView = null;
    protected ImageView iconView = null;
    protected PopupWindow popupWindow = null;
    protected ScaleAnimation scaleAnimation = null;

    public TopToast(Context context, DialogType dialogType) {

        int resId = R.layout.dialog_top_message;
        LayoutInflater inflater = null;

        // Only the three Top_ types have their own layouts; every other DialogType falls through
        // to the message layout.
        switch (dialogType) {
            case Top_Error:
                resId = R.layout.dialog_top_error;
                inflater = LayoutInflater.from(context);
                break;
            case Top_Message:
                resId = R.layout.dialog_top_message;
                inflater = LayoutInflater.from(context);
                break;
            case Top_Warn:
                resId = R.layout.dialog_top_warn;
                inflater = LayoutInflater.from(context);
                break;
            default:
                resId = R.layout.dialog_top_message;
                inflater = LayoutInflater.from(context);
                break;
        }

        View view = inflater.inflate(resId, null);
        messageView = (TextView) view.findViewById(R.id.dialog_message);
        iconView = (ImageView) view.findViewById(R.id.dialog_icon);

        // The icon grows from half to full size on both axes, pivoting on its own centre (0.5
        // relative to itself).
        scaleAnimation = new ScaleAnimation(
                0.5f,1.0f,0.5f,1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        );
        scaleAnimation.setDuration(1000);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Dismissal is posted on the message view so it runs on the UI thread 2000 ms
                // after the icon animation finishes.
                messageView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        popupWindow.dismiss();
                    }
                }, 2000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The height wraps the inflated layout, and the MATCH_PARENT width stretches the popup
        // across the available width.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    public TopToast setMessageText(String s) {
        messageView.setText(s);
        return this;
    }

    public void show(View parent) {
        // Zero offsets place the popup directly beneath the anchor's bottom-left corner.
        popupWindow.showAsDropDown(parent, 0, 0);

        iconView.startAnimation(scaleAnimation);
    }
}
