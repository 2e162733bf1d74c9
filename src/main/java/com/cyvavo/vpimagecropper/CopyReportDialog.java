/*
 * Bottom sheet whose copy and report buttons each close it and then call the matching listener
 * method. The listener is read at click time, so it may be set after construction.
 */
package com.cyvavo.vpimagecropper;

import android.app.Activity;
import android.view.View;

/**
 * Bottom-sheet dialog for a comment: copy, report or cancel.
 */
public class CopyReportDialog extends BottomSheetDialog
{
  private CopyReportListener listener;

  public CopyReportDialog(Activity activity)
  {
    super(activity, R.layout.copy_report_dialog);
    onButton(R.id.copy_bt, v -> {
      if (listener != null)
        listener.onCopy(v);
    });
    onButton(R.id.report_bt, v -> {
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
