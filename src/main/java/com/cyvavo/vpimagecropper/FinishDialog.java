/*
 * Bottom sheet whose preview and publish buttons each close it and then call the matching listener
 * method. When no listener is set, a click only closes the sheet.
 */
package com.cyvavo.vpimagecropper;

import android.app.Activity;
import android.view.View;

/**
 * Bottom-sheet dialog shown when an edit is finished: preview, publish or cancel.
 */
public class FinishDialog extends BottomSheetDialog
{
  private FinishListener listener;

  public FinishDialog(Activity activity)
  {
    super(activity, R.layout.finish_dialog);
    onButton(R.id.preview_bt, v -> {
      if (listener != null)
        listener.onPreview(v);
    });
    onButton(R.id.publish_bt, v -> {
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
