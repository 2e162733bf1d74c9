/*
 * Lets channel fragments drive the activity's scroll view: when a fragment's content reaches its
 * top the header may move again, and when it leaves the top the header is held still.
 */
package com.cyvavo.lozlife.friends;

import android.view.View;

import app.user.fragment.ScrollCallback;

class PageViewCallback implements ScrollCallback {
    final ChannelCheckedListener listener;

    PageViewCallback(ChannelCheckedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean shouldRestoreScroll() {
        if (this.listener.activity.scrollView.getCanScrollMove()) {
            return true;
        }

        return false;
    }

    @Override
    public void onTopVisible(View view, String msg) {
        int pageScrollY = this.listener.activity.scrollView.getScrollY();
        // Parks a pinned page at scrollRange - 2, just under the clamp in onScrollChanged that
        // would clear the flag again, yet still at the title threshold.
        if (pageScrollY >= this.listener.scrollRange) {
            this.listener.activity.scrollView.setScrollY(this.listener.scrollRange - 2);
        }

        this.listener.activity.scrollView.setCanScrollMove(true, "OnPageViewTop=>" + msg);
    }

    @Override
    public void onTopHidden(View view, String msg) {
        this.listener.activity.scrollView.setCanScrollMove(false, "OnPageViewTop=>" + msg);
    }
}
