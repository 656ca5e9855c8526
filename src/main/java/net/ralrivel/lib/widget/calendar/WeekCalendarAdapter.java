/*
 * instantiateItem stamps each day view of a reused page with its date tag and day number, then
 * showStates styles the page from mSelectedDate and mSpecialDates. Taps go through one shared
 * listener that moves the selection and restyles every attached page. sendSelected is the only
 * path to the Handler, and it also sets mSelectionSent, so showStates reports the initial
 * selection at most once. Messages are dropped while no Handler is set.
 */
package net.ralrivel.lib.widget.calendar;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.ralrivel.lib.R;
import net.ralrivel.lib.utils.DateUtils;

/**
 * 周日历的页面适配器：第 position 页显示从 startDate（周日）起第 position 周的七天。
 * 页面（calender_week_decorated）的第二个子 View 是一周的日期行，每个日期 View 的 tag 为其日期（DEFAULT_DATE_FORMAT）。
 * 页面 View 循环复用传入的 views。定位日期最初被选中，它第一次显示时即向 Handler 发出选中消息；
 * 点击另一天则选中该天并发出 WeekCalendarView.dateSelected 消息，obj 为日期。有特殊标记的日期（specialDate）用另一种颜色显示。
 */
public class WeekCalendarAdapter extends PagerAdapter {
    private List<View> mViews;
    private Context mContext;
    private Date mStartDate;
    private int mCount;
    private String mSelectedDate;
    /**
     * False until the first selection message. After that, showStates stops sending.
     */
    private boolean mSelectionSent;
    /**
     * Special dates are normalised to DEFAULT_DATE_FORMAT so they match the day views' tags.
     */
    private Set<String> mSpecialDates = new HashSet<>();
    private Handler mHandler;

    private View.OnClickListener mDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String date = (String) v.getTag();
            // Tapping the day that is already selected does nothing, so no duplicate message is
            // sent.
            if (!date.equals(mSelectedDate)) {
                mSelectedDate = date;
                for (View page : mViews) {
                    // Only pages currently in a container are restyled. A detached page is
                    // restyled by showStates when it is instantiated again.
                    if (page.getParent() != null) {
                        showStates(page);
                    }
                }
                sendSelected();
            }
        }
    };

    public WeekCalendarAdapter(List<View> views, Context context, Date startDate, int count, String locationDate, List<String> specialDate) {
        mViews = views;
        mContext = context;
        mStartDate = startDate;
        mCount = count;
        mSelectedDate = locationDate;
        if (specialDate != null) {
            for (String date : specialDate) {
                mSpecialDates.add(DateUtils.String2String(date, DateUtils.DEFAULT_DATE_FORMAT));
            }
        }
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Views are reused by position modulo the list size: with 3 views, position 5 uses view 2.
        // If that view still sits in another page, it is taken out of it first.
        View page = mViews.get(position % mViews.size());
        if (page.getParent() != null) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        LinearLayout weekLayout = (LinearLayout) ((LinearLayout) page).getChildAt(1);
        Calendar c = Calendar.getInstance();
        c.setTime(mStartDate);
        // Position 2 starts 14 days after mStartDate, and the loop then moves one day forward per
        // child.
        c.add(Calendar.DAY_OF_MONTH, position * 7);
        for (int i = 0; i < weekLayout.getChildCount(); i++) {
            TextView dateView = (TextView) weekLayout.getChildAt(i);
            dateView.setTag(DateUtils.date2String(DateUtils.DEFAULT_DATE_FORMAT, c.getTime()));
            dateView.setText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
            dateView.setOnClickListener(mDateClickListener);
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        showStates(page);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /** 按选中和特殊标记设置一页中各日期的样式；首次显示定位日期时发出选中消息 */
    private void showStates(View page) {
        LinearLayout weekLayout = (LinearLayout) ((LinearLayout) page).getChildAt(1);
        for (int i = 0; i < weekLayout.getChildCount(); i++) {
            TextView dateView = (TextView) weekLayout.getChildAt(i);
            String date = (String) dateView.getTag();
            boolean selected = date.equals(mSelectedDate);
            dateView.setSelected(selected);
            // A resource id of 0 clears the background of unselected days.
            dateView.setBackgroundResource(selected ? R.drawable.lib_calendar_selected_bg : 0);
            // The selected color takes priority over the special-date color.
            int color = selected ? R.color.lib_calendar_selected_text : mSpecialDates.contains(date)
                    ? R.color.lib_calendar_special_text : R.color.common_text_color_black_dark;
            dateView.setTextColor(mContext.getResources().getColor(color));
            if (selected && !mSelectionSent) {
                sendSelected();
            }
        }
    }

    private void sendSelected() {
        // The flag is set even without a Handler, so a selection drawn before setHandler is not
        // sent later by showStates.
        mSelectionSent = true;
        if (mHandler != null) {
            mHandler.obtainMessage(WeekCalendarView.dateSelected, mSelectedDate).sendToTarget();
        }
    }
}
