/*
 * Bottom sheet whose report, share and favourite buttons each close it and then call the matching
 * listener method. The listener is looked up at click time, so it may be set after construction.
 */
package com.cyvavo.vpimagecropper;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

/**
 * Bottom-sheet dialog for a topic: report, share, add to or remove from favourites, cancel.
 */
public class OtherDialog extends BottomSheetDialog
{
  private OtherListener listener;

  public OtherDialog(Activity activity, boolean isCollection)
  {
    super(activity, R.layout.other_dialog);
    Button favorite = (Button) view.findViewById(R.id.favorite_bt);
    // isCollection picks the remove label, otherwise the add label. The label is fixed when the
    // dialog is built and does not change after a click.
    favorite.setText(isCollection ? "取消收藏" : "收藏");
    onButton(R.id.report_bt, v -> {
      if (listener != null)
        listener.onReport(v);
    });
    onButton(R.id.share_bt, v -> {
      if (listener != null)
        listener.onShare(v);
    });
    onButton(R.id.favorite_bt, v -> {
      if (listener != null)
        listener.onFavorite(v);
    });
  }

  public void setListener(OtherListener listener)
  {
    this.listener = listener;
  }

  public interface OtherListener
  {
    void onReport(View v);

    void onShare(View v);

    void onFavorite(View v);
  }
}
