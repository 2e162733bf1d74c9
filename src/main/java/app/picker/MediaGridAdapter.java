/*
 * Binds a media cursor to a RecyclerView grid with two row kinds. Capture rows show a tinted hint
 * and pass clicks to the hosting Context. Media rows show a MediaGrid cell. A check-box click adds
 * or removes the item in the shared ItemSelection, validating before an add. It then rebinds every
 * row and notifies the selection listener. In countable mode cells show a selection number,
 * otherwise a plain check.
 */
package app.picker;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zhihu.matisse.R;
import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.ui.widget.CheckView;
import com.zhihu.matisse.internal.ui.widget.MediaGrid;

import app.config.PickerConfig;
import app.config.SelectionError;
import app.selection.ItemSelection;

/**
 * 图片适配器。
 */
public class MediaGridAdapter extends CursorRecyclerAdapter<RecyclerView.ViewHolder>
		implements MediaGrid.OnMediaGridClickListener {

	/**
	 * Passed in by the caller; read on every bind and changed only by check-box clicks.
	 */
	private ItemSelection itemSelector;
    private PickerConfig config = PickerConfig.getInstance();
    private Drawable placeholder;
	private SelectionChangeListener selectionListener;

	private RecyclerView recyclerView;
	/**
	 * Cell width in pixels, cached; zero means it has not been computed yet.
	 */
	private int columnWidth;

	public MediaGridAdapter(Context context, ItemSelection itemSelector, RecyclerView recyclerView) {
        super(null);
        this.itemSelector = itemSelector;

        TypedArray ta = context.getTheme().obtainStyledAttributes(
                new int[]{R.attr.item_placeholder});
        placeholder = ta.getDrawable(0);
        ta.recycle();

        this.recyclerView = recyclerView;
	}

	@Override
	public int getItemViewType(int position, Cursor cursor) {
		Item item = Item.valueOf(cursor);
		if (item.isCapture()) {
			return 1;
		}
		return 2;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == 1) {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_capture_item, parent, false);
			RecyclerView.ViewHolder holder = new HintViewHolder(itemView);
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only a Context that implements CaptureClickListener receives the click;
					// otherwise it is ignored.
					if(v.getContext() instanceof CaptureClickListener){
						((CaptureClickListener) v.getContext()).onCaptureClick();
					}
				}
			});

			return holder;
		} else if (viewType == 2) {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_grid_item, parent, false);
			return new MediaViewHolder(itemView);
		}
		// Any view type other than 1 or 2 gets no holder.
		return null;
	}

	@Override
	protected void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
		if (holder instanceof HintViewHolder) {
			HintViewHolder hintViewHolder = (HintViewHolder) holder;

			// Each compound drawable is tinted with the theme's capture_textColor. Copies come
			// from ConstantState and are mutated so the tint does not spread to other users of the
			// same drawable. Bounds are copied because setCompoundDrawables uses them as given.
			// Drawables without a ConstantState keep their look.
			Drawable[] drawables = hintViewHolder.hintView.getCompoundDrawables();
            TypedArray ta = holder.itemView.getContext().getTheme().obtainStyledAttributes(
                    new int[]{R.attr.capture_textColor});
            // Falls back to 0, a fully transparent color, if the attribute is missing.
            int color = ta.getColor(0, 0);
            ta.recycle();

			for (int i = 0; i < drawables.length; i++) {
				Drawable drawable = drawables[i];
				if (drawable == null) {
					continue;
				}
				Drawable.ConstantState state = drawable.getConstantState();
				if (state != null) {
					drawable = state.newDrawable().mutate();
					drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
					drawable.setBounds(drawables[i].getBounds());
					drawables[i] = drawable;
				}
			}

			hintViewHolder.hintView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
		} else if (holder instanceof MediaViewHolder) {
			MediaViewHolder mediaViewHolder = (MediaViewHolder) holder;
			Item item = Item.valueOf(cursor);

			mediaViewHolder.mediaGrid.preBindMedia(new MediaGrid.PreBindInfo(
                    computeItemWidth(mediaViewHolder.mediaGrid.getContext()), placeholder, config.countable, holder));

			mediaViewHolder.mediaGrid.bindMedia(item);
			// Set on each bind because holders are reused for different items.
			mediaViewHolder.mediaGrid.setOnMediaGridClickListener(this);

			updateCheckState(item, mediaViewHolder.mediaGrid);
		}
	}

	/**
	 * 更新图片当前选中状态。
	 * */
	private void updateCheckState(Item item, MediaGrid mediaGrid) {
		// In countable mode a cell stays checkable while it is selected or the limit is not
		// reached. For example, with a maximum of 3 and 3 already chosen, an unselected cell is
		// disabled and given Integer.MIN_VALUE, which this adapter treats as unselected.
		if (config.countable) {
            int selectedCount = itemSelector.checkedNumOf(item);

            if (selectedCount > 0 || !itemSelector.maxSelectableReached()) {
                mediaGrid.setCheckEnabled(true);//可勾选状态
            } else {
                mediaGrid.setCheckEnabled(false);
                selectedCount = Integer.MIN_VALUE;
            }
            mediaGrid.setCheckedNum(selectedCount);// 坐标数字显示
        }else{
			// In single-check mode selected items stay enabled so they can be unchecked, and
			// unselected ones are disabled once the limit is reached.
			if (itemSelector.isSelected(item)) {
				mediaGrid.setCheckEnabled(true);//可取消选中状态
				mediaGrid.setChecked(true);
			}else{
				if (itemSelector.maxSelectableReached()) {
					mediaGrid.setCheckEnabled(false);
				}else{
					mediaGrid.setCheckEnabled(true);//可以点击
				}
				mediaGrid.setChecked(false);
			}
        }
	}

	private int computeItemWidth(Context context) {
        // Computed once: screen width minus the gaps between spanCount columns, divided by
        // spanCount, scaled by thumbnailScale. With 1080 px, 4 spans and 4 px spacing, (1080 - 12)
        // / 4 = 267, and times 0.5 that is 133. The layout manager must be a GridLayoutManager, or
        // the cast throws.
        if (columnWidth == 0) {
            GridLayoutManager m = (GridLayoutManager) recyclerView.getLayoutManager();
            int spanCount = m.getSpanCount();
            int totalMargin = (spanCount - 1) * context.getResources().getDimensionPixelSize(R.dimen.media_grid_spacing);
            columnWidth = (int) (((context.getResources().getDisplayMetrics().widthPixels - totalMargin) / spanCount) * config.thumbnailScale);
        }
        return columnWidth;
    }

	@Override
	public void onThumbnailClicked(ImageView thumbnail, Item item, RecyclerView.ViewHolder holder) {
		if (thumbnailListener != null) {
            // The album argument is always null here, and the position comes from the holder.
            thumbnailListener.onThumbnailClick(null, item, holder.getAdapterPosition());
        }
	}

	@Override
	public void onCheckViewClicked(CheckView checkView, Item item, RecyclerView.ViewHolder holder) {
		if (config.countable) {
            // Integer.MIN_VALUE from checkedNumOf means not selected, so the click selects; any
            // other value deselects.
            if (itemSelector.checkedNumOf(item) == Integer.MIN_VALUE) {
                // If validation fails, canSelect has already reported the error, and nothing
                // changes or gets notified.
                if (!canSelect(holder.itemView.getContext(), item)) {
                    return;
                }
                itemSelector.add(item);
            } else {
                itemSelector.remove(item);
            }
        } else {
            if (!itemSelector.isSelected(item)) {
                if (!canSelect(holder.itemView.getContext(), item)) {
                    return;
                }
                itemSelector.add(item);
            } else {
                itemSelector.remove(item);
            }
        }
        // Rebinds all rows because one change can enable or disable every other cell when the
        // limit is crossed.
        notifySelectionChanged();
	}

	/**
	 * 通知适配器的选择已经改变。
	 * */
	private void notifySelectionChanged() {
		notifyDataSetChanged();
		if (selectionListener != null) {
            selectionListener.onSelectionChanged();
        }
	}

	/**
	 * validate returns null when the item may be added; handle is called with the result either
	 * way, null included.
	 */
	private boolean canSelect(Context context, Item item) {
		SelectionError e = itemSelector.validate(item);
        SelectionError.handle(context, e);
		return e == null;
	}

	public void setSelectionListener(SelectionChangeListener selectionListener) {
        this.selectionListener = selectionListener;
    }

	public void setThumbnailListener(ThumbnailClickListener thumbnailListener) {
        this.thumbnailListener = thumbnailListener;
    }

	/**
	 * 选择改变事件的监听器。
	 */
	public interface SelectionChangeListener {
		public void onSelectionChanged();
	}

	/**
	 * Optional; when it is null, thumbnail clicks are dropped.
	 */
	private ThumbnailClickListener thumbnailListener;


	/**
	 * 点击缩略图的监听器。
     * */
	public interface ThumbnailClickListener {
		void onThumbnailClick(Album album, Item item, int itemPosition);
	}

	private static class HintViewHolder extends RecyclerView.ViewHolder {//拍照按钮

        /**
         * The TextView whose compound drawables are tinted on each bind.
         */
        private TextView hintView;

        HintViewHolder(View itemView) {
            super(itemView);
            hintView = (TextView) itemView.findViewById(R.id.hint);
        }
    }

	private static class MediaViewHolder extends RecyclerView.ViewHolder {//图片

        private MediaGrid mediaGrid;

        MediaViewHolder(View itemView) {
            super(itemView);
            // The inflated root view itself must be a MediaGrid, or this cast fails.
            mediaGrid = (MediaGrid) itemView;
        }
    }

	/**
	 * 拍照按钮点击事件监听器。
     * */
	public interface CaptureClickListener {
		public void onCaptureClick();
	}
}
