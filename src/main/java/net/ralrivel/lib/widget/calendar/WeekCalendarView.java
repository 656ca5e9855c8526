/*
 * Wraps a horizontally paged week calendar with a month title and previous/next month arrows.
 * initCalendar must run first: it looks up the child views, builds one "year年month月" label per
 * week page between the two dates, and records the page indices where the month label changes. The
 * arrows, page swipes and locationPage all update currentPosition, then recompute the
 * previous/next month targets and the title from that shared state. A date picked in the adapter
 * comes back through the Handler, which forwards it to the callback and shows its month in the
 * title. Swiping past the first or last page calls onNoMorePage.
 */
package net.ralrivel.lib.widget.calendar;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import net.ralrivel.lib.R;
import net.ralrivel.lib.utils.DateUtils;
import net.ralrivel.lib.utils.StringUtil;

public class WeekCalendarView extends LinearLayout {
    private TextView titleTextView;
    private WrapCalendarViewPager viewPager;
    private List<View> views;
    private WeekCalendarAdapter monthCalendarAdapter;
    /**
     * False only while the user is dragging (scroll state 1); every other state sets it true, so
     * onNoMorePage fires only for a drag that ends without the pager settling on another page.
     */
    private boolean flag;
    private ICalendarChangService calendarChangService;

    /**
     * Index of the shown page in displayDateList; the calendar opens on page 2, and resetTitle
     * reads its label at this index.
     */
    private int currentPosition = 2;
    /**
     * Arrow target for the previous month, or -1 when there is none; set only by
     * calcPreviousPosition.
     */
    private int previousPosition = 0;
    /**
     * Arrow target for the next month, or -1 when there is none; set only by calcNextPosition.
     */
    private int nextPosition = 0;
    /**
     * Ascending page indices where the month label changes, always starting with 0; labels
     * [1月,1月,1月,2月,2月,3月] give [0,3,5].
     */
    List<Integer> monthNavigatorList = new ArrayList<>();
    /**
     * One label per week page, in page order; its size is the page count handed to the adapter.
     */
    List<String> displayDateList;
    private Date mStartDate = null;
    private String mLocationDate;

