package ui.zoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

public class ZoomImageView extends ImageView implements View.OnTouchListener {

    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    /**
     * float类型的3*3矩阵数组
     *
     */
    private final float matrixValues[] = new float[9];
    private Matrix imageMatrix;
    private boolean pendingFit = true;
    private boolean dragging;
    private int touchSlop;
    private float lastCenterX;
    private float lastCenterY;
    private int lastPointerCount;
    private boolean animating;
    private int horizontalPadding;
    private int verticalPadding;
    private float rate = 1f;
    private int imageWidth;
    private int imageHeight;

    /**
     * View能够被scale的临界点
     */
    private float minScale = 1f;
    /**
     * doubleTapScale and viewMaxScale belong to this instance; maxScale is static, so every
     * instance shares it and each fitToView call overwrites it for all.
     */
    private float doubleTapScale = 2f;
    private float viewMaxScale = 4f;
    public static float maxScale = 4f;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setScaleType(ScaleType.MATRIX);
        imageMatrix = new Matrix();
        gestureDetector = new GestureDetector(context, doubleTapListener);
        scaleDetector = new ScaleGestureDetector(context, scaleListener);
        setOnTouchListener(this);
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private GestureDetector.SimpleOnGestureListener doubleTapListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // On double tap, we either zoom in or out depending on our current
            // scale factor.

            // Ignore double taps while a zoom animation is running.
            if (animating) {
                return true;
            }

            // Determine the launch and target x/y coordinates and the direction of the zoom.
            float x = e.getX();
            float y = e.getY();
            // Below the double-tap scale the image zooms in to it; at or above it, the image zooms
            // back out to the fitted scale.
            boolean in = getScale() < doubleTapScale;
            float targetScale = in ? doubleTapScale : minScale;

            // Construct and initiate the zoom action.
            ZoomAnimator animator = new ZoomAnimator(targetScale, x, y);
            postDelayed(animator, ZoomAnimator.FRAME_DELAY_MS);
            // Further double taps are ignored until the animator clears this flag.
            animating = true;

