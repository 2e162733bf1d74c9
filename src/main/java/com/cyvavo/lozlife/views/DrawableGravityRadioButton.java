/*
 * Radio button that centres a compound drawable together with its text, instead of leaving the
 * drawable pinned to an edge. onLayout caches the drawables, pushes the text gravity toward the
 * drawable's side and measures the line height for top or bottom drawables. onDraw then shifts the
 * canvas so the drawable-plus-text block sits in the middle. Only the first non-null drawable in
 * the order left, right, top, bottom is used.
 */
package com.cyvavo.lozlife.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

/**
 * 可以让Drawable和文本共重心
 */ 
@SuppressLint("AppCompatCustomView")
public class DrawableGravityRadioButton extends RadioButton {
    public DrawableGravityRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    /**
     * 不用复写任何构造方法,可以在这里写一些初始化的工作
     */
    void init(){

    }

    private float textHeight ;
    /**
     * Cached by onLayout and read by onDraw, so layout must have run before the first draw.
     */
    private Drawable[] compoundDrawables ;
    /**
     * Last canvas shift from onDraw, along x for side drawables and along y for top or bottom
     * ones.
     */
    private float offSize ;
    public float getOffSize() {
        return offSize;
    }

    protected void onDraw(Canvas canvas) {
        //移动canvas画图,不过layout未改变,使用着屏幕上的位置不会变

        int drawablePadding = getCompoundDrawablePadding();
        if(compoundDrawables[0]!=null){
            float textWidth = getPaint().measureText(getText().toString());
            float drawableWidth = compoundDrawables[0].getIntrinsicWidth();
            float bodyWidth = textWidth + drawableWidth;
            if(!TextUtils.isEmpty(getText())){
                bodyWidth += drawablePadding;
            }
            // Left gravity starts the block at the left edge, so shifting right by half the free
            // space centres it; width 200, text 60, drawable 24 and padding 8 give a body of 92
            // and a shift of 54.
            offSize = (getWidth() - bodyWidth) / 2;
            canvas.translate(offSize , 0);
        }else if(compoundDrawables[2]!=null){
            final float textWidth = getPaint().measureText(getText().toString());
            float drawableWidth = compoundDrawables[2].getIntrinsicWidth();
            float bodyWidth = textWidth + drawableWidth;
            if(!TextUtils.isEmpty(getText())){
                bodyWidth += drawablePadding;
            }
            // Right gravity pins the block to the right edge, so the sign flips and the canvas
            // moves left.
            offSize = (bodyWidth - getWidth()) / 2;
            canvas.translate(offSize , 0);
        }else if(compoundDrawables[1]!=null){
            final float drawableHeight = compoundDrawables[1].getIntrinsicHeight();
            // without text only the drawable counts
            float bodyHeight = !TextUtils.isEmpty(getText())
                    ? textHeight + drawableHeight + drawablePadding : drawableHeight;
            // Half the leftover height moves the top-aligned block down to the centre.
            offSize = (getHeight() - bodyHeight) / 2;
            canvas.translate(0 , offSize);
        }else if(compoundDrawables[3]!=null){
            final float drawableHeight = compoundDrawables[3].getIntrinsicHeight();
            float bodyHeight = !TextUtils.isEmpty(getText())
                    ? textHeight + drawableHeight + drawablePadding : drawableHeight;
            offSize = (bodyHeight - getHeight()) / 2;
            canvas.translate(0 , offSize);
        }
        super.onDraw(canvas);
    }

    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        this.compoundDrawables = getCompoundDrawables();
        if(compoundDrawables[0]!=null || compoundDrawables[2]!=null){
            // Sends the text to the drawable's side so onDraw's shift starts from a known edge;
            // left wins when both sides have drawables.
            setGravity((compoundDrawables[0]==null?Gravity.RIGHT:Gravity.LEFT)|Gravity.CENTER_VERTICAL);
        }else if(compoundDrawables[1]!=null || compoundDrawables[3]!=null){
            setGravity((compoundDrawables[1]==null?Gravity.BOTTOM:Gravity.TOP)|Gravity.CENTER_HORIZONTAL);
            final Paint.FontMetrics fm = getPaint().getFontMetrics();
            // Line height rounded up, e.g. ascent -30.2 and descent 7.9 give 39; only the top and
            // bottom branches of onDraw read it.
            textHeight = (float) Math.ceil(fm.descent - fm.ascent);
        }
        super.onLayout(changed, left, top, right, bottom);
    }

}