    /**
     * Message code the adapter's Handler uses to report a selected date string in msg.obj.
     */
    public static final int dateSelected = 0x5b;
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // currentPosition is moved to the target first, so both arrow targets are recomputed
            // from the new page; a hidden arrow has a target of -1.
            if (v.getId() == R.id.previous_month) {
                currentPosition = previousPosition;
                calcPreviousPosition();
                calcNextPosition();
                viewPager.setCurrentItem(currentPosition, true);
                resetTitle();
            } else if (v.getId() == R.id.next_month) {
                currentPosition = nextPosition;
                calcNextPosition();
                calcPreviousPosition();
                viewPager.setCurrentItem(currentPosition, true);
                resetTitle();
            }
        }
    };

    Handler os = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x5a:
                    break;
                case dateSelected:
                    if (null != calendarChangService) {
                        String selectedDate = (String) msg.obj;
                        calendarChangService.onDateSelected(selectedDate);
                        // Runs only when a callback is set, so without one the title is not
                        // updated on selection either.
                        selectedDate = DateUtils.String2String(selectedDate, DateUtils.CHINESE_YY_MM);
                        // Removes the character at index 5 of the formatted title when it is '0';
                        // otherwise the formatted text is shown as is.
                        if (selectedDate.charAt(5) == '0') {
                            StringBuilder sb = new StringBuilder(selectedDate);
                            sb = sb.replace(5, 6, "");
                            titleTextView.setText(sb.toString());
                        } else {
                            titleTextView.setText(selectedDate);
                        }
                    }
                    break;
                default:
            }
        }
    };

    public WeekCalendarView(Context context) {
        super(context);
        // Constructors only inflate the layout; the child views are looked up in initCalendar, so
        // it must be called before any other method.
        LayoutInflater.from(getContext()).inflate(R.layout.week_calender_layout, this);
    }

    public WeekCalendarView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        LayoutInflater.from(getContext()).inflate(R.layout.week_calender_layout, this);
    }

    /**
     * 设置日历view回调接口
     */
    public void setCalendarChangService(ICalendarChangService calendarChangService) {
        this.calendarChangService = calendarChangService;
    }

    /**
     * 初始化日历，设置日历显示起始日期
     *
     * @param startDate 显示的起始日期
     * @param endDate   显示的结束日期
     */
    public void initCalendar(Date startDate, Date endDate, List<String> specialDate, String locateDate) {
        titleTextView = (TextView) findViewById(R.id.month);
        viewPager = (WrapCalendarViewPager) findViewById(R.id.calendar_viewpager_week);
        // Provisional value; calculateNavigator replaces it with the first day of that week before
        // the adapter receives it.
        mStartDate = startDate;
        findViewById(R.id.previous_month).setOnClickListener(listener);
        findViewById(R.id.next_month).setOnClickListener(listener);
        //定位日期设置
        mLocationDate = locateDate;
        // With no location date, today's date in the default format is used.
        if (StringUtil.isEmpty(mLocationDate)) {
            mLocationDate = DateUtils.date2String(DateUtils.DEFAULT_DATE_FORMAT, new Date());
        }
        // Ten identical week pages go to the adapter; locationPage picks one by position % 10.
        views = new ArrayList<>();
        LinearLayout container1 = (LinearLayout) View.inflate(getContext(), R.layout.calender_week_decorated, null);
        LinearLayout container2 = (LinearLayout) View.inflate(getContext(), R.layout.calender_week_decorated, null);
        LinearLayout container3 = (LinearLayout) View.inflate(getContext(), R.layout.calender_week_decorated, null);
        LinearLayout container4 = (LinearLayout) View.inflate(getContext(), R.layout.calender_week_decorated, null);
        LinearLayout container5 = (LinearLayout) View.inflate(getContext(), R.layout.calender_week_decorated, null);
        LinearLayout container6 = (LinearLayout) View.inflate(getContext(), R.layout.calender_week_decorated, null);
        LinearLayout container7 = (LinearLayout) View.inflate(getContext(), R.layout.calender_week_decorated, null);
        LinearLayout container8 = (LinearLayout) View.inflate(getContext(), R.layout.calender_week_decorated, null);
        LinearLayout container9 = (LinearLayout) View.inflate(getContext(), R.layout.calender_week_decorated, null);
        LinearLayout container10 = (LinearLayout) View.inflate(getContext(), R.layout.calender_week_decorated, null);


        views.add(container1);
        views.add(container2);
        views.add(container3);
        views.add(container4);
        views.add(container5);
        views.add(container6);
        views.add(container7);
        views.add(container8);
        views.add(container9);
        views.add(container10);
        // Must run before the adapter is built, because it fills displayDateList (the page count)
        // and resets mStartDate.
        calculateNavigator(startDate, endDate);
        monthCalendarAdapter = new WeekCalendarAdapter(views, getContext(), mStartDate, displayDateList.size(), mLocationDate, specialDate);
        monthCalendarAdapter.setHandler(os);
        viewPager.setAdapter(monthCalendarAdapter);
        // Shows page currentPosition (2), then computes the arrows and title for it.
        viewPager.setCurrentItem(currentPosition, true);
        calcPreviousPosition();
        calcNextPosition();
        resetTitle();
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                Log.d("position", Integer.toString(position));
            }

            @Override
            public void onPageSelected(int position) {
                Calendar now = new GregorianCalendar();
                now.setTimeInMillis(System.currentTimeMillis());
                now.add(Calendar.WEEK_OF_YEAR, -(monthCalendarAdapter.getCount() / 2 - position));
                // Keeps currentPosition in step with swipes and with setCurrentItem calls, so the
                // arrows and title follow the visible page.
                currentPosition = position;
                calcPreviousPosition();
                calcNextPosition();
                resetTitle();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    // Idle (0) with flag still false means a drag ended without settling; on the
                    // first or last page this is read as a swipe past the end. A settle (2) sets
                    // flag true first, so normal page changes never trigger onNoMorePage.
                    case 0:
                        // 页面没有滑动
                        if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1 && !flag) {
                            if (null != calendarChangService) {
                                calendarChangService.onNoMorePage();
                            }
                        } else if (viewPager.getCurrentItem() == 0 && !flag) {
                            if (null != calendarChangService) {
                                calendarChangService.onNoMorePage();
                            }
                        }
                        flag = true;

                        break;
                    // Dragging (1) arms the end-of-pages check.
                    case 1:
                        flag = false;
                        break;
                    // Settling (2) means the page is actually changing.
                    case 2:
                        flag = true;
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 重置标题
     */
    private void resetTitle() {
        String title = displayDateList.get(currentPosition);
        titleTextView.setText(title);
    }

    /**
     * 跳转到指定页面
     */
    public void locationPage(int position) {
        if (viewPager != null) {
            // When the page changes, setCurrentItem updates currentPosition through
            // onPageSelected; the arrows and title below are recomputed from it.
            viewPager.setCurrentItem(position, true);
            // The page (the adapter's view for position) has the week row as its second child, and
            // each day view carries its date string as its tag. Clicking the match selects the
            // location date. Any failure here is
            // ignored so that the arrows and title are still refreshed.
            try {
                //选中定位日期
                LinearLayout weekLayout = (LinearLayout) ((LinearLayout) views.get(position % views.size())).getChildAt(1);
                int count = weekLayout.getChildCount();
                for (int i = 0; i < count; i++) {
                    View dateView = weekLayout.getChildAt(i);
                    String currentDate = (String) dateView.getTag();
                    if (currentDate.equals(mLocationDate)) {
                        dateView.performClick();
                    }
                }
            } catch (Exception e) {
            }
            calcPreviousPosition();
            calcNextPosition();
            resetTitle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures children with an unspecified height so the pager can take its full content
        // height; MAX_VALUE >> 2 keeps the size within the bits MeasureSpec reserves for it.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.UNSPECIFIED);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    /**
     * 计算初始位置和点击上个月箭头可以到达的位置和下一个月
     *
     * @param startDate 起始时间
     * @param endDate   结束时间
     */
    private void calculateNavigator(Date startDate, Date endDate) {
        Calendar c = Calendar.getInstance();
        c.setTime(startDate);
        displayDateList = new ArrayList<>();
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so this steps back to the Sunday of the start
        // week; a Wednesday (4) moves back 3 days.
        c.add(Calendar.DAY_OF_MONTH, 1 - c.get(Calendar.DAY_OF_WEEK));
        mStartDate = c.getTime();
        // c now sits on the week's Saturday, and each label uses that day's month, so a week
        // spanning two months takes the later month.
        c.add(Calendar.DAY_OF_MONTH, 6);
        boolean flag = false;
        while (!flag) {
            // The stop flag is set before the label is added, so the week that reaches or passes
            // endDate is still included and at least one label always exists.
            if (c.getTime().compareTo(endDate) >= 0) {
                flag = true;
            }
            String d = c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月";
            displayDateList.add(d);
            c.add(Calendar.DAY_OF_MONTH, 7);
        }
        monthNavigatorList.clear();
        String temp = null;
        // Records index 0 and every index whose label differs from the one before it.
        for (int i = 0; i < displayDateList.size(); i++) {
            String k = displayDateList.get(i);
            if (temp == null) {
                monthNavigatorList.add(i);
            } else if (!temp.equals(k)) {
                monthNavigatorList.add(i);
            }
            temp = k;
        }
    }

    private void calcPreviousPosition() {
        int toPosition = currentPosition;
        // Walks from the end to find the largest change index below currentPosition; with [0,3,5],
        // page 4 gives 3 (start of its own month) and page 3 gives 0.
        for (int i = monthNavigatorList.size() - 1; i >= 0; i--) {
            if (toPosition > monthNavigatorList.get(i) && toPosition > monthNavigatorList.get(i)) {
                toPosition = monthNavigatorList.get(i);
                break;
            }
        }
        // No smaller index found means the first month is shown, so the arrow is hidden and the
        // target set to -1.
        if (toPosition < currentPosition) {
            previousPosition = toPosition;
            findViewById(R.id.previous_month).setVisibility(View.VISIBLE);
        } else {
            previousPosition = -1;
            findViewById(R.id.previous_month).setVisibility(View.INVISIBLE);
        }
    }

    private void calcNextPosition() {
        int toPosition = currentPosition;
        // Finds the smallest change index above currentPosition; with [0,3,5], page 4 gives 5 and
        // page 5 finds none, hiding the arrow.
        for (int i = 0; i < monthNavigatorList.size(); i++) {
            if (toPosition < monthNavigatorList.get(i) && toPosition < monthNavigatorList.get(i)) {
                toPosition = monthNavigatorList.get(i);
                break;
            }
        }
        if (toPosition > currentPosition) {
            nextPosition = toPosition;
            findViewById(R.id.next_month).setVisibility(View.VISIBLE);
        } else {
            nextPosition = -1;
            findViewById(R.id.next_month).setVisibility(View.INVISIBLE);
        }
    }
}
