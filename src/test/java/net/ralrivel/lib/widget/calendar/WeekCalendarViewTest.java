/*
 * Drives a WeekCalendarView that pages through Sunday-to-Saturday weeks between a start and an end
 * date, titles each page with its month, and reports selected days as "yyyy-MM-dd" strings. The
 * view is laid out at 480 px wide and the main looper idled so the pager builds its pages. The
 * tests then check the start page, the month jumps and the day clicks.
 */
package net.ralrivel.lib.widget.calendar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.ralrivel.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WeekCalendarViewTest {

    @Test
    public void showsWeeksAndPagesBetweenMonths() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WeekCalendarView view = new WeekCalendarView(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(480, ViewGroup.LayoutParams.WRAP_CONTENT));
        final List<String> selected = new ArrayList<>();
        // The listener is set before initCalendar, so the automatic selection of the location date
        // is recorded.
        view.setCalendarChangService(new ICalendarChangService() {
            @Override
            public void onNoMorePage() {
            }

            @Override
            public void onDateSelected(String date) {
                selected.add(date);
            }
        });
        // Wednesday 2016-03-09 .. 2016-04-20: weeks start on Sunday 2016-03-06.
        view.initCalendar(new GregorianCalendar(2016, 2, 9).getTime(), new GregorianCalendar(2016, 3, 20).getTime(),
                Arrays.asList("2016-03-22"), "2016-03-21");
        // Until the view is measured and laid out, the pager has no pages, and findViewWithTag
        // would find nothing.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, 480, view.getMeasuredHeight());
        ShadowLooper.idleMainLooper();

        TextView title = (TextView) view.findViewById(R.id.month);
        WrapCalendarViewPager pager = (WrapCalendarViewPager) view.findViewById(R.id.calendar_viewpager_week);
        // Weeks start on the 6th, 13th and 20th of March, so the week holding the location date
        // (the 21st) is index 2.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(Arrays.asList("2016-03-21"), selected);
        assertEquals("2016年3月", title.getText().toString());
        // Each day view is tagged with its date string, and its parent is the row for that week.
        LinearLayout week = (LinearLayout) pager.findViewWithTag("2016-03-20").getParent();
        // Child 6 is Saturday, the last day of the Sunday-first row.
        assertEquals("2016-03-26", week.getChildAt(6).getTag());
        // Child 2 is Tuesday, and it shows the day of the month alone.
        assertEquals("22", ((TextView) week.getChildAt(2)).getText().toString());

        // Weeks end 03-12, 03-19, 03-26, 04-02 (April starts at index 3), 04-09, 04-16, 04-23.
        view.findViewById(R.id.next_month).performClick();
        // Index 3 is the first week that holds April 1 (it ends April 2), so next_month goes to
        // the first week holding the next month's first day.
        assertEquals(3, pager.getCurrentItem());
        assertEquals("2016年4月", title.getText().toString());
        view.findViewById(R.id.previous_month).performClick();
        // Going back lands on index 0, the first week of March within the range, not on the week
        // before April.
        assertEquals(0, pager.getCurrentItem());
        assertEquals("2016年3月", title.getText().toString());
        // The previous button is hidden on the first month of the range.
        assertEquals(View.INVISIBLE, view.findViewById(R.id.previous_month).getVisibility());

        // Moves back without animation so the page at index 2 is laid out after one idle.
        pager.setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();
        pager.findViewWithTag("2016-03-24").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("2016-03-21", "2016-03-24"), selected);
    }

    /**
     * Same range and location date, but the listener is set after initCalendar. The first recorded
     * date shows that the initial selection is still reported during layout or the idle that
     * follows.
     */
    @Test
    public void locationPageSelectsTheLocationDateOnThatPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WeekCalendarView view = new WeekCalendarView(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(480, ViewGroup.LayoutParams.WRAP_CONTENT));
        final List<String> selected = new ArrayList<>();
        view.initCalendar(new GregorianCalendar(2016, 2, 9).getTime(), new GregorianCalendar(2016, 3, 20).getTime(),
                Arrays.asList("2016-03-22"), "2016-03-21");
        view.setCalendarChangService(new ICalendarChangService() {
            @Override
            public void onNoMorePage() {
            }

            @Override
            public void onDateSelected(String date) {
                selected.add(date);
            }
        });
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, 480, view.getMeasuredHeight());
        ShadowLooper.idleMainLooper();
        WrapCalendarViewPager pager = (WrapCalendarViewPager) view.findViewById(R.id.calendar_viewpager_week);
        pager.findViewWithTag("2016-03-24").performClick();
        ShadowLooper.idleMainLooper();

        // Back to the location date's page (index 2, the week of 03-20): the location date is selected again.
        view.locationPage(2);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("2016-03-21", "2016-03-24", "2016-03-21"), selected);
        assertEquals(true, pager.findViewWithTag("2016-03-21").isSelected());
    }
}
