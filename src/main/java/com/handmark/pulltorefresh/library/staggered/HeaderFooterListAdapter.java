package com.handmark.pulltorefresh.library.staggered;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;
import com.etsy.android.grid.ExtendableListView;

import java.util.ArrayList;

/**
 * A list adapter that places fixed header views before the wrapped adapter's items and fixed
 * footer views after them, all in one position range. Each position method first checks the header
 * range, then subtracts the header count and asks the wrapped adapter, and sends the remaining
 * positions to the footers. Ids, view types and observers go to the wrapped adapter, while headers
 * and footers get id -1 and the header-or-footer view type. A null adapter is allowed and leaves
 * only headers and footers.
 */
public class HeaderFooterListAdapter implements WrapperListAdapter, Filterable {

    /**
     * Shared by every instance whose header or footer list was null, so the counts need no null
     * checks.
     */
    static final ArrayList<ExtendableListView.FixedViewInfo> EMPTY_LIST = new ArrayList<ExtendableListView.FixedViewInfo>();

    private final ListAdapter adapter;
    private final boolean filterable;
    ArrayList<ExtendableListView.FixedViewInfo> headerInfos;
    ArrayList<ExtendableListView.FixedViewInfo> footerInfos;
    boolean allItemsEnabled;

    public HeaderFooterListAdapter(ArrayList<ExtendableListView.FixedViewInfo> headerInfos, ArrayList<ExtendableListView.FixedViewInfo> footerInfos, ListAdapter adapter) {
        this.adapter = adapter;
        filterable = adapter instanceof Filterable;
        this.headerInfos = headerInfos == null ?  EMPTY_LIST : headerInfos;
        this.footerInfos = footerInfos == null ? EMPTY_LIST : footerInfos;

        // Computed once here, so changes to selectability in the lists after construction are not
        // seen by areAllItemsEnabled.
        allItemsEnabled = areItemsEnabled(this.headerInfos) && areItemsEnabled(this.footerInfos);
    }

    private boolean areItemsEnabled(ArrayList<ExtendableListView.FixedViewInfo> items) {
        if (items != null) {
            for (ExtendableListView.FixedViewInfo info : items) {
                if (!info.isSelectable) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public boolean areAllItemsEnabled() {
        final ListAdapter adapter = this.adapter;
        // With a wrapped adapter, this is true only if every header and footer is selectable and
        // the adapter reports all its items enabled.
        return adapter == null || allItemsEnabled && adapter.areAllItemsEnabled();
    }

    public int getFootersCount() {
        return footerInfos.size();
    }

    public int getHeadersCount() {
        return headerInfos.size();
    }

    @Override
    public int getCount() {
        if (adapter != null) {
            // For example, 2 headers, 5 items and 1 footer give a count of 8.
            return getFootersCount() + getHeadersCount() + adapter.getCount();
        } else {
            return getFootersCount() + getHeadersCount();
        }
    }

    @Override
    public Filter getFilter() {
        if (filterable) {
            return ((Filterable) adapter).getFilter();
        }
        return null;
    }

    @Override
    public Object getItem(int position) {
        Object item = null;

        // Header (negative positions will throw an IndexOutOfBoundsException)
        final int numHeaders = getHeadersCount();
        if (position < numHeaders) {
            item = headerInfos.get(position).data;
            return item;
        }

        // Adapter
        final int adjPosition = position - numHeaders;
        int adapterCount = 0;
        // With 2 headers, 5 items and 1 footer, position 7 gives adjPosition 5, which is not below
        // 5, so footer index 5 - 5 = 0 is used. With no adapter, adapterCount stays 0 and every
        // position past the headers goes to the footers.
        if (adapter != null) {
            adapterCount = adapter.getCount();
            if (adjPosition < adapterCount) {
                item = adapter.getItem(adjPosition);
                return item;
            }
        }

        // Footer (off-limits positions will throw an IndexOutOfBoundsException)
        return footerInfos.get(adjPosition - adapterCount).data;
    }

    @Override
    public long getItemId(int position) {
        final int numHeaders = getHeadersCount();
        if (adapter != null && position >= numHeaders) {
            int adjPosition = position - numHeaders;
            int adapterCount = adapter.getCount();
            if (adjPosition < adapterCount) {
                return adapter.getItemId(adjPosition);
            }
        }
        // Returns -1 for headers, for footers, and for every position when there is no adapter.
        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        final int numHeaders = getHeadersCount();
        if (adapter != null && position >= numHeaders) {
            int adjPosition = position - numHeaders;
            int adapterCount = adapter.getCount();
            if (adjPosition < adapterCount) {
                return adapter.getItemViewType(adjPosition);
            }
        }

        // Headers, footers and, when there is no adapter, every position get this type.
        return AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Header (negative positions will throw an IndexOutOfBoundsException)
        final int numHeaders = getHeadersCount();
        if (position < numHeaders) {
            return headerInfos.get(position).view;
        }

        // Adapter
        final int adjPosition = position - numHeaders;
        int adapterCount = 0;
        if (adapter != null) {
            adapterCount = adapter.getCount();
            if (adjPosition < adapterCount) {
                // convertView is passed only to the wrapped adapter; header and footer views
                // ignore it and are returned as stored.
                return adapter.getView(adjPosition, convertView, parent);
            }
        }

        // Footer (off-limits positions will throw an IndexOutOfBoundsException)
        return footerInfos.get(adjPosition - adapterCount).view;
    }

    @Override
    public int getViewTypeCount() {
        if (adapter != null) {
            // Only the wrapped adapter's types are counted; the header-or-footer type is not among
            // them.
            return adapter.getViewTypeCount();
        }
        return 1;
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return adapter;
    }

    @Override
    public boolean hasStableIds() {
        if (adapter != null) {
            return adapter.hasStableIds();
        }
        return false;
    }

    @Override
    public boolean isEmpty() {
        // Headers and footers do not count, so a list with only headers and footers is still
        // empty.
        return (adapter == null || adapter.isEmpty());
    }

    @Override
    public boolean isEnabled(int position) {
        // Header (negative positions will throw an IndexOutOfBoundsException)
        final int numHeaders = getHeadersCount();
        // Headers and footers take their enabled state from isSelectable; items ask the wrapped
        // adapter.
        if (position < numHeaders) {
            return headerInfos.get(position).isSelectable;
        }

        // Adapter
        final int adjPosition = position - numHeaders;
        int adapterCount = 0;
        if (adapter != null) {
            adapterCount = adapter.getCount();
            if (adjPosition < adapterCount) {
                return adapter.isEnabled(adjPosition);
            }
        }

        // Footer (off-limits positions will throw an IndexOutOfBoundsException)
        return footerInfos.get(adjPosition - adapterCount).isSelectable;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Observers go only to the wrapped adapter, so only its data changes notify them; without
        // an adapter the call does nothing.
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
    }
}
