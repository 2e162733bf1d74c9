package com.cyvavo.vpimagecropper;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

/**
 * Bottom-sheet confirmation: the given question, a confirm button and a cancel button.
 */
public class CommentDeleteDialog extends Dialog
{
  private CommentDeleteListener listener;

  public CommentDeleteDialog(Context context, String message)
  {
    super(context, R.style.transparentFrameWindowStyle);
    View view = LayoutInflater.from(context).inflate(R.layout.comment_delete_dialog, null);
    setContentView(view, new ViewGroup.LayoutParams(-1, -2));
    Window window = getWindow();
    window.setWindowAnimations(R.style.main_menu_animstyle);
    window.setGravity(Gravity.BOTTOM);
    window.setLayout(-1, -2);
    setCanceledOnTouchOutside(true);
    ((TextView) view.findViewById(R.id.message_tv)).setText(message);
    view.findViewById(R.id.button3).setOnClickListener(v -> dismiss());
    view.findViewById(R.id.confirm_bt).setOnClickListener(v -> {
      dismiss();
      if (listener != null)
        listener.onConfirm(v);
    });
  }

  public CommentDeleteDialog setListener(CommentDeleteListener listener)
  {
    this.listener = listener;
    return this;
  }

  public interface CommentDeleteListener
  {
    void onConfirm(View v);
  }
}
