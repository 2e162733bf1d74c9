/*
 * Draws a crop mask over its whole area. The frame is inset horizontalPadding on each side, is
 * rate times its own width tall, and is centered vertically. Four translucent black rectangles
 * cover everything outside the frame, then an opaque yellow border is stroked along its edge.
 * Padding and rate are read only in onDraw, so they take effect on the next draw.
 */
package ui.zoom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Dims everything outside the crop frame and draws the frame's border.
 *
 */
public class CropOverlayView extends View {

    private int clipWidth;
    private float rate = 1F;
    private Paint paint;
    private int horizontalPadding;
    private int verticalPadding;
    private int borderColor = 0xffffff00;
    private int strokeWidth = 1;

    public CropOverlayView(Context context) {
        this(context, null);
    }

    public CropOverlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Converts 1 dp to pixels and truncates; at density 2.5 this gives 2 pixels, and below
        // density 1 it gives 0.
        strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        paint = new Paint();
        paint.setAntiAlias(true);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // E.g. a 1080x1920 view with padding 40 and rate 1: clipWidth 1000, verticalPadding
        // (1920-1000)/2 = 460, frame spans x 40..1040 and y 460..1460; a frame taller than the
        // view makes verticalPadding negative.
        clipWidth = this.getWidth() - horizontalPadding * 2;
        verticalPadding = (getHeight() - (int) (rate * clipWidth)) / 2;
        paint.setColor(Color.parseColor("#aa000000"));
        paint.setStyle(Paint.Style.FILL);
        // The side strips run the full height while the top and bottom strips span only between
        // them, so no area is painted twice and the shade stays even.
        canvas.drawRect(0, 0, horizontalPadding, this.getHeight(), paint);
        canvas.drawRect(this.getWidth() - horizontalPadding, 0, getWidth(), getHeight(), paint);
        canvas.drawRect(horizontalPadding, 0, this.getWidth() - horizontalPadding, verticalPadding, paint);
        canvas.drawRect(horizontalPadding, getHeight() - verticalPadding, this.getWidth() - horizontalPadding, getHeight(), paint);

        paint.setColor(borderColor);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is centered on the frame edge, so half its width falls inside the crop area.
        canvas.drawRect(horizontalPadding, verticalPadding, getWidth() - horizontalPadding, getHeight() - verticalPadding, paint);

    }

    public void setHorizontalPadding(int horizontalPadding) {
        // Nothing here requests a redraw.
        this.horizontalPadding = horizontalPadding;
    }

    /**
     * 裁剪框的高/宽比
     */
    public void setRate(float rate) {
        this.rate = rate;
    }
}
