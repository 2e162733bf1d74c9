package com.cyvavo.vpimagecropper;

import android.app.Activity;
import android.view.View;

/**
 * Bottom-sheet dialog with a delete-image button, whose click the caller handles, and a cancel button.
 */
public class DeleteImageDialog extends BottomSheetDialog
{
  private View deleteButton;

  public DeleteImageDialog(Activity activity)
  {
    super(activity, R.layout.delete_image_dialog);
    deleteButton = view.findViewById(R.id.delete_bt);
  }

  public View getDeleteButton()
  {
    return deleteButton;
  }
}
