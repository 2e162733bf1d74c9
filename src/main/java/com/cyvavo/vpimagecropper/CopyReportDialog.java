package com.cyvavo.vpimagecropper;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Bottom-sheet dialog for a comment: copy, report or cancel.
 */
public class CopyReportDialog extends Dialog
{
  private CopyReportListener listener;

  public CopyReportDialog(Activity activity)
  {
    super(activity, R.style.transparentFrameWindowStyle);
    View view = activity.getLayoutInflater().inflate(R.layout.copy_report_dialog, null);
    setContentView(view, new ViewGroup.LayoutParams(-1, -2));
    Window window = getWindow();
    window.setWindowAnimations(R.style.main_menu_animstyle);
    window.setGravity(Gravity.BOTTOM);
    window.setLayout(-1, -2);
    setCanceledOnTouchOutside(true);
    view.findViewById(R.id.button3).setOnClickListener(v -> dismiss());
    view.findViewById(R.id.copy_bt).setOnClickListener(v -> {
      dismiss();
      if (listener != null)
        listener.onCopy(v);
    });
    view.findViewById(R.id.report_bt).setOnClickListener(v -> {
      dismiss();
      if (listener != null)
        listener.onReport(v);
    });
  }

  public void setListener(CopyReportListener listener)
  {
    this.listener = listener;
  }

  public interface CopyReportListener
  {
    void onCopy(View v);

    void onReport(View v);
  }
}
