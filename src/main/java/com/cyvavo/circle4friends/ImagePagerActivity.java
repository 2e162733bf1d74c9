/*
 * Shows a list of image paths as a swipeable full-screen pager that starts at a given index, with
 * a row of indicator dots under it. onCreate reads an ImagesInfo from the "images" extra and hands
 * its paths to the inner adapter. The dots stay in step with the pager through the shared
 * guideViews list. Each page loads its bitmap through ImageCacheUtils and stores its PhotoView in
 * the page's tag, so destroyItem can release it later. Tapping any photo closes the activity, and
 * a long press offers to reload the current page's image and write it as a JPEG into the shared
 * MediaStore images collection.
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
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cyvavo.cacheablelibrary.ImageCacheUtils;
import com.cyvavo.circle4friends.model.ImagesInfo;
import com.cyvavo.circle4friends.widgets.PhotoViewPager;
import com.cyvavo.vpimagecropper.SaveImageDialog;

import image.ImageLoader.BitmapCallback;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImagePagerActivity extends Activity {
    private PhotoViewPager pager;
    private ImagesInfo imagesInfo;
    private LinearLayout guideGroup;

    private ImagePagerAdapter adapter;
    /**
     * Indicator dots in page order: entry i belongs to page i. The page change listener relies on
     * this when it selects only the dot at the new index.
     */
    private List<View> guideViews = new ArrayList<>();

    /**
     * One listener is shared by every page. A tap finishes the activity with result code 0
     * (RESULT_CANCELED) and the unchanged launch intent as data.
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
     * One listener is shared by every page. The save action works on whichever page is current
     * when the save button is clicked, found through pager.getCurrentItem(), not on the view that
     * got the long press.
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            final SaveImageDialog actionDialog = new SaveImageDialog(ImagePagerActivity.this);
            actionDialog.getSaveButton().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    actionDialog.dismiss();
                    int currentPosition = pager.getCurrentItem();
                    // getUrl returns an empty string when the position is out of range, and that
                    // string is passed to the loader as is.
                    String url = adapter.getUrl(currentPosition);
                    // Touches outside do not close the spinner. It is dismissed only at the end of
                    // onLoaded, after the toast has been shown.
                    final ProgressDialog saveImgProgressDialog = new ProgressDialog(ImagePagerActivity.this);
                    saveImgProgressDialog.setCanceledOnTouchOutside(false);
                    saveImgProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    saveImgProgressDialog.setMessage(getString(R.string.save_image_now));
                    saveImgProgressDialog.show();
                    ImageCacheUtils.loadImage(ImagePagerActivity.this, url, new BitmapCallback() {

                        @Override
                        public void onCleared() {
                        }

                        @Override
                        public void onLoaded(Bitmap resource) {
                            Toast toast;

                            // A null bitmap means the image could not be loaded, so nothing is
                            // written and the generic failure toast is shown.
                            if (resource != null) {

                                String storePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
                                ContentResolver contentResolver = getApplicationContext().getContentResolver();
                                // Metadata for the new MediaStore row. Width and height come from
                                // the bitmap itself, date taken is the current time, and the mime
                                // type and orientation 0 match the JPEG written below.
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
                                    // The row is inserted first because the content URI it returns
                                    // is what openOutputStream writes the file bytes into.
                                    uri = contentResolver.insert(Images.Media.EXTERNAL_CONTENT_URI, args);
                                    OutputStream out = contentResolver.openOutputStream(uri);
                                    try {
                                        // JPEG at quality 100. The nested finally blocks close the
                                        // stream even if compress or flush throws.
                                        resource.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                    } finally {
                                        try {
                                            out.flush();
                                        } finally {
                                            out.close();
                                        }
                                    }
                                    // The URI's own path is the fallback shown to the user. It is
                                    // replaced by the DATA column, the file path on disk, when the
                                    // provider returns a non-null value.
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
                                    // SIZE can only be filled in after the bytes are written, so
                                    // the row gets a second update with the file's length. If no
                                    // file exists at url, File.length gives 0.
                                    args.put(ImageColumns.SIZE, new File(url).length());
                                    contentResolver.update(uri, args, null, null);
                                    // save_image_ok is a format string, and the saved path fills
                                    // its placeholder.
                                    toast = Toast.makeText(ImagePagerActivity.this, String.format(getString(R.string.save_image_ok), url), Toast.LENGTH_SHORT);

                                } catch (java.lang.SecurityException ex) {
                                    // On a permission failure the row inserted above is deleted,
                                    // so no empty gallery entry is left behind. A fixed permission
                                    // message is then shown.
                                    if (uri != null) {
                                        contentResolver.delete(uri, null, null);
                                    }
                                    toast = Toast.makeText(ImagePagerActivity.this, "失败！请确认程序是否有 \"读/写\" 权限!", Toast.LENGTH_SHORT);
                                } catch (Exception e) {
                                    // Any other failure gets the same row cleanup and shows the
                                    // generic failure string.
                                    if (uri != null) {
                                        contentResolver.delete(uri, null, null);
                                    }
                                    toast = Toast.makeText(ImagePagerActivity.this, R.string.save_image_fail, Toast.LENGTH_SHORT);
                                }
                            } else {
                                toast = Toast.makeText(ImagePagerActivity.this, R.string.save_image_fail, Toast.LENGTH_SHORT);
                            }
                            toast.show();
                            saveImgProgressDialog.dismiss();

                        }
                    });
                }
            });
            actionDialog.show();
            // Returning false leaves the long press unconsumed, so other handlers on the view may
            // still receive it.
            return false;
        }
    };

    /**
     * Starts the viewer without waiting for a result. imagesInfo travels as the Parcelable
     * "images" extra, which onCreate reads back.
     */
    public static void start(Context context, ImagesInfo imagesInfo) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra("images", imagesInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagepager);
        pager = (PhotoViewPager) findViewById(R.id.pager);
        guideGroup = (LinearLayout) findViewById(R.id.guideGroup);
        imagesInfo = getIntent().getParcelableExtra("images");
        // When the extra is absent, a fresh ImagesInfo takes its place, so imagesInfo is never
        // null after this point.
        if (imagesInfo == null) {
            imagesInfo = new ImagesInfo();
        }

        adapter = new ImagePagerAdapter(this);
        adapter.setUrls(imagesInfo.getPaths());
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {
                // Selects only the dot at the new index. For example, moving to page 3 of 5
                // selects dot 3 and clears the other four.
                for (int i = 0; i < guideViews.size(); i++) {
                    guideViews.get(i).setSelected(i == index);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // The jump happens before the dots exist, so any page-selected call made here finds
        // guideViews empty. addGuideViews then marks the starting dot itself from the same index.
        pager.setCurrentItem(imagesInfo.getIndex());
        addGuideViews(guideGroup, imagesInfo.getIndex(), imagesInfo.getPaths());

        // the guide dots are only shown for 2 to 9 images
        if (imagesInfo != null && (imagesInfo.getPaths().size() <= 1 || imagesInfo.getPaths().size() > 9)) {
            guideGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one dot per path after clearing guideViews, and a null or empty list adds nothing.
     * Each dot uses a selector background, so setSelected switches its look, and only the dot at
     * index starts selected.
     */
    private void addGuideViews(LinearLayout parent, int index, List<String> images) {
        if (images != null && images.size() > 0) {
            guideViews.clear();
            for (int i = 0; i < images.size(); i++) {
                View guideview = new View(this);
                guideview.setBackgroundResource(R.drawable.selector_guide_bg);
                guideview.setSelected(i == index);
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.gudieview_width),
                        getResources().getDimensionPixelSize(R.dimen.gudieview_heigh));
                // Dot size comes from dimension resources, and a fixed 10 px left margin spaces
                // the dots apart.
                linearParams.setMargins(10, 0, 0, 0);
                parent.addView(guideview, linearParams);
                guideViews.add(guideview);
            }

        }
    }

    /**
     * ViewPager creates and destroys pages on demand through this adapter. Each page's root view
     * also serves as its key object.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        private List<String> urls = new ArrayList<>();
        private LayoutInflater inflater;

        public ImagePagerAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Bounds-checked lookup. With 3 urls, positions 0 to 2 return a path, and any other
         * position, such as -1 or 3, returns an empty string.
         */
        public String getUrl(int postion) {
            try {
                if (urls != null && postion >= 0 && postion < urls.size()) {
                    return urls.get(postion);
                }
            } catch (Exception e) {
            }
            return "";
        }

        /**
         * Recycles only a BitmapDrawable whose bitmap is present and not yet recycled. System.gc
         * is requested for any non-null view, whatever its drawable.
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
         * Keeps the given list object itself, so later changes to that list show up in getCount. A
         * null argument leaves the current list in place.
         */
        public void setUrls(List<String> urls) {
            if (urls != null) {
                this.urls = urls;
            }
        }

        /**
         * The tag holds the PhotoView only once the load callback has run. Without it the calls
         * throw and the exception is swallowed. The page view is removed from the container in
         * every case, because that step sits outside the try.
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
            // Inflated without attaching, so it can be added at index 0 below and returned as the
            // page key.
            View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);

            if (imageLayout != null) {
                final View itemView = imageLayout;
                final PhotoView photoView = (PhotoView) imageLayout.findViewById(R.id.image);
                photoView.setOnPhotoTapListener(photoTapListener);
                photoView.setOnLongClickListener(longClickListener);
                String imagePath = urls.get(position);

                // When the bitmap is null the page shows a failure drawable; otherwise it shows
                // the result of ImageCacheUtils.downsample. Setting the tag in this callback is
                // what lets destroyItem find the PhotoView later.
                ImageCacheUtils.loadImage(ImagePagerActivity.this, imagePath, new BitmapCallback() {

                    @Override
                    public void onCleared() {

                    }

                    @Override
                    public void onLoaded(Bitmap resource) {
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
            // The key returned by instantiateItem is the page view itself, so equality is enough
            // to match them.
            return view.equals(object);
        }

        /**
         * No adapter state is saved or restored. After recreation the pages are rebuilt from the
         * intent extras in onCreate.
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
