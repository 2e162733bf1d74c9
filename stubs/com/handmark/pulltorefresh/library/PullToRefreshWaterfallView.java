// Stands in for the PullToRefresh library's PullToRefreshWaterfallView: pull-to-refresh around a StaggeredGridView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import com.etsy.android.grid.StaggeredGridView;

public class PullToRefreshWaterfallView extends PullToRefreshAdapterViewBase<StaggeredGridView> {

    public PullToRefreshWaterfallView(Context context) {
        super(context);
    }

    public PullToRefreshWaterfallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected StaggeredGridView createRefreshableView(Context context, AttributeSet attrs) {
        return new StaggeredGridView(context, attrs);
    }
}
