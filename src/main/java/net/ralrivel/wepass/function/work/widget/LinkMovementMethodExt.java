/*
 * Extends link handling in a TextView. When a finger lifts over a span of the configured class, it
 * sends the Handler a message with what 200 and a MessageSpan of the spans found, and consumes the
 * touch; otherwise normal link behavior runs. Each getInstance call makes a new instance bound to
 * its own handler and span class.
 */
package net.ralrivel.wepass.function.work.widget;

import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 在LinkMovementMethod之外，点击指定类型的span（如图片）时向Handler发送what=200的消息，
 * obj为包着这些span的MessageSpan
 */
public class LinkMovementMethodExt extends LinkMovementMethod {
    private final Handler mHandler;
    private final Class<?> mSpanClass;

    private LinkMovementMethodExt(Handler handler, Class<?> spanClass) {
        mHandler = handler;
        mSpanClass = spanClass;
    }

    public static MovementMethod getInstance(Handler handler, Class<?> spanClass) {
        return new LinkMovementMethodExt(handler, spanClass);
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && widget.getLayout() != null) {
            // Converts the touch point to text coordinates by removing the padding and adding the
            // scroll: x 120 with 20px padding and no scroll gives 100.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            // getOffsetForHorizontal returns the nearest character offset, so a tap past the end
            // of a line maps to that line's last offset.
            int off = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            // A zero-length range returns spans that start, end or lie across the tapped offset.
            Object[] spans = buffer.getSpans(off, off, mSpanClass);
            if (spans.length != 0) {
                Message msg = mHandler.obtainMessage(200, new MessageSpan(spans));
                mHandler.sendMessage(msg);
                // Returning true skips LinkMovementMethod, so a ClickableSpan at the same spot
                // does not fire.
                return true;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
