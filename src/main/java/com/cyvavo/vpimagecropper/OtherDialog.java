package com.cyvavo.vpimagecropper;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

/**
 * Bottom-sheet dialog for a topic: report, share, add to or remove from favourites, cancel.
 */
public class OtherDialog extends Dialog
{
  private OtherListener listener;

  public OtherDialog(Activity activity, boolean isCollection)
  {
    super(activity, R.style.transparentFrameWindowStyle);
    View view = activity.getLayoutInflater().inflate(R.layout.other_dialog, null);
    setContentView(view, new ViewGroup.LayoutParams(-1, -2));
    Window window = getWindow();
    window.setWindowAnimations(R.style.main_menu_animstyle);
    window.setGravity(Gravity.BOTTOM);
    window.setLayout(-1, -2);
    setCanceledOnTouchOutside(true);
    Button favorite = (Button) view.findViewById(R.id.favorite_bt);
    favorite.setText(isCollection ? "取消收藏" : "收藏");
    view.findViewById(R.id.button3).setOnClickListener(v -> dismiss());
    view.findViewById(R.id.report_bt).setOnClickListener(v -> {
      dismiss();
      if (listener != null)
        listener.onReport(v);
    });
    view.findViewById(R.id.share_bt).setOnClickListener(v -> {
      dismiss();
      if (listener != null)
        listener.onShare(v);
    });
    favorite.setOnClickListener(v -> {
      dismiss();
      if (listener != null)
        listener.onFavorite(v);
    });
  }

  public void setListener(OtherListener listener)
  {
    this.listener = listener;
  }

  public interface OtherListener
  {
    void onReport(View v);

    void onShare(View v);

    void onFavorite(View v);
  }
}
