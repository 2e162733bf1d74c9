/*
 * Shows a set of image paths as full-screen swipeable pages, opened through start() with an
 * ImagesInfo parcel that gives the paths and the starting index. onCreate reads that parcel, hands
 * the paths to the inner pager adapter, moves to the starting page and keeps an "n/total" label in
 * step as pages change. The adapter inflates a page per position, loads its bitmap asynchronously
 * through ImageCacheUtils and tags the page view with its PhotoView once loaded, so destroyItem
 * can find and release that bitmap. Tapping an image or either bar finishes the activity.
 */
package com.cyvavo.lozlife.ideas;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cyvavo.cacheablelibrary.ImageCacheUtils;
import com.cyvavo.circle4friends.model.ImagesInfo;
import com.cyvavo.circle4friends.widgets.PhotoViewPager;
import com.cyvavo.lozlife.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import image.ImageLoader;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class IdeasImagePageActivity extends Activity {
    private List<String> paths = new ArrayList<String>();
    private LinearLayout guideGroup;
    private TextView pageIndex;
    private PhotoViewPager pager;
    private ImagePagerAdapter adapter;
    private ImagesInfo imagesInfo;

    /**
     * Writes the one-based page label, counting from imagesInfo rather than from the list
     * argument, which only gates the update: position 2 with five paths gives "3/5". Nothing is
     * written when the list is null or empty.
     */
    private void updatePageIndex(LinearLayout guideGroup, int position, List<String> paths) {
        if (paths != null && paths.size() > 0) {
            pageIndex.setText(String.format("%d/%d", position + 1, imagesInfo.getPaths().size()));
        }
    }

    /**
     * Sets or clears only the translucent-status bit: OR adds it, AND with its complement removes
     * it, and all other window flags keep their values.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * The parcel goes under the "images" key, which onCreate reads back with getParcelableExtra.
     */
    public static void start(Context context, ImagesInfo imagesInfo) {
        Intent intent = new Intent(context, IdeasImagePageActivity.class);
        intent.putExtra("images", imagesInfo);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ideas_image_page);
        // The translucent flag is only applied from KitKat on; the tint manager then paints the
        // status bar with the transparent color.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.transparent);
        // Both the top and bottom bars close the viewer on a tap.
        findViewById(R.id.top_bar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.buttom_bar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        pager = (PhotoViewPager) findViewById(R.id.pager);
        guideGroup = (LinearLayout) findViewById(R.id.guideGroup);
        // A missing extra falls back to an empty ImagesInfo so the calls below can use it without
        // a null check.
        imagesInfo = (ImagesInfo) getIntent().getParcelableExtra("images");
        if (imagesInfo == null) {
            imagesInfo = new ImagesInfo();
        }
        pageIndex = (TextView) this.findViewById(R.id.page_index);
        // The adapter receives its list before it is set on the pager, so the pager's first count
        // already includes every path.
        adapter = new ImagePagerAdapter(this);
        adapter.setImages(imagesInfo.getPaths());
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int position) {
                // Same format as updatePageIndex, applied each time the user settles on a new
                // page.
                pageIndex.setText(String.format("%d/%d", position + 1, imagesInfo.getPaths().size()));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // The label is also set explicitly for the starting page, in addition to what
        // onPageSelected writes on later page changes.
        pager.setCurrentItem(imagesInfo.getIndex());
        updatePageIndex(guideGroup, imagesInfo.getIndex(), imagesInfo.getPaths());
    }

    /**
     * One listener is shared by every page; a tap returns RESULT_CANCELED with the launching
     * intent and closes the viewer.
     */
    private PhotoViewAttacher.OnPhotoTapListener tapListener = new PhotoViewAttacher.OnPhotoTapListener() {

        @Override
        public void onPhotoTap(View view, float x, float y) {
            Intent data = getIntent();
            setResult(RESULT_CANCELED, data);
            finish();
        }
    };

    /**
     * Pages are built lazily by position from the images list, and each page view is both the key
     * object returned to the pager and the view in the container.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;
        private List<String> images = new ArrayList<String>();
        private Canvas canvas;

        public ImagePagerAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            canvas = new Canvas();
        }

        /**
         * Recycles the bitmap only when the drawable is a BitmapDrawable whose bitmap is present
         * and not yet recycled, then asks the runtime for a collection.
         */
        public void recycleImage(PhotoView photoView) {
            if (photoView != null) {
                Drawable draw = photoView.getDrawable();
                if (draw != null && draw instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) draw).getBitmap();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
                System.gc();
            }
        }

        /**
         * A null list is ignored, so images stays non-null and getCount never sees null from here.
         */
        public void setImages(List<String> images) {
            if (images != null) {
                this.images = images;
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The tag is set only after the image callback has run, so a page removed before
            // loading has no PhotoView; any exception is swallowed so that the removeView below
            // still runs.
            try {
                View v = (View) object;
                PhotoView photoView = (PhotoView) v.getTag();
                photoView.setImageBitmap(null);
                recycleImage(photoView);
            } catch (Exception e) {

            }
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return images == null ? 0 : images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflates the page, attaches the shared tap listener and starts the load; the view is
            // added and returned at once, and the image arrives later through the callback.
            final View itemView = inflater.inflate(R.layout.item_pager_image, container, false);
            if (itemView != null) {
                final PhotoView photoView = (PhotoView) itemView.findViewById(R.id.image);
                photoView.setOnPhotoTapListener(tapListener);
                String url = images.get(position);
                ImageCacheUtils.loadImage(IdeasImagePageActivity.this, url, new ImageLoader.BitmapCallback() {

                    @Override
                    public void onLoaded(Bitmap bitmap) {
                        try {
                            if (photoView == null) {
                                return;
                            }
                            // A failed load (null bitmap) shows the failure drawable; otherwise
                            // the bitmap is downsampled before display.
                            if (bitmap == null) {
                                photoView.setImageResource(R.drawable.im_aio_image_fail_round);
                            } else {
                                Bitmap m = ImageCacheUtils.downsample(bitmap);
                                photoView.setImageBitmap(m);
                            }
                            // Tagging happens here, after the image is set, which is what makes
                            // the PhotoView reachable from destroyItem.
                            itemView.setTag(photoView);
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onCleared() {

                    }
                });
                container.addView(itemView, 0);
            }
            return itemView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The pager matches a view to its key by equality, which works because instantiateItem
            // returns the page view itself.
            return view.equals(object);
        }

        /**
         * No adapter state is saved or restored; the pages are rebuilt from images after a
         * restore.
         */
        @Override
        public void restoreState(Parcelable parcelable, ClassLoader classLoader) {

        }

        @Override
        public Parcelable saveState() {
            return null;
        }

    }
}
