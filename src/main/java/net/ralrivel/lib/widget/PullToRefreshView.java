/*
 * Pulls work by scrolling this whole LinearLayout, not by moving its children. The header is child
 * 0 with a negative top margin equal to its height, so it sits just above the visible area, and
 * the footer, added after inflation, sits below the content. onInterceptTouchEvent takes over the
 * gesture once detectPull sees movement past the touch slop while the content is at its top or
 * bottom. onTouchEvent then scrolls and decides what happens on release. mPullState holds the
 * gesture's direction, and mFooterRefreshing blocks new pulls while a load runs.
 */
package net.ralrivel.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import net.ralrivel.lib.R;

/**
 * Vertical container around one list or scroll view (its first child in the layout). Pulling
 * down at the top shows a header and, on release past it, calls the header listener; pulling up at
 * the bottom shows a footer and, on release past it, starts a footer refresh (load more) that
 * lasts until {@link #onFooterRefreshComplete()}.
 */
public class PullToRefreshView extends LinearLayout {

	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	private View mHeaderView;
	private TextView mHeaderTextView;
	private int mHeaderViewHeight;

	/** 底部加载更多视图，调用者可直接控制其显示 */
	public View mFooterView;
	private TextView mFooterTextView;
	private ProgressBar mFooterProgressBar;
	private int mFooterViewHeight;

