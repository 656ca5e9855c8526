/*
 * A row layout whose last child slides left over the first child to reveal it as a menu, driven
 * either by horizontal drags or by setStatus. onInterceptTouchEvent records where the touch starts
 * and takes over once the finger moves more than 20 px sideways. onTouchEvent then moves the
 * content with the finger and, on release, snaps it open or closed through setStatus, which also
 * notifies the listener.
 */
package net.ralrivel.wepass.function.commodity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 侧滑菜单条目：第一个子View是右侧的菜单，第二个是内容，左滑内容露出菜单
 */
public class SwipeListLayout extends FrameLayout {

    public enum Status {
        Open, Close
    }

    public interface OnSwipeStatusListener {
        void onStatusChanged(Status status);

        void onStartCloseAnimation();

        void onStartOpenAnimation();
    }

    /**
     * Only setStatus updates this; dragging moves the content without changing it until the finger
     * is released.
     */
    private Status status = Status.Close;
    private OnSwipeStatusListener listener;
    private float downX;
    /**
     * Content translation at touch-down, so a drag continues from an already open row instead of
     * jumping back to zero.
     */
    private float startOffset;

    public SwipeListLayout(Context context) {
        super(context);
    }

    public SwipeListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSwipeStatusListener(OnSwipeStatusListener listener) {
        this.listener = listener;
    }

    /**
     * Width of the first child, or 0 when there is a single child, so a lone child cannot be
     * swiped.
     */
    private int menuWidth() {
        return getChildCount() > 1 ? getChildAt(0).getWidth() : 0;
    }

    private View content() {
        return getChildAt(getChildCount() - 1);
    }

    public void setStatus(Status status, boolean smooth) {
        this.status = status;
        View c = content();
        if (c == null) {
            return;
        }
        // Open shifts the content left by the full menu width, e.g. -120 for a 120 px menu.
        float x = status == Status.Open ? -menuWidth() : 0;
        // The start callback fires before the move, and onStatusChanged fires right after the move
        // starts, not after the 200 ms animation ends.
        if (listener != null) {
            if (status == Status.Open) {
                listener.onStartOpenAnimation();
            } else {
                listener.onStartCloseAnimation();
            }
        }
        if (smooth) {
            c.animate().translationX(x).setDuration(200).start();
        } else {
            c.setTranslationX(x);
        }
        if (listener != null) {
            listener.onStatusChanged(status);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            startOffset = content() == null ? 0 : content().getTranslationX();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > 20) {
            // Stops the parent list from scrolling vertically while the row is being swiped.
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View c = content();
        if (c == null) {
            return super.onTouchEvent(ev);
        }
        // Clamped to [-menuWidth, 0]; with a 120 px menu, a start of 0 and a 200 px drag to the
        // left, x = max(-120, min(0, -200)) = -120.
        float x = Math.max(-menuWidth(), Math.min(0, startOffset + ev.getX() - downX));
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                c.setTranslationX(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps open past half the menu width: with a 120 px menu, a drag ending at -70 is
                // past -60 and opens, while one ending at -50 closes.
                setStatus(x < -menuWidth() / 2f ? Status.Open : Status.Close, true);
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
