package com.cyvavo.vpimagecropper;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * The cropper's menus: a layout at the bottom of the screen whose button3 cancels; each other
 * button closes the dialog, then runs its action.
 */
class BottomSheetDialog extends Dialog
{
  protected final View view;

  BottomSheetDialog(Context context, int layout)
  {
    super(context, R.style.transparentFrameWindowStyle);
    view = LayoutInflater.from(context).inflate(layout, null);
    setContentView(view, new ViewGroup.LayoutParams(-1, -2));
    Window window = getWindow();
    window.setWindowAnimations(R.style.main_menu_animstyle);
    window.setGravity(Gravity.BOTTOM);
    window.setLayout(-1, -2);
    setCanceledOnTouchOutside(true);
    view.findViewById(R.id.button3).setOnClickListener(v -> dismiss());
  }

  protected void onButton(int id, View.OnClickListener action)
  {
    view.findViewById(id).setOnClickListener(v -> {
      dismiss();
      action.onClick(v);
    });
  }
}
