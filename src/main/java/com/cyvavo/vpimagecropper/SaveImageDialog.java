package com.cyvavo.vpimagecropper;

import android.app.Activity;
import android.view.View;

/**
 * Bottom-sheet dialog with a save-image button, whose click the caller handles, and a cancel button.
 */
public class SaveImageDialog extends BottomSheetDialog
{
  private View saveButton;

  public SaveImageDialog(Activity activity)
  {
    super(activity, R.layout.save_image_dialog);
    saveButton = view.findViewById(R.id.save_bt);
  }

  public View getSaveButton()
  {
    return saveButton;
  }
}
