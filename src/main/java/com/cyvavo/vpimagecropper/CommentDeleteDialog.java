/*
 * Puts the message in a bottom sheet. The confirm button closes the sheet through onButton and
 * then calls the listener, and the base class wires the cancel button.
 */
package com.cyvavo.vpimagecropper;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * Bottom-sheet confirmation: the given question, a confirm button and a cancel button.
 */
public class CommentDeleteDialog extends BottomSheetDialog
{
  private CommentDeleteListener listener;

  public CommentDeleteDialog(Context context, String message)
  {
    super(context, R.layout.comment_delete_dialog);
    ((TextView) view.findViewById(R.id.message_tv)).setText(message);
    onButton(R.id.confirm_bt, v -> {
      if (listener != null)
        listener.onConfirm(v);
    });
  }

  /**
   * Returns this, so creation, setListener and show can be chained; with no listener, confirm only
   * closes.
   */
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
