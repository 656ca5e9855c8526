/*
 * Holds one horizontal LinearLayout as its only scroll child and fills it with a view for every
 * adapter position, so all items exist at once with no recycling by visibility. The
 * DataSetObserver runs fillViews again on any change, and setAdapter moves the observer from the
 * old adapter to the new one.
 */
package net.ralrivel.lib.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Horizontally scrolling list: shows every item of its adapter in one row and rebuilds the row
 * when the adapter's data changes.
 */
public class HorizontalListView extends HorizontalScrollView {

	private LinearLayout mContainer;
	private ListAdapter mAdapter;

	private DataSetObserver mDataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillViews();
		}

		@Override
		public void onInvalidated() {
			fillViews();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContainer = new LinearLayout(context);
		mContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(mContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mDataSetObserver);
		}
		// Clearing first keeps the new adapter from being handed the old adapter's views as
		// convertView.
		mContainer.removeAllViews();
		fillViews();
	}

	/** 按适配器数据重建子视图，已有的子视图作为 convertView 复用 */
	private void fillViews() {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View old = mContainer.getChildAt(i);
			View view = mAdapter.getView(i, old, mContainer);
			// A reused convertView stays where it is, and a different view replaces the one at
			// index i, so child order follows adapter order.
			if (view != old) {
				if (old != null) {
					mContainer.removeViewAt(i);
				}
				mContainer.addView(view, i);
			}
		}
		// Children beyond the new count remain from a longer list and are dropped here.
		if (mContainer.getChildCount() > count) {
			mContainer.removeViews(count, mContainer.getChildCount() - count);
		}
	}
}