            return true;
        }
    };

    /**
     * 根据矩阵值获得view实际的缩放值
     */
    public final float getScale() {
        imageMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    /**
     * Image bounds in view coordinates after the matrix; the rect is empty when there is no
     * drawable.
     */
    private RectF getMatrixRectF() {
        Matrix matrix = imageMatrix;
        RectF rect = new RectF();
        Drawable d = getDrawable();
        if (null != d) {
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(rect);
        }
        return rect;
    }

    /**
     * 确定view在缩放中的移动边界
     */
    private void constrainTranslation() {
        RectF rect = getMatrixRectF();
        int width = getWidth();
        int height = getHeight();
        float dx = 0f;
        float dy = 0f;

        // An axis is clamped only when the image covers the frame along it; 0.01 absorbs float
        // rounding. An edge pulled inside the frame is moved back to the frame's edge.
        if (rect.width() + 0.01 >= width - horizontalPadding * 2) {
            if (rect.left > horizontalPadding) {
                dx = -rect.left + horizontalPadding;
            }
            if (rect.right < width - horizontalPadding) {
                dx = width - horizontalPadding - rect.right;
            }
        }

        if (rect.height() + 0.01 >= height - verticalPadding * 2) {
            if (rect.top > verticalPadding) {
                dy = -rect.top + verticalPadding;
            }
            if (rect.bottom < height - verticalPadding) {
                dy = height - verticalPadding - rect.bottom;
            }
        }

        imageMatrix.postTranslate(dx, dy);
    }


    /**
     * 初试的页面矩阵变换，图像适应View大小
     */
    private void fitToView() {
        Drawable d = getDrawable();
        if (null == d) {
            return;
        }
        // Runs again only when the drawable's size changes, so a later setRate or
        // setHorizontalPadding alone does not refit.
        if (imageWidth == d.getIntrinsicWidth() && imageHeight == d.getIntrinsicHeight()) {
            return;
        }
        imageWidth = d.getIntrinsicWidth();
        imageHeight = d.getIntrinsicHeight();
        int width = getWidth();
        int height = getHeight();

        // E.g. width 1080, height 1600, rate 1 and padding 40 give (1600 - 1000) / 2 = 300.
        verticalPadding = (height - (int) ((width - horizontalPadding * 2) * rate)) / 2;
        int dWidth = d.getIntrinsicWidth();
        int dHeight = d.getIntrinsicHeight();


        int netWidth = width - horizontalPadding * 2;
        int netHeight = height - verticalPadding * 2;
        // Every branch picks a scale at which the image covers the frame on both axes. E.g. a
        // 500x2000 image in a 1000x1000 frame fits its width at 2.0.
        float targetScale = 1f;

        // Narrower than the frame but tall enough: fit the width
        if (dWidth < netWidth && dHeight >= netHeight) {
            targetScale = (width * 1.0f - horizontalPadding * 2) / dWidth;
        }

        // Smaller than the frame both ways: fill the frame
        if (dWidth < netWidth && dHeight < netHeight) {
            targetScale = Math.max((width * 1.0f - horizontalPadding * 2) / dWidth, (height * 1.0f - verticalPadding * 2) / dHeight);
        }

        // Larger than the frame both ways: fill the frame
        if (dWidth >= netWidth && dHeight >= netHeight) {
            targetScale = Math.max((width * 1.0f - horizontalPadding * 2) / dWidth, (height * 1.0f - verticalPadding * 2) / dHeight);
        }

        // Wide enough but not tall enough: fit the height
        if (dWidth >= netWidth && dHeight < netHeight) {
            targetScale = (height * 1.0f - verticalPadding * 2) / dHeight;
        }

        // Double tap goes to 2x and pinch stops at 4x of the fitted scale, which is also the
        // zoom-out limit.
        minScale = targetScale;
        doubleTapScale = minScale * 2;
        maxScale = minScale * 4;
        viewMaxScale = maxScale;

        // Apply the scale and centering translation to our matrix
        imageMatrix = new Matrix();
        // Centers the image in the view, then scales about the view center so it stays centered.
        imageMatrix.postTranslate((width - dWidth) / 2, (height - dHeight) / 2);
        imageMatrix.postScale(targetScale, targetScale, width / 2, height / 2);
        setImageMatrix(imageMatrix);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Before the first layout pendingFit is still true, and the layout listener does the first
        // fit instead.
        if (null == getDrawable() || getWidth() == 0) {
            return;
        }
        // Once the initial fit is done, refit whenever the drawable's size changes.
        if (!pendingFit) {
            fitToView();
        }
    }

    private boolean exceedsTouchSlop(float dx, float dy) {
        return Math.sqrt(dx * dx + dy * dy) >= touchSlop;
    }


    public Bitmap captureVisible() {

        Bitmap bmp = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        this.draw(canvas);
        // Crops the frame area out of a full render of the view; the height uses the same formula
        // as fitToView.
        Bitmap target = Bitmap.createBitmap(bmp, horizontalPadding, verticalPadding, getWidth() - horizontalPadding * 2, (int) ((getWidth() - horizontalPadding * 2) * rate));
        // createBitmap may return the source bitmap itself, and that must not be recycled.
        if (target != bmp) {
            bmp.recycle();
        }
        return target;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        // First allow the gesture detector a peek at the touch event to see
        // if we have a double tap event for zooming. If so, abort here.
        if (gestureDetector.onTouchEvent(e)) {
            return true;
        }

        // Send the scale detector the touch event and see if we're in a scale gesture.
        // No need to abort here though as we may be translating and we want that to be smooth.
        scaleDetector.onTouchEvent(e);

        // Get the pointer count.
        final int pointerCount = e.getPointerCount();

        // Determine x and y average positions for translation.
        float centerX = 0;
        float centerY = 0;

        for (int i = 0; i < pointerCount; i++) {
            float x = e.getX(i);
            centerX += x;
            float y = e.getY(i);
            centerY += y;
        }

        centerX /= pointerCount;
        centerY /= pointerCount;

        // If the number of pointers has changed it means that some have gone up or down.
        // If so we should just track the current values for them as a starting point so
        // we dont get a any sudden changes.
        if (pointerCount != lastPointerCount) {
            dragging = false;
            lastCenterX = centerX;
            lastCenterY = centerY;
        }
        lastPointerCount = pointerCount;

        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Start dragging only once the movement reaches the touch slop.
                final float dx = centerX - lastCenterX;
                final float dy = centerY - lastCenterY;

                if (!dragging) {
                    dragging = exceedsTouchSlop(dx, dy);
                }
                if (dragging && (null != getDrawable())) {
                    // Get the current image bounds within the viewport (utilizing the matrix).
                    RectF rect = getMatrixRectF();

                    // Only move along an axis where the image is larger than the frame.
                    float tdx = rect.width() <= getWidth() - horizontalPadding * 2 ? 0f : dx;
                    float tdy = rect.height() <= getHeight() - verticalPadding * 2 ? 0f : dy;

                    imageMatrix.postTranslate(tdx, tdy);
                    constrainTranslation();
                    setImageMatrix(imageMatrix);
                }

                lastCenterX = centerX;
                lastCenterY = centerY;

                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The next touch is then seen as a pointer-count change and starts from a fresh
                // center.
                lastPointerCount = 0;
                break;
        }
        return true;
    }

    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
    }

    private ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float currentScale = getScale();
            float scale = detector.getScaleFactor();

            // If there is no drawable, then dont bother attempting to scale
            if (getDrawable() == null) {
                return true;
            }

            // We do not want to be able to zoom into nothingness, so limit the
            // minimum scale to something reasonable.
            if ((currentScale < viewMaxScale && scale > 1f) || (currentScale > minScale && scale < 1f)) {
                // Ensure our scaling factor will not bring us over max or under min.
                if ((scale * currentScale) < minScale) {
                    scale = minScale / currentScale;
                }

                if ((scale * currentScale) > viewMaxScale) {
                    scale = viewMaxScale / currentScale;
                }

                // Apply the scale change.
                imageMatrix.postScale(scale, scale, detector.getFocusX(), detector.getFocusY());
                constrainTranslation();
                setImageMatrix(imageMatrix);
            }

            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    };

    private class ZoomAnimator implements Runnable {
        /**
         * Integer division gives 16 ms per frame.
         */
        private static final int FRAME_DELAY_MS = 1000 / 60;
        private float targetScale;
        private float focusX;
        private float focusY;
        private float stepScale;

        public ZoomAnimator(float scale, float x, float y) {
            targetScale = scale;
            focusX = x;
            focusY = y;

            float currentScale = getScale();
            // Steps of 7% per frame; going from 1 to 2 takes 11 steps (1.07^11 ≈ 2.10), then the
            // final correction scales back to 2.
            stepScale = (targetScale > currentScale) ? 1.07f : 0.93f;
        }

        @Override
        public void run() {
            // Apply one step scale, then check whether the target has been reached.
            imageMatrix.postScale(stepScale, stepScale, focusX, focusY);
            constrainTranslation();
            setImageMatrix(imageMatrix);
            float currentScale = getScale();

            // Reschedule if necessary.
            if ((stepScale > 1f && currentScale < targetScale) || (stepScale < 1f && targetScale < currentScale)) {
                postDelayed(this, FRAME_DELAY_MS);
            } else {
                // Finished scaling - Ensure we gravitate to the target scale exactly.
                float scale = (targetScale / currentScale);
                imageMatrix.postScale(scale, scale, focusX, focusY);
                constrainTranslation();
                setImageMatrix(imageMatrix);

                animating = false;
            }
        }
    }

    /**
     * 裁剪框的高/宽比
     */
    public void setRate(float rate) {
        this.rate = rate;
    }

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (pendingFit) {
                // The listener removes itself, so the first fit runs once; later size changes are
                // handled in onMeasure.
                getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
                fitToView();
                pendingFit = false;
            }
        }
    };
}
