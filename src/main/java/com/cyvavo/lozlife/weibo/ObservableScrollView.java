/*
 * A ScrollView that reports scroll offsets to one registered listener and can be told to hold back
 * its own touch interception. When canScrollMove is false, onInterceptTouchEvent lets every press
 * reach the children. onTouchEvent then asks the parent not to intercept on a press and allows it
 * again on later events.
 */
package com.cyvavo.lozlife.weibo;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

    /**
     * 是否允许滚动，为 false 时按下事件不被拦截
     **/
    private boolean canScrollMove = true;

    public void setCanScrollMove(boolean canScrollMove, String where) {
        // Every change is logged with the caller's label so it can be traced which code turned
        // scrolling on or off.
        Log.e("loz", "canScrollMove=" + (canScrollMove ? "true" : "false") + " from" + where);
        this.canScrollMove = canScrollMove;
    }

    public boolean getCanScrollMove() {
        return canScrollMove;
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private OnScrollListener onScrollListener;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canScrollMove) {
            // Only the down event skips interception; later moves still go through the normal
            // ScrollView check.
            if (ev.getAction() != MotionEvent.ACTION_DOWN) {
                return super.onInterceptTouchEvent(ev);
            } else {
                return false;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Impliment in the activity/fragment/view that you want to listen to the
     * ScrollView
     */
    public interface OnScrollListener {
        public void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // With no listener set, scroll changes are handled only by ScrollView itself.
        if (onScrollListener != null) {
            onScrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canScrollMove) {
            // 当使用不能移动的特殊者处理的时候，父布局就不能响应事件了
            ViewParent parent = this.getParent();
            // A press blocks parent interception and any later event lifts the block, so a gesture
            // is held by this view only until its next event.
            if (ev.getAction() != MotionEvent.ACTION_DOWN) {
                parent.requestDisallowInterceptTouchEvent(false);
            } else {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        return super.onTouchEvent(ev);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }
}
