/*
 * Shows a bottom dialog with a report button and a cancel button, built like the photo chooser:
 * full width, content height, a custom animation and dismissal on an outside touch. A click on
 * report goes to the ReportListener set through setListener, and the dialog then closes.
 */
package com.cyvavo.vpimagecropper;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

public class ReportDialog
{
  private Activity activity;
  private Dialog dialog;
  private ReportListener listener;


  public ReportDialog(Activity activity)
  {
    this.activity = activity;
    LayoutInflater inflater = activity.getLayoutInflater();
    View view = inflater.inflate(R.layout.report_dialog, null);
    dialog = new Dialog(this.activity, R.style.transparentFrameWindowStyle);
    dialog.setContentView(view, new ViewGroup.LayoutParams(-1, -2));
    Window window = dialog.getWindow();

    window.setWindowAnimations(R.style.main_menu_animstyle);
    WindowManager.LayoutParams wl = window.getAttributes();
    wl.x = 0;
    // Offsets the window vertically by the full display height.
    wl.y = this.activity.getWindowManager().getDefaultDisplay().getHeight();

    wl.width = -1;
    wl.height = -2;

    dialog.onWindowAttributesChanged(wl);
    // 设置点击外围解散
    dialog.setCanceledOnTouchOutside(true);

    Button cancelButton = (Button) view.findViewById(R.id.button3);
    cancelButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        ReportDialog.this.dialog.dismiss();
      }
    });
    Button report_bt = (Button) view.findViewById(R.id.report_bt);
    report_bt.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        // With no listener set, the click does nothing and the dialog stays open.
        if (listener!=null){
          listener.onReportClick(v);
          ReportDialog.this.dialog.dismiss();
        }
      }
    });
  }

  public void show()
  {
    // Checking isShowing keeps a second call from showing a dialog that is already on screen.
    if (!dialog.isShowing()) {
      dialog.show();
    }
  }

  public void setListener(ReportListener listener)
  {
    this.listener = listener;
  }

  /**
   * Callback for the report button; it receives the clicked view.
   */
  public interface ReportListener{
    public void onReportClick(View v);
  }
}
