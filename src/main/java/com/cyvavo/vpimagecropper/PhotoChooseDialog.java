/*
 * Shows a bottom dialog that lets the user pick an image from the gallery or take a photo with the
 * camera, sends the chosen file path to ClipImageActivity for cropping, and reports the cropped
 * result through a CropResultListener. The host activity must forward its onActivityResult calls
 * here, because the three stages are chained by request codes: 4904 for the picker, 4903 for the
 * camera and 0x1329 for the crop screen. The camera file name is kept in static photoFileName
 * between the capture click and the camera result, so it is shared by all instances.
 */
package com.cyvavo.vpimagecropper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import callback.CropResultListener;

import java.io.File;

public class PhotoChooseDialog
{
  /**
   * Both directories are fixed once at class load under the external storage root; camera captures
   * are written into screenshotDir.
   */
  public static final File appDir;
  /**
   * Set on each camera click and read back when request 4903 returns; it stays empty until the
   * first capture.
   */
  public static String photoFileName = "";
  public static final File screenshotDir;
  private Activity activity;
  /**
   * Crop width-to-height ratio, passed unchanged to ClipImageActivity as the "rate" extra.
   */
  private float rate = 1.0F;
  private CropResultListener listener;
  private Dialog dialog;
  private Button titleButton = null;
  public static final File externalStorageDir = Environment.getExternalStorageDirectory();

  static
  {
    appDir = new File(externalStorageDir, "vpimagecopper");
    screenshotDir = new File(appDir, "images/screenshots");
  }

