/*
 * Builds a horizontally scrolling strip of text tabs, one per page of a ViewPager's adapter,
 * titled by getPageTitle. setViewPager registers this view as the pager's page-change listener,
 * rebuilds the tabs and marks the current page. Tapping a tab sets the pager's item, and the
 * resulting onPageSelected recolors the tabs and scrolls the chosen one toward the center. The
 * pager must already have an adapter when setViewPager is called.
 */
package net.ralrivel.wepass.function.study.fragment.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** ViewPager的标题栏，标题取自 PagerAdapter.getPageTitle */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    /**
     * Sole child of the scroll view; its child at index i is the tab for page i, which
     * onPageSelected relies on when it matches children to positions.
     */
    private LinearLayout mTabLayout;
    private ViewPager mViewPager;

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mTabLayout = new LinearLayout(context);
        addView(mTabLayout);
    }

    public void setViewPager(ViewPager view) {
        mViewPager = view;
        view.addOnPageChangeListener(this);
        mTabLayout.removeAllViews();
        PagerAdapter adapter = view.getAdapter();
        // 15dp converted to pixels: at density 2.0 each tab gets 30px side padding and 15px top
        // and bottom padding.
        int padding = (int) (15 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding / 2, padding, padding / 2);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(index);
                }
            });
            mTabLayout.addView(tab);
        }
        // Highlights the starting page, since no page-change event fires for it.
        onPageSelected(view.getCurrentItem());
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            TextView tab = (TextView) mTabLayout.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? Color.parseColor("#3399ff") : Color.parseColor("#444444"));
        }
        View selected = mTabLayout.getChildAt(position);
        if (selected != null) {
            // Centers the tab in the visible width: left 400, width 100 and view width 600 give
            // 400 - 250 = 150.
            smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
