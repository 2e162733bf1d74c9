package com.cyvavo.vpimagecropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.cyvavo.vpimagecropper.view.ClipImageLayout;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Crops the image at extra "path" to the height/width "rate". OK writes the crop as a PNG next to
 * the camera captures and returns its path in the "bitmap" extra with RESULT_OK; a failure returns
 * RESULT_OK without it.
 */
public class ClipImageActivity extends Activity
{
  private ClipImageLayout clipLayout;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.clip_image_activity);
    clipLayout = (ClipImageLayout) findViewById(R.id.clip_layout);
    clipLayout.setWidthAndHeightRate(getIntent().getFloatExtra("rate", 1.0F));
    Bitmap bitmap = decode(getIntent().getStringExtra("path"));
    if (bitmap == null)
    {
      setResult(RESULT_OK, new Intent());
      finish();
      return;
    }
    clipLayout.setImage(bitmap);
    findViewById(R.id.cancel_bt).setOnClickListener(v -> finish());
    findViewById(R.id.ok_bt).setOnClickListener(v -> save());
  }

  /**
   * Halves the sample size until the image fits twice the screen width, to keep memory bounded.
   */
  private Bitmap decode(String path)
  {
    if (path == null)
      return null;
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(path, options);
    int limit = 2 * getResources().getDisplayMetrics().widthPixels;
    options.inSampleSize = 1;
    while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > limit)
      options.inSampleSize *= 2;
    options.inJustDecodeBounds = false;
    return BitmapFactory.decodeFile(path, options);
  }

  private void save()
  {
    try
    {
      Bitmap clipped = clipLayout.getClippedBitmap();
      File dir = PhotoChooseDialog.screenshotDir;
      if (!dir.exists())
        dir.mkdirs();
      File out = new File(dir, "clip_" + System.currentTimeMillis() + ".png");
      FileOutputStream stream = new FileOutputStream(out);
      try
      {
        clipped.compress(Bitmap.CompressFormat.PNG, 100, stream);
      }
      finally
      {
        stream.close();
      }
      setResult(RESULT_OK, new Intent().putExtra("bitmap", out.getAbsolutePath()));
    }
    catch (Exception e)
    {
      setResult(RESULT_OK, new Intent());
    }
    finish();
  }
}
