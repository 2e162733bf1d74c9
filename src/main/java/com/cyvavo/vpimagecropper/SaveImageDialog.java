package com.cyvavo.vpimagecropper;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Bottom-sheet dialog with a save-image button, whose click the caller handles, and a cancel button.
 */
public class SaveImageDialog extends Dialog
{
  private View saveButton;

  public SaveImageDialog(Activity activity)
  {
    super(activity, R.style.transparentFrameWindowStyle);
    View view = activity.getLayoutInflater().inflate(R.layout.save_image_dialog, null);
    setContentView(view, new ViewGroup.LayoutParams(-1, -2));
    Window window = getWindow();
    window.setWindowAnimations(R.style.main_menu_animstyle);
    window.setGravity(Gravity.BOTTOM);
    window.setLayout(-1, -2);
    setCanceledOnTouchOutside(true);
    view.findViewById(R.id.button3).setOnClickListener(v -> dismiss());
    saveButton = view.findViewById(R.id.save_bt);
  }

  public View getSaveButton()
  {
    return saveButton;
  }
}