  /**
   * Builds the dialog once; the title is shown as the text of a button and can be replaced later
   * through showWithTitle.
   */
  public PhotoChooseDialog(Activity activity, String title, float rate)
  {
    this.rate = rate;
    this.activity = activity;
    LayoutInflater inflater = activity.getLayoutInflater();
    View view = inflater.inflate(R.layout.photo_choose_dialog, null);
    dialog = new Dialog(this.activity, R.style.transparentFrameWindowStyle);
    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the content spans the full width and is only
    // as tall as its rows.
    dialog.setContentView(view, new ViewGroup.LayoutParams(-1, -2));
    Window window = dialog.getWindow();

    window.setWindowAnimations(R.style.main_menu_animstyle);
    WindowManager.LayoutParams wl = window.getAttributes();
    wl.x = 0;
    // Offsets the window vertically by the full display height.
    wl.y = this.activity.getWindowManager().getDefaultDisplay().getHeight();

    wl.width = -1;
    wl.height = -2;
    // The attribute object is edited in place, so this call is needed for the new position and
    // size to take effect.
    dialog.onWindowAttributesChanged(wl);
    // 设置点击外围解散
    dialog.setCanceledOnTouchOutside(true);
    titleButton = (Button) view.findViewById(R.id.title);
    titleButton.setText(title);
    Button albumButton = (Button) view.findViewById(R.id.button2);
    albumButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        // Closes the dialog before launching, so it is not still open when the picker returns.
        PhotoChooseDialog.this.dialog.dismiss();
        Intent intent = new Intent();
        intent.setAction("android.intent.action.PICK");
        intent.setType("image/*");
        // The picked image comes back to onActivityResult with request code 4904.
        PhotoChooseDialog.this.activity.startActivityForResult(intent, 4904);
      }
    });
    final Button cameroButton = (Button) view.findViewById(R.id.button1);
    cameroButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        PhotoChooseDialog.this.dialog.dismiss();
        // Runs only when external storage reports "mounted"; otherwise the click just closes the
        // dialog, with no message.
        if (Environment.getExternalStorageState().equals("mounted"))
        {
          try
          {
            // The name is the current time in milliseconds plus ".png", which keeps successive
            // captures from reusing one file.
            photoFileName = System.currentTimeMillis() + ".png";
            File dir = PhotoChooseDialog.screenshotDir;
            if (!dir.exists())
              dir.mkdirs();
            File f = new File(dir, photoFileName);
            Uri uri;
            // MediaStore takes no _data path since Android 10
            if (Build.VERSION.SDK_INT >= 24) {
              // Builds a content URI whose authority is the package name plus ".fileprovider"; it
              // must match a provider declared by the app, or this call throws and the toast below
              // is shown.
              uri = FileProvider.getUriForFile(PhotoChooseDialog.this.activity, PhotoChooseDialog.this.activity.getPackageName() + ".fileprovider", f);
            } else {
               uri = Uri.fromFile(f);
            }
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            // The camera writes to this URI, so the image is later read back from the file by name
            // rather than from the result intent.
            intent.putExtra("output", uri);
            intent.putExtra("orientation", 0);
            PhotoChooseDialog.this.activity.startActivityForResult(intent, 4903);
          }
          catch (Exception localException)
          {
            // Any failure while creating the folder, building the URI or launching the camera ends
            // here.
            Toast.makeText(PhotoChooseDialog.this.activity, "Load image fail", 0).show();
          }
        }
      }
    });
    Button cancelButton = (Button) view.findViewById(R.id.button3);
    cancelButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        PhotoChooseDialog.this.dialog.dismiss();
      }
    });
  }

  /**
   * A result of 0 is PERMISSION_GRANTED.
   */
  private boolean checkReadPermission()
  {
    int perm = this.activity.checkCallingOrSelfPermission("android.permission.READ_EXTERNAL_STORAGE");
    return perm == 0;
  }

  private boolean checkWritePermission()
  {
    int perm = this.activity.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
    return perm == 0;
  }

  /**
   * Missing permissions only produce a warning; the dialog is shown either way.
   */
  public void show()
  {
    boolean permission_flag_write = checkWritePermission();
    boolean permission_flag_read = checkReadPermission();
    if ((!permission_flag_write) || (!permission_flag_read))
      Toast.makeText(this.activity, "请确认程序是否有 “读/写”权限！", 0).show();
    this.dialog.show();
  }

  public void showWithTitle(String title)
  {
    this.titleButton.setText(title);
    show();
  }

  /**
   * Routes by request code: picker and camera results start the crop screen, and the crop result
   * goes to the listener.
   */
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    if (requestCode == 4904)
    {
      // -1 is RESULT_OK, so a cancelled pick returns without any message.
      if (resultCode == -1)
      {
        if (data == null)
          return;
        String path = null;
        Uri uri = data.getData();
        // URIs with an authority are resolved by querying their "_data" column; URIs without one
        // use their path directly.
        if (!TextUtils.isEmpty(uri.getAuthority()))
        {
          Cursor cursor = this.activity.getContentResolver().query(uri, new String[] { "_data" }, null, null, null);
          if (null == cursor)
          {
            Toast.makeText(this.activity, "Picture not found", 0).show();
            return;
          }
          try
          {
            int index = cursor.getColumnIndex("_data");
            // An empty cursor or a missing column leaves path null, which leads to the "Picture
            // not found" toast below.
            if (cursor.moveToFirst() && index >= 0)
              path = cursor.getString(index);
          }
          finally
          {
            // Closed in finally so the cursor is released even if reading the row throws.
            cursor.close();
          }
        }
        else
        {
          path = uri.getPath();
        }
        if ((path == null) || (path.length() <= 0))
        {
          Toast.makeText(this.activity, "Picture not found", 0).show();
          return;
        }
        try
        {
          Intent i = new Intent(this.activity, ClipImageActivity.class);
          i.putExtra("path", path);
          i.putExtra("rate", this.rate);
          // 0x1329 is 4905, the request code that brings the cropped result back to this method.
          this.activity.startActivityForResult(i, 0x1329);
        }
        catch (Exception localException1)
        {
          Toast.makeText(this.activity, "Load image fail", 0).show();
        }
      }
    }
    else if (requestCode == 4903)
    {
      if (resultCode == -1)
      {
        try
        {
          // Rebuilds the path from screenshotDir and the name saved at the camera click, because
          // the capture is read from that file.
          File out = new File(screenshotDir, photoFileName);
          String path = out.getAbsolutePath();
          Intent i = new Intent(this.activity, ClipImageActivity.class);
          i.putExtra("path", path);
          i.putExtra("rate", this.rate);
          this.activity.startActivityForResult(i, 0x1329);
        }
        catch (Exception localException2)
        {
          Toast.makeText(this.activity, "Load image fail", 0).show();
        }
      }
    }
    else if ((requestCode == 0x1329) && (resultCode == -1) && (data != null) && (this.listener != null)) {
      // The crop screen returns the cropped image's file path in the "bitmap" extra; a missing or
      // empty value counts as failure.
      String path = data.getStringExtra("bitmap");
      if ((path != null) && (path.length() > 0))
        this.listener.onCropSuccess(path);
      else
        this.listener.onCropFailure("Picture not found");
    }
  }

  public void setListener(CropResultListener listener)
  {
    this.listener = listener;
  }
}
