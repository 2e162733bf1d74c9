/*
 * Feeds an AbsListView with photos from an in-memory list of PhotoWallInfo, drawing each cell at a
 * fixed width and height with a round cached image view. Callers append batches with addPhotos,
 * remove entries by photo id or all at once, read back the image URLs in display order, and map a
 * URL back to its photo id. addPhotos, clear and getImageUrls lock the list while they touch it.
 */
package app.fragments;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.cyvavo.cacheablelibrary.widgets.CacheableRoundImageView;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.mode.PhotoWallInfo;

import java.util.ArrayList;
import java.util.List;

public class PhotoWallAdapter extends BaseAdapter {

    // 用于存放图片信息
    protected List<PhotoWallInfo> photos = new ArrayList<PhotoWallInfo>();

    // 记录每个子项的宽度和高度
    private int itemWidth = 0;
    /**
     * Applied to each newly inflated cell through AbsListView.LayoutParams.
     */
    private int itemHeight = 0;
    private Activity activity = null;

    public PhotoWallAdapter(Activity activity,int w,int h) {
        this.itemWidth = w;
        this.itemHeight = h;
        this.activity = activity;
    }


    /**
     * Appends in array order; a null or empty array leaves the list untouched.
     */
    public void addPhotos(PhotoWallInfo[] photos) {
        if(photos != null && photos.length > 0) {
            synchronized(this.photos) {
                for(PhotoWallInfo p:photos) {
                    this.photos.add(p);
                }
            }
        }
    }

    public void clear() {
        synchronized(this.photos) {
            this.photos.clear();
        }
    }

    /**
     * Removes only the first entry whose photo id matches and returns true. No match, or any
     * exception during the scan, returns false.
     */
    public boolean removePhoto(int pid) {
        try {
            for(int i=0; i<this.photos.size();i++) {
                if(pid == this.photos.get(i).getpID()) {
                    this.photos.remove(i);
                    return true;
                }
            }
        } catch(Exception e) {

        }
        return false;
    }

    /**
     * Builds a new list in display order, and returns it empty when there are no photos.
     */
    public List<String> getImageUrls() {
        List<String> urls = new ArrayList<>();
        synchronized (this.photos) {
            if(photos != null && photos.size() > 0) {
                for(int i=0;i<photos.size();i++) {
                    urls.add(this.photos.get(i).getImageUrl());
                }
            }
        }
        return urls;
    }

    /**
     * Returns the id of the first photo with an equal URL, or -1 if none matches. A null url
     * throws inside the try once the list is non-empty, and that also returns -1.
     */
    public int findPhotoId(String url) {
        try {
            for(int i=0; i<this.photos.size();i++) {
                PhotoWallInfo p = this.photos.get(i);
                if(url.equals(p.getImageUrl())) {
                    return p.getpID();
                }
            }
        } catch(Exception e) {

        }
        return -1;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return this.photos.size();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        if(position >=0 && position < this.photos.size()) {
            return this.photos.get(position);
        }
        return null;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // The photo id serves as the row id, with -1 for out-of-range positions.
        if(position >=0 && position < this.photos.size()) {
            return this.photos.get(position).getpID();
        }
        return -1;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflation and sizing happen only for new cells. A recycled convertView keeps the size it
        // was given.
        if(convertView == null) {
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.photo_big_item, parent, false);
            convertView.setLayoutParams(new AbsListView.LayoutParams(this.itemWidth,this.itemHeight));
        }

        PhotoWallInfo photoWallInfo = (PhotoWallInfo)this.getItem(position);

        CacheableRoundImageView img = (CacheableRoundImageView)convertView.findViewById(R.id.photo_pic);

        // Runs on every call, so a recycled cell is loaded with the photo for its new position.
        img.loadUrl(this.activity,photoWallInfo.getImageUrl(), R.drawable.image_fail);
        return convertView;
    }

}
