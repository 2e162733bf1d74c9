/*
 * While a finger rests on a clickable span, gives that span's text a background colour. One shared
 * BackgroundColorSpan is placed on touch down and taken off on up or cancel. Every event then goes
 * on to LinkMovementMethod, which performs the click.
 */
package text;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Delivers taps to clickable spans and shows the pressed span on a selector colour.
 */
public class ClickMovementMethod extends LinkMovementMethod {
    private final BackgroundColorSpan pressedSpan;

    public ClickMovementMethod(int selectorColor) {
        pressedSpan = new BackgroundColorSpan(selectorColor);
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Converts view coordinates to layout coordinates by subtracting padding and adding
            // scroll. Example: x of 50 with left padding 10 and scrollX 0 gives 40.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            int line = widget.getLayout().getLineForVertical(y);
            int offset = widget.getLayout().getOffsetForHorizontal(line, x);
            ClickableSpan[] spans = buffer.getSpans(offset, offset, ClickableSpan.class);
            // Only the first span at the offset is highlighted; setting the same span again moves
            // it rather than adding a second.
            if (spans.length > 0) {
                buffer.setSpan(pressedSpan, buffer.getSpanStart(spans[0]), buffer.getSpanEnd(spans[0]),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            buffer.removeSpan(pressedSpan);
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
