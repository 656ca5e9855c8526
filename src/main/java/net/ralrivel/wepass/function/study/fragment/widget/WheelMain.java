/*
 * Drives three NumberPicker wheels for year, month and day found in a given view, and formats the
 * chosen date as yyyy/MM/dd. initDateTimePicker must run before getTime so the wheels have their
 * ranges and start values.
 */
package net.ralrivel.wepass.function.study.fragment.widget;

import android.view.View;
import android.widget.NumberPicker;

import java.util.Calendar;

import net.ralrivel.wepass.R;

/** 年月日滚轮，getTime() 返回 yyyy/MM/dd */
public class WheelMain {
    public int screenheight;
    private NumberPicker wv_year, wv_month, wv_day;

    public WheelMain(View view) {
        wv_year = (NumberPicker) view.findViewById(R.id.year);
        wv_month = (NumberPicker) view.findViewById(R.id.month);
        wv_day = (NumberPicker) view.findViewById(R.id.day);
    }

    /** month 从0开始(Calendar.MONTH) */
    public void initDateTimePicker(int year, int month, int day) {
        wv_year.setMinValue(1950);
        // Years run from 1950 to the current calendar year.
        wv_year.setMaxValue(Calendar.getInstance().get(Calendar.YEAR));
        wv_year.setValue(year);
        wv_month.setMinValue(1);
        wv_month.setMaxValue(12);
        // Calendar months start at 0 while the wheel shows 1 to 12, so month 0 appears as 1.
        wv_month.setValue(month + 1);
        wv_day.setMinValue(1);
        wv_day.setMaxValue(31);
        wv_day.setValue(day);
    }

    public String getTime() {
        Calendar c = Calendar.getInstance();
        c.set(wv_year.getValue(), wv_month.getValue() - 1, 1);
        // The day wheel always allows 31, so the day is clamped to the month's length. Setting day
        // 1 first keeps the month from rolling over: 2023, month 2, day 31 yields 2023/02/28.
        int day = Math.min(wv_day.getValue(), c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return String.format("%d/%02d/%02d", wv_year.getValue(), wv_month.getValue(), day);
    }
}
