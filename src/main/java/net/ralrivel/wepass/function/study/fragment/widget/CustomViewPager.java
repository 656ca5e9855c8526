/*
 * ViewPager that ignores swipes until setScanScroll(true) is called; scanScroll starts false. Both
 * touch interception and touch handling short-circuit on the flag, so while disabled the pager's
 * own touch logic never runs and children still receive touches. Programmatic page changes are
 * unaffected.
 */
package net.ralrivel.wepass.function.study.fragment.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** 不能手势滑动的ViewPager，只由按钮翻页 */
public class CustomViewPager extends ViewPager {
    private boolean scanScroll;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 是否允许手势滑动，默认不允许 */
    public void setScanScroll(boolean scanScroll) {
        this.scanScroll = scanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When false, super is skipped entirely, so the pager never claims a swipe.
        return scanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scanScroll && super.onTouchEvent(ev);
    }
}