	private int mTouchSlop;
	private int mLastMotionY;
	private int mPullState = PULL_NONE;
	private boolean mFooterRefreshing;
	private boolean mFootRefreshEnable = true;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		mHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.pull_to_refresh_header, this, false);
		mHeaderTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
		// The header is measured with UNSPECIFIED specs before any layout, because its height is
		// needed right away for the negative margin and the release threshold.
		mHeaderViewHeight = measureHeight(mHeaderView);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
		// This margin hides the header above the content until the layout scrolls to a negative
		// offset.
		params.topMargin = -mHeaderViewHeight;
		addView(mHeaderView, 0, params);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The footer is added in onFinishInflate so it comes after the XML children, which makes
		// child 1 the content view when there is one.
		mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.pull_to_refresh_footer, this, false);
		mFooterTextView = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.pull_to_load_progress);
		mFooterViewHeight = measureHeight(mFooterView);
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight));
	}

	private static int measureHeight(View view) {
		int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
		return view.getMeasuredHeight();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			mLastMotionY = y;
			// Nothing is intercepted on ACTION_DOWN, so the content gets the gesture normally
			// until a pull is detected.
			mPullState = PULL_NONE;
		} else if (e.getAction() == MotionEvent.ACTION_MOVE) {
			return detectPull(y);
		}
		return false;
	}

	/** 按手指移动方向和内容位置判断是否开始下拉或上拉 */
	private boolean detectPull(int y) {
		int deltaY = y - mLastMotionY;
		if (mFooterRefreshing) {
			return false;
		}
		// A header pull starts only when a header listener is set, and the release branch in
		// onTouchEvent then calls that listener.
		if (deltaY > mTouchSlop && mOnHeaderRefreshListener != null && isContentAtTop()) {
			mPullState = PULL_DOWN;
		} else if (deltaY < -mTouchSlop && canFooterRefresh() && isContentAtBottom()) {
			mPullState = PULL_UP;
		}
		// mPullState is cleared only on down and release, so once set it holds for the rest of the
		// gesture.
		return mPullState != PULL_NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			mPullState = PULL_NONE;
			return true;
		case MotionEvent.ACTION_MOVE:
			// This path handles gestures this view received directly, for example when the content
			// did not take the down event.
			if (mPullState == PULL_NONE && !detectPull(y)) {
				return true;
			}
			// Halving the finger distance adds resistance, so a 200 px drag scrolls 100 px.
			int distance = (y - mLastMotionY) / 2;
			if (mPullState == PULL_DOWN) {
				distance = Math.max(0, distance);
				scrollTo(0, -distance);
				mHeaderTextView.setText(distance >= mHeaderViewHeight ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pull_label);
			} else if (mPullState == PULL_UP) {
				distance = Math.max(0, -distance);
				scrollTo(0, distance);
				mFooterTextView.setText(distance >= mFooterViewHeight ? R.string.pull_to_refresh_footer_release_label : R.string.pull_to_refresh_footer_pull_label);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPullState == PULL_DOWN) {
				// Whether the header was fully shown must be read before scrollTo(0, 0) resets the
				// offset.
				boolean release = -getScrollY() >= mHeaderViewHeight;
				scrollTo(0, 0);
				mHeaderTextView.setText(R.string.pull_to_refresh_pull_label);
				if (release) {
					mOnHeaderRefreshListener.onHeaderRefresh(this);
				}
			} else if (mPullState == PULL_UP) {
				// A release past the footer height starts the load; otherwise
				// onFooterRefreshComplete scrolls back and resets the footer.
				if (getScrollY() >= mFooterViewHeight) {
					footerRefreshing();
				} else {
					onFooterRefreshComplete();
				}
			}
			mPullState = PULL_NONE;
			return true;
		}
		return true;
	}

	private boolean canFooterRefresh() {
		return mFootRefreshEnable && mOnFooterRefreshListener != null && mFooterView != null;
	}

	private View getContentView() {
		// Child 1 is the content only when something sits between the header and the footer;
		// otherwise it is the footer and this returns null.
		return getChildAt(1) == mFooterView ? null : getChildAt(1);
	}

	private boolean isContentAtTop() {
		View content = getContentView();
		if (content instanceof AdapterView) {
			AdapterView<?> adapterView = (AdapterView<?>) content;
			View first = adapterView.getChildAt(0);
			// An empty AdapterView counts as at the top; otherwise position 0 must be visible and
			// its top must not be above the top padding.
			return first == null || (adapterView.getFirstVisiblePosition() == 0 && first.getTop() >= adapterView.getPaddingTop());
		}
		// A ScrollView is at the top at scroll 0, and any other content, or none at all, always
		// counts as at the top.
		return !(content instanceof ScrollView) || content.getScrollY() <= 0;
	}

	private boolean isContentAtBottom() {
		View content = getContentView();
		if (content instanceof AdapterView) {
			AdapterView<?> adapterView = (AdapterView<?>) content;
			View last = adapterView.getChildAt(adapterView.getChildCount() - 1);
			return last == null || (adapterView.getLastVisiblePosition() == adapterView.getCount() - 1
					&& last.getBottom() <= adapterView.getHeight() - adapterView.getPaddingBottom());
		}
		if (content instanceof ScrollView) {
			View child = ((ScrollView) content).getChildAt(0);
			// The ScrollView is at the bottom when its scroll plus its height reaches its child's
			// height, and a missing child counts as at the bottom.
			return child == null || content.getScrollY() + content.getHeight() >= child.getHeight();
		}
		return true;
	}

	/**
	 * 显示底部“正在加载”并通知底部监听（若已设置），直到 onFooterRefreshComplete
	 */
	public void footerRefreshing() {
		if (mFooterView == null) {
			return;
		}
		mFooterRefreshing = true;
		// Scrolls just far enough to bring the footer's bottom edge to this view's bottom, never
		// to a negative offset.
		scrollTo(0, Math.max(0, mFooterView.getBottom() - getHeight()));
		mFooterTextView.setText(R.string.pull_to_refresh_footer_refreshing_label);
		mFooterProgressBar.setVisibility(View.VISIBLE);
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	/** 加载更多结束，收起底部视图 */
	public void onFooterRefreshComplete() {
		mFooterRefreshing = false;
		scrollTo(0, 0);
		if (mFooterView != null) {
			mFooterTextView.setText(R.string.pull_to_refresh_footer_pull_label);
			mFooterProgressBar.setVisibility(View.GONE);
		}
	}

	/** 是否允许上拉加载更多 */
	public void setFootRefreshEnable(boolean enable) {
		mFootRefreshEnable = enable;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		mOnHeaderRefreshListener = headerRefreshListener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
		mOnFooterRefreshListener = footerRefreshListener;
	}

	/** 下拉刷新监听 */
	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	/** 上拉加载更多监听 */
	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
