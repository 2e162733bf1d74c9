// Stands in for the PullToRefresh library's LoadingLayout: a text row that shows the pull,
// release or refreshing label, with the last-updated label below it.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

class LoadingLayout extends TextView implements ILoadingLayout {

    private CharSequence pullLabel = "Pull to refresh";
    private CharSequence releaseLabel = "Release to refresh";
    private CharSequence refreshingLabel = "Loading...";
    private CharSequence lastUpdatedLabel;
    private CharSequence label;

    LoadingLayout(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        setVisibility(GONE);
    }

    void pull(boolean release) {
        show(release ? releaseLabel : pullLabel);
    }

    void refreshing() {
        show(refreshingLabel);
    }

    void reset() {
        label = null;
        setVisibility(GONE);
    }

    private void show(CharSequence text) {
        label = text;
        setText(lastUpdatedLabel == null ? text : text + "\n" + lastUpdatedLabel);
        setVisibility(VISIBLE);
    }

    public void setLastUpdatedLabel(CharSequence label) {
        lastUpdatedLabel = label;
        if (this.label != null) show(this.label);
    }

    public void setPullLabel(CharSequence pullLabel) {
        this.pullLabel = pullLabel;
    }

    public void setRefreshingLabel(CharSequence refreshingLabel) {
        this.refreshingLabel = refreshingLabel;
    }

    public void setReleaseLabel(CharSequence releaseLabel) {
        this.releaseLabel = releaseLabel;
    }
}
