package com.cyvavo.vpimagecropper;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Bottom-sheet dialog shown when an edit is finished: preview, publish or cancel.
 */
public class FinishDialog extends Dialog
{
  private FinishListener listener;

  public FinishDialog(Activity activity)
  {
    super(activity, R.style.transparentFrameWindowStyle);
    View view = activity.getLayoutInflater().inflate(R.layout.finish_dialog, null);
    setContentView(view, new ViewGroup.LayoutParams(-1, -2));
    Window window = getWindow();
    window.setWindowAnimations(R.style.main_menu_animstyle);
    window.setGravity(Gravity.BOTTOM);
    window.setLayout(-1, -2);
    setCanceledOnTouchOutside(true);
    view.findViewById(R.id.button3).setOnClickListener(v -> dismiss());
    view.findViewById(R.id.preview_bt).setOnClickListener(v -> {
      dismiss();
      if (listener != null)
        listener.onPreview(v);
    });
    view.findViewById(R.id.publish_bt).setOnClickListener(v -> {
      dismiss();
      if (listener != null)
        listener.onPublish(v);
    });
  }

  public void setListener(FinishListener listener)
  {
    this.listener = listener;
  }

  public interface FinishListener
  {
    void onPreview(View v);

    void onPublish(View v);
  }
}
