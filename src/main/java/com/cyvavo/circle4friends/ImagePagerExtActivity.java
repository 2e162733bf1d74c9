/*
 * Shows a list of image paths as a swipeable full-screen viewer that is launched for a result. It
 * displays a page counter such as "2/5" and can show a one-time hint toast and a delete button.
 * onCreate reads the "images", "hit" and "delete" extras and sets up the counter, the delete flow
 * and the inner adapter. Deleting puts the current page's path into the launching intent as
 * "delete_url" and finishes with RESULT_OK, while tapping any photo finishes with result code 0.
 * Pages load through ImageCacheUtils, each with its own progress bar, and a long press offers to
 * save the current image as a JPEG into the MediaStore images collection.
 */
package com.cyvavo.circle4friends;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.ImageColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cyvavo.cacheablelibrary.ImageCacheUtils;
import com.cyvavo.circle4friends.model.ImagesInfo;
import com.cyvavo.circle4friends.widgets.PhotoViewPager;
import com.cyvavo.vpimagecropper.DeleteImageDialog;
import com.cyvavo.vpimagecropper.SaveImageDialog;

import image.ImageLoader.BitmapCallback;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImagePagerExtActivity extends Activity {
    private PhotoViewPager pager;
    private TextView countText;
    private ImagesInfo imagesInfo;
    private ImagePagerExtAdapter adapter;
    private ImageButton deleteButton;
    /**
     * Hint text from the "hit" extra. When it is null or empty, no hint toast is shown.
     */
    private String hit = "";
    /**
     * Becomes true once the hint toast has been scheduled, so later focus changes do not show it
     * again.
     */
    private boolean hitShown = false;

    /**
     * Shared by all pages. A tap ends the viewer with result code 0 (RESULT_CANCELED) and the
     * launch intent unchanged, with no "delete_url" added.
     */
    private PhotoViewAttacher.OnPhotoTapListener photoTapListener = new PhotoViewAttacher.OnPhotoTapListener() {
        @Override
        public void onPhotoTap(View view, float v, float v1) {
            Intent intent = getIntent();
            setResult(0, intent);
            finish();
        }
    };

    /**
     * Shared by all pages. The image saved is the one on the page that is current when save is
     * clicked, looked up through pager.getCurrentItem().
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            final SaveImageDialog actionDialog = new SaveImageDialog(ImagePagerExtActivity.this);
            actionDialog.getSaveButton().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    actionDialog.dismiss();
                    int currentPosition = pager.getCurrentItem();
                    // An out-of-range page yields an empty string, which is handed to the loader
                    // unchanged.
                    String url = adapter.getUrl(currentPosition);
                    // Touches outside cannot close this spinner. Only the end of onLoaded
                    // dismisses it.
                    final ProgressDialog saveImgProgressDialog = new ProgressDialog(ImagePagerExtActivity.this);
                    saveImgProgressDialog.setCanceledOnTouchOutside(false);
                    saveImgProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    saveImgProgressDialog.setMessage(getString(R.string.save_image_now));
                    saveImgProgressDialog.show();
                    ImageCacheUtils.loadImage(ImagePagerExtActivity.this, url, new BitmapCallback() {

                        @Override
                        public void onCleared() {
                        }

                        @Override
                        public void onLoaded(Bitmap resource) {
                            Toast toast;

                            // A null bitmap skips all MediaStore work and goes straight to the
                            // failure toast.
                            if (resource != null) {

                                String storePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
                                ContentResolver contentResolver = getApplicationContext().getContentResolver();
                                // Row metadata comes from the loaded bitmap's real width and
                                // height, with the current time as date taken and a JPEG mime type
                                // to match the compress call.
                                ContentValues args = new ContentValues();

                                args.put(ImageColumns.WIDTH, resource.getWidth());
                                args.put(ImageColumns.HEIGHT, resource.getHeight());
                                args.put(ImageColumns.DATE_TAKEN, System.currentTimeMillis());
                                args.put(ImageColumns.MIME_TYPE, "image/jpeg");
                                args.put(ImageColumns.ORIENTATION, 0);
                                args.put(ImageColumns.TITLE, "title");
                                args.put(ImageColumns.DESCRIPTION, "description");
                                Uri uri = null;
                                try {
                                    // The insert must come first: the returned content URI is the
                                    // target that openOutputStream writes into.
                                    uri = contentResolver.insert(Images.Media.EXTERNAL_CONTENT_URI, args);
                                    OutputStream out = contentResolver.openOutputStream(uri);
                                    try {
                                        // The bitmap is encoded at full JPEG quality, and the
                                        // nested finally blocks still close the stream if compress
                                        // or flush throws.
                                        resource.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                    } finally {
                                        try {
                                            out.flush();
                                        } finally {
                                            out.close();
                                        }
                                    }
                                    // Starts as the URI path and becomes the on-disk path from the
                                    // DATA column when the first row has a non-null value. This
                                    // string is both measured for SIZE and shown in the toast.
                                    String url = uri.getPath();
                                    Cursor cursor = contentResolver.query(uri, new String[]{ImageColumns.DATA}, null, null, null);
                                    if (cursor != null) {
                                        try {
                                            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                                                url = cursor.getString(0);
                                            }
                                        } finally {
                                            cursor.close();
                                        }
                                    }
                                    args.clear();
                                    // A second update records the written file's length in SIZE.
                                    // File.length returns 0 when nothing exists at url.
                                    args.put(ImageColumns.SIZE, new File(url).length());
                                    contentResolver.update(uri, args, null, null);
                                    toast = Toast.makeText(ImagePagerExtActivity.this, String.format(getString(R.string.save_image_ok), url), Toast.LENGTH_SHORT);

                                } catch (java.lang.SecurityException ex) {
                                    // The failed save's row is removed, so no empty gallery entry
                                    // stays behind. A SecurityException then shows a fixed message
                                    // about read/write permission.
                                    if (uri != null) {
                                        contentResolver.delete(uri, null, null);
                                    }
                                    toast = Toast.makeText(ImagePagerExtActivity.this, "失败！请确认程序是否有 \"读/写\" 权限!", Toast.LENGTH_SHORT);
                                } catch (Exception e) {
                                    // Any other exception gets the same row cleanup and the
                                    // generic failure string.
                                    if (uri != null) {
                                        contentResolver.delete(uri, null, null);
                                    }
                                    toast = Toast.makeText(ImagePagerExtActivity.this, R.string.save_image_fail, Toast.LENGTH_SHORT);
                                }
                            } else {
                                toast = Toast.makeText(ImagePagerExtActivity.this, R.string.save_image_fail, Toast.LENGTH_SHORT);
                            }
                            toast.show();
                            saveImgProgressDialog.dismiss();

                        }
                    });
                }
            });
            actionDialog.show();
            // Returning false does not consume the long press, so other handlers on the view can
            // still get it.
            return false;
        }
    };

    /**
     * Launches for a result with request code 49, or 50 when deletion is allowed, so the caller's
     * onActivityResult can tell the two launches apart. The "delete" extra is added only in the
     * deletable case, and onCreate reads its absence as false.
     */
    public static void start(Activity activity, ImagesInfo imagesInfo, boolean canDeleted, String prompt) {
        Intent intent = new Intent(activity, ImagePagerExtActivity.class);
        intent.putExtra("images", imagesInfo);
        intent.putExtra("hit", prompt);
        int requestCode = 49;
        if (canDeleted) {
            intent.putExtra("delete", canDeleted);
            requestCode = 50;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagepager_ext);
        pager = (PhotoViewPager) findViewById(R.id.pager);
        countText = (TextView) findViewById(R.id.count_tv);
        deleteButton = (ImageButton) findViewById(R.id.photo_delete_bt);
        hit = getIntent().getStringExtra("hit");
        boolean canDeleted = getIntent().getBooleanExtra("delete", false);
        imagesInfo = getIntent().getParcelableExtra("images");
        if (imagesInfo == null) {
            imagesInfo = new ImagesInfo();
        }
        // Without the delete flag the button is hidden and never gets a listener.
        if (canDeleted) {
            deleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Deleting takes two steps: the button opens a confirmation dialog, and only
                    // that dialog's delete button returns a result.
                    final DeleteImageDialog actionDialog = new DeleteImageDialog(ImagePagerExtActivity.this);
                    actionDialog.getDeleteButton().setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            actionDialog.dismiss();
                            try {
                                int index = pager.getCurrentItem();
                                Intent intent = getIntent();
                                // Nothing is removed here. The current page's path goes back to
                                // the caller as "delete_url" inside the launch intent, which
                                // becomes the RESULT_OK data.
                                intent.putExtra("delete_url", adapter.getUrl(index));
                                setResult(RESULT_OK, intent);
                                finish();
                            } catch (Exception e) {
                            }
                        }
                    });
                    actionDialog.show();
                }
            });
        } else {
            deleteButton.setVisibility(View.GONE);
        }

        adapter = new ImagePagerExtAdapter(this);
        adapter.setUrls(imagesInfo.getPaths());
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {
                // The counter is 1-based: page index 2 of 5 shows "3/5".
                countText.setText(String.format("%d/%d", index + 1, adapter.getCount()));
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        pager.setCurrentItem(imagesInfo.getIndex());
        // selecting the first page fires no page change, so the counter is set here
        if (imagesInfo.getIndex() <= 0) {
            countText.setText(String.format("%d/%d", 1, adapter.getCount()));
        }
        // With one image, or none, the counter is hidden.
        if (imagesInfo != null && imagesInfo.getPaths().size() <= 1) {
            countText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Waits for window focus so the hint appears once the viewer is on screen, then posts it
        // 400 ms later through countText. hitShown is set only when a hint exists, so an empty
        // hint is checked again on each focus gain and still shows nothing.
        if (hasFocus && countText != null && !hitShown) {
            if (hit != null && hit.length() > 0) {
                countText.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(ImagePagerExtActivity.this, hit, Toast.LENGTH_SHORT).show();
                    }
                }, 400);
                hitShown = true;
            }
        }
    }

    /**
     * Creates and destroys pager pages on demand. Each page's root view is also the key that
     * isViewFromObject matches.
     */
    private class ImagePagerExtAdapter extends PagerAdapter {
        private List<String> urls = new ArrayList<>();
        private LayoutInflater inflater;

        public ImagePagerExtAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * With 4 urls, indexes 0 to 3 return a path, and any other index returns an empty string.
         */
        public String getUrl(int index) {
            try {
                if (urls != null && index >= 0 && index < urls.size()) {
                    return urls.get(index);
                }
            } catch (Exception e) {
            }
            return "";
        }

        /**
         * Only a present, not yet recycled bitmap inside a BitmapDrawable is recycled, while
         * System.gc is requested for every non-null view.
         */
        public void recycleBitmap(PhotoView photoView) {
            if (photoView != null) {
                Drawable drawable = photoView.getDrawable();
                if (drawable != null && drawable instanceof BitmapDrawable) { // 一般的bitmap
                    Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
                    if (bmp != null && !bmp.isRecycled()) {
                        bmp.recycle();
                    }
                }
                System.gc();
            }
        }

        /**
         * Stores the caller's list object itself rather than a copy. A null argument keeps the
         * existing list.
         */
        public void setUrls(List<String> urls) {
            if (urls != null) {
                this.urls = urls;
            }
        }

        /**
         * The tag is set only by the load callback, so a page destroyed before its image arrived
         * throws here and the exception is swallowed. The view is still removed, because removal
         * sits outside the try.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            try {
                PhotoView photoView = ((PhotoView) ((View) object).getTag());
                photoView.setImageBitmap(null);
                recycleBitmap(photoView);
            } catch (Exception e) {
            }
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return urls == null ? 0 : urls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // Inflated without attaching, then added at index 0 below and returned as the page's
            // key.
            View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);

            if (imageLayout != null) {
                final View itemView = imageLayout;
                final PhotoView photoView = (PhotoView) imageLayout.findViewById(R.id.image);
                photoView.setOnPhotoTapListener(photoTapListener);
                photoView.setOnLongClickListener(longClickListener);
                String imagePath = urls.get(position);
                // Each page has its own progress bar: onCleared shows it, and onLoaded hides it
                // before handling the result.
                final ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
                // A null result shows a failure drawable, and any other result is passed through
                // ImageCacheUtils.downsample before display. Tagging the item view with its
                // PhotoView here is what destroyItem later depends on.
                ImageCacheUtils.loadImage(ImagePagerExtActivity.this, imagePath, new BitmapCallback() {

                    @Override
                    public void onCleared() {
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoaded(Bitmap resource) {
                        progressBar.setVisibility(View.GONE);
                        try {
                            if (photoView == null) {
                                return;
                            }
                            if (resource == null) {
                                photoView.setImageResource(R.drawable.im_aio_image_fail_round);
                            } else {
                                resource = ImageCacheUtils.downsample(resource);
                                photoView.setImageBitmap(resource);
                            }
                            itemView.setTag(photoView);
                        } catch (Exception e) {
                        }
                    }
                });

                view.addView(imageLayout, 0);
            }
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        /**
         * The adapter keeps no state across recreation. Pages are rebuilt from the intent extras
         * in onCreate.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }
}
