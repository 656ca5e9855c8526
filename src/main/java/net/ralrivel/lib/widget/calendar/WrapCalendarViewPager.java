/*
 * Measures every child with unbounded height, then fixes the pager's own height to the tallest
 * child's, so the pager wraps its pages instead of filling its parent.
 */
package net.ralrivel.lib.widget.calendar;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 高度随页面内容（取最高的页面）而定的 ViewPager
 */
public class WrapCalendarViewPager extends ViewPager {

    public WrapCalendarViewPager(Context context) {
        super(context);
    }

    public WrapCalendarViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, child.getMeasuredHeight());
        }
        // EXACTLY makes ViewPager use this height as given. With no children it is 0.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
