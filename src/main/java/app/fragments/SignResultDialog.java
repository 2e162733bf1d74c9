/*
 * Shows a result card with the user's avatar and name, a score, a total score and a day count. All
 * values are set once in the constructor, so showing new values needs a new dialog.
 */
package app.fragments;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.cyvavo.cacheablelibrary.widgets.CacheableCircleImageView;
import com.cyvavo.lozlife.R;

public class SignResultDialog extends Dialog{

    /**
     * score and allScore are shown as plain numbers, and days gets a 天 suffix, so 5 becomes "5天".
     */
    public SignResultDialog(Context context,String userName, String headIcon,int score, int days, int allScore) {
        super(context, R.style.FullDialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        setContentView(inflater.inflate(R.layout.dialog_sign_result,null));

        CacheableCircleImageView head_icon = (CacheableCircleImageView)this.findViewById(R.id.head_icon);
        head_icon.loadUrl(context,headIcon,R.drawable.me_icon);
        ((TextView) this.findViewById(R.id.user_name)).setText(userName);
        ((TextView) this.findViewById(R.id.score_tv)).setText(String.valueOf(score));
        ((TextView) this.findViewById(R.id.all_score_tv)).setText(String.valueOf(allScore));
        ((TextView) this.findViewById(R.id.day_tv)).setText(String.format("%d天",days));

        // Together these let a back press or a touch outside the dialog dismiss it.
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
    }
}
