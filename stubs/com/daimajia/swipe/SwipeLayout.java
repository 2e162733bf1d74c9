// Replacement for the daimajia SwipeLayout: a left swipe on the last child reveals the first at the right edge.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {
    public enum ShowMode { LayDown, PullOut }

    private final int touchSlop;
    private ShowMode showMode = ShowMode.PullOut;
    private float downX, downY, startOffset, offset;
    private boolean dragging;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
        requestLayout();
    }

    /**
     * Shuts at once, without the animation that daimajia's close() plays.
     */
    public void close() {
        setOffset(0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() < 2) return;
        View bottomView = getChildAt(0);
        int w = bottomView.getMeasuredWidth(), x = showMode == ShowMode.PullOut ? getWidth() : getWidth() - w;
        bottomView.layout(x, bottomView.getTop(), x + w, bottomView.getBottom());
        setOffset(offset);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            startOffset = offset;
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && getChildCount() > 1) {
            float dx = ev.getX() - downX;
            dragging = Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY);
            if (dragging) getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getChildCount() < 2) return super.onTouchEvent(ev);
        int reveal = getChildAt(0).getWidth();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onInterceptTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                setOffset(Math.max(-reveal, Math.min(0, startOffset + ev.getX() - downX)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release it snaps, unanimated, to fully open or shut at half the bottom width:
                // with a 200 px bottom view, an offset of -120 opens to -200 and -80 shuts to 0.
                setOffset(offset < -reveal / 2f ? -reveal : 0);
                dragging = false;
                return true;
        }
        return false;
    }

    private void setOffset(float value) {
        offset = value;
        if (getChildCount() < 2) return;
        getChildAt(getChildCount() - 1).setTranslationX(value);
        getChildAt(0).setTranslationX(showMode == ShowMode.PullOut ? value : 0);
    }
}
