package com.cyvavo.vpimagecropper;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Bottom-sheet dialog with a delete-image button, whose click the caller handles, and a cancel button.
 */
public class DeleteImageDialog extends Dialog
{
  private View deleteButton;

  public DeleteImageDialog(Activity activity)
  {
    super(activity, R.style.transparentFrameWindowStyle);
    View view = activity.getLayoutInflater().inflate(R.layout.delete_image_dialog, null);
    setContentView(view, new ViewGroup.LayoutParams(-1, -2));
    Window window = getWindow();
    window.setWindowAnimations(R.style.main_menu_animstyle);
    window.setGravity(Gravity.BOTTOM);
    window.setLayout(-1, -2);
    setCanceledOnTouchOutside(true);
    view.findViewById(R.id.button3).setOnClickListener(v -> dismiss());
    deleteButton = view.findViewById(R.id.delete_bt);
  }

  public View getDeleteButton()
  {
    return deleteButton;
  }
}
