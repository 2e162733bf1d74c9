/*
 * Turns a Cursor into RecyclerView rows, one row per cursor row. Before asking a subclass for a
 * view type or a binding, it moves the cursor to the row's position, so subclasses read the
 * current row and never move the cursor themselves.
 */
package app.picker;

import android.database.Cursor;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView 的游标适配器：每一行对应游标的一行。
 */
public abstract class CursorRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

	private Cursor cursor;

	public CursorRecyclerAdapter(Cursor cursor) {
		this.cursor = cursor;
	}

	public abstract int getItemViewType(int position, Cursor cursor);

	protected abstract void onBindViewHolder(VH holder, Cursor cursor);

	/** Replaces the rows; the old cursor is not closed here. */
	public void swapCursor(Cursor newCursor) {
		cursor = newCursor;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		// A null cursor means an empty list, so swapping in null shows no rows.
		return cursor == null ? 0 : cursor.getCount();
	}

	@Override
	public int getItemViewType(int position) {
		// The move must come first; the subclass reads columns from wherever the cursor points.
		cursor.moveToPosition(position);
		return getItemViewType(position, cursor);
	}

	@Override
	public void onBindViewHolder(VH holder, int position) {
		cursor.moveToPosition(position);
		onBindViewHolder(holder, cursor);
	}
}
