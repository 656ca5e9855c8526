/*
 * Sends each scroll offset change to an optional listener once ScrollView has handled it. While
 * the view is disabled both touch hooks return false, so it neither intercepts nor consumes
 * touches and no drag or fling starts.
 */
package net.ralrivel.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that reports its vertical offset to a listener and does not scroll while disabled.
 */
public class HomeScrollView extends ScrollView {

	private OnScrollListener mOnScrollListener;

	public HomeScrollView(Context context) {
		super(context);
	}

	public HomeScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		mOnScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollListener != null) {
			// Only the new vertical offset t is passed on; the horizontal offset and the old
			// values are dropped.
			mOnScrollListener.onScroll(t);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return isEnabled() && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return isEnabled() && super.onTouchEvent(ev);
	}

	/**
	 * 滚动监听，scrollY 为当前纵向滚动距离
	 */
	public interface OnScrollListener {
		void onScroll(int scrollY);
	}
}
