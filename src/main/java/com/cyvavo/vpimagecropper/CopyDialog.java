/*
 * Bottom sheet whose copy button closes it and then calls the listener. The listener is read at
 * click time, so it may be set after construction.
 */
package com.cyvavo.vpimagecropper;

import android.app.Activity;
import android.view.View;

/**
 * Bottom-sheet dialog with a copy button and a cancel button.
 */
public class CopyDialog extends BottomSheetDialog
{
  private CopyListener listener;

  public CopyDialog(Activity activity)
  {
    super(activity, R.layout.copy_dialog);
    onButton(R.id.copy_bt, v -> {
      if (listener != null)
        listener.onCopy(v);
    });
  }

  public void setListener(CopyListener listener)
  {
    this.listener = listener;
  }

  public interface CopyListener
  {
    void onCopy(View v);
  }
}
