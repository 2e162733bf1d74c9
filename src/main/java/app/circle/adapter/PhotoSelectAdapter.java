/*
 * Grid of chosen photo paths, capped at maxCount (9 unless changed), followed by one add cell
 * while there is room. Callers add paths through addPath. Each cell's delete button removes its
 * path and refreshes the grid, and getPathArray hands the selection on as an array. Most methods
 * lock on the path list itself.
 */
package app.circle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;

import com.cyvavo.cacheablelibrary.widgets.CacheableImageView;
import com.cyvavo.lozlife.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoSelectAdapter extends BaseAdapter {
    private Context context;

    private List<String> selectedPaths = new ArrayList<String>();

    private int maxCount = 9;

    public PhotoSelectAdapter(Context context) {
        this.context = context;
    }

    public boolean addPath(String path) {
        synchronized (selectedPaths) {
            // Refuses a path once the cap is reached. Duplicates are not checked, so one path can
            // be added twice.
            if (selectedPaths.size() >= maxCount)
                return false;
            selectedPaths.add(path);
            return true;
        }
    }

    public boolean removePath(int index) {
        synchronized (selectedPaths) {
            // Returns false for an index outside the list.
            if (index < 0 || index >= selectedPaths.size())
                return false;
            selectedPaths.remove(index);
            return true;
        }
    }

    public int getRemainingCount() {
        synchronized (selectedPaths) {
            int value = maxCount - selectedPaths.size();
            // Clamped at 0; a cap lowered to 3 with 5 paths gives 0, not -2.
            return value > 0 ? value : 0;
        }
    }

    /**
     * Returns the live list itself, without locking.
     */
    public List<String> getPaths() {
        return selectedPaths;
    }

    public String[] getPathArray() {
        synchronized (selectedPaths) {
            if (selectedPaths.size() <= 0)
                return new String[0];
            return selectedPaths.toArray(new String[selectedPaths.size()]);
        }
    }

    /**
     * Lowering the cap keeps the existing paths and only stops further adds.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    @Override
    public int getCount() {
        synchronized (selectedPaths) {
            // Below the cap, one extra cell is the add cell: 4 paths with cap 9 give 5 cells,
            // while 9 paths give 9 cells and no add cell.
            return selectedPaths.size() < maxCount ? selectedPaths.size() + 1 : maxCount;
        }
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        try {

            if (null == convertView)
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.photo_select_item, viewGroup, false);

            CacheableImageView itemImage = (CacheableImageView) convertView
                    .findViewById(R.id.item_image);

            ImageButton deleteButton = (ImageButton) convertView.findViewById(R.id.delete_bt);

            // The cell just past the last path is the add cell.
            if (position == getPaths().size()) {
                itemImage.loadUrl(context, null, R.drawable.ico_published_photo_add);
                deleteButton.setVisibility(View.GONE);
                if (position == maxCount) {
                    itemImage.setVisibility(View.GONE);
                }
            } else {
                itemImage.loadUrl(context, getPaths().get(position), R.drawable.chat_input_image);
                deleteButton.setVisibility(View.VISIBLE);
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the position captured at bind time, so the grid must refresh after
                        // each removal, as it does here, before the next tap.
                        removePath(position);
                        notifyDataSetChanged();
                    }
                });
            }
        } catch (Exception ex) {
        }

        return convertView;
    }
}
