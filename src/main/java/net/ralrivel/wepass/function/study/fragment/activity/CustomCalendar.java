/*
 * Draws a month as a grid of equal rows. Row 0 holds "<", the month title and ">", row 1 holds the
 * weekday names, and each row after that holds one week, Sunday first. month always points at the
 * first day of the shown month. setRenwu and monthChange change the month or the per-day sign data
 * and redraw. onTouchEvent maps a tap back onto the same grid and reports it to the listener as an
 * arrow, title, weekday or day click.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 签到日历：标题行（"<"、"yyyy年MM月"、">"），星期行，再按周排出当月日期；已签到的日子画实心圆，带礼物的日子画圈
 */
public class CustomCalendar extends View {
    private static final String[] WEEKS = {"日", "一", "二", "三", "四", "五", "六"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Kept on day 1: the constructor sets it, adding months keeps it, and a parsed "yyyy年MM月"
     * title has no day field.
     */
    private final Calendar month = Calendar.getInstance();
    private final SimpleDateFormat titleFormat = new SimpleDateFormat("yyyy年MM月");
    /**
     * Indexed by day of month, so index 0 is unused. A day beyond the end of the list is left
     * unmarked.
     */
    private List<SignActivity.DaySign> days;
    private onClickListener listener;

    public interface onClickListener {
        void onTitleClick(String select, Date cal);

        void onDayClick(int day, String select, SignActivity.DaySign daySign);

        void onWeekClick(int week, String select);

        void onLeftRowClick();

        void onRightRowClick();
    }

    public CustomCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        month.set(Calendar.DAY_OF_MONTH, 1);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnClickListener(onClickListener listener) {
        this.listener = listener;
    }

    /** 设置显示的月份（"yyyy年MM月"）和每天的签到情况（下标为日） */
    public void setRenwu(String time, List<SignActivity.DaySign> days) {
        try {
            // On a parse error the month stays as it was, but the new days are still applied.
            month.setTime(titleFormat.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        setRenwu(days);
    }

    public void setRenwu(List<SignActivity.DaySign> days) {
        this.days = days;
        invalidate();
    }

    /** 前后翻月，清掉旧月份的签到标记 */
    public void monthChange(int change) {
        month.add(Calendar.MONTH, change);
        // The old marks are cleared because they are indexed by the days of the previous month.
        days = null;
        invalidate();
    }

    /** 当月日期占的行数 */
    public int getLineNum() {
        // Counts the blank cells before the 1st. DAY_OF_WEEK is 1 for Sunday, so a month starting
        // on Wednesday gives 3.
        int offset = month.get(Calendar.DAY_OF_WEEK) - 1;
        // Ceiling of (blank cells + days) / 7; e.g. offset 3 and 31 days give (3 + 31 + 6) / 7 = 5
        // rows.
        return (offset + month.getActualMaximum(Calendar.DAY_OF_MONTH) + 6) / 7;
    }

    private float rowHeight() {
        // Adds two rows for the title and weekday lines, so every row gets shorter in a six-week
        // month.
        return getHeight() / (float) (getLineNum() + 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellW = getWidth() / 7f;
        float rowH = rowHeight();
        paint.setTextSize(rowH * 0.4f);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        // A baseline at 65% of the row, with text 40% of the row high, puts the text roughly
        // mid-row.
        float base = rowH * 0.65f;
        canvas.drawText("<", cellW / 2, base, paint);
        canvas.drawText(titleFormat.format(month.getTime()), getWidth() / 2f, base, paint);
        canvas.drawText(">", getWidth() - cellW / 2, base, paint);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEKS[i], cellW * (i + 0.5f), rowH + base, paint);
        }
        int offset = month.get(Calendar.DAY_OF_WEEK) - 1;
        int max = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int day = 1; day <= max; day++) {
            int cell = offset + day - 1;
            float cx = cellW * (cell % 7 + 0.5f);
            // Day rows start at row 2. With offset 3, day 15 is cell 17: column 3, centred 4.5 row
            // heights down.
            float cy = rowH * (cell / 7 + 2.5f);
            SignActivity.DaySign sign = days != null && day < days.size() ? days.get(day) : null;
            paint.setColor(Color.DKGRAY);
            // Signed takes priority over gift. A signed day gets a filled blue circle with white
            // text; a gift day gets only a red outline.
            if (sign != null && sign.sign == 1) {
                paint.setColor(Color.rgb(0x26, 0x92, 0xFF));
                canvas.drawCircle(cx, cy, rowH * 0.38f, paint);
                paint.setColor(Color.WHITE);
            } else if (sign != null && sign.gift == 1) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.rgb(0xFF, 0x50, 0x50));
                canvas.drawCircle(cx, cy, rowH * 0.38f, paint);
                // Style is restored to FILL so the following text and circles are filled.
                paint.setStyle(Paint.Style.FILL);
            }
            // Shifting the baseline down by a third of the text size centres the digits on cy.
            canvas.drawText(String.valueOf(day), cx, cy + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed so the view keeps receiving the gesture through ACTION_UP, where
        // the click is handled.
        if (event.getAction() != MotionEvent.ACTION_UP || listener == null) {
            return true;
        }
        float cellW = getWidth() / 7f;
        int row = (int) (event.getY() / rowHeight());
        // Clamped because a touch at the very right edge would otherwise give column 7.
        int col = Math.min(6, (int) (event.getX() / cellW));
        String title = titleFormat.format(month.getTime());
        if (row == 0) {
            if (col == 0) {
                listener.onLeftRowClick();
            } else if (col == 6) {
                listener.onRightRowClick();
            } else {
                listener.onTitleClick(title, month.getTime());
            }
        } else if (row == 1) {
            listener.onWeekClick(col, WEEKS[col]);
        } else {
            // Reverses the drawing layout; e.g. row 4, column 3 with offset 3 gives 2*7 + 3 - 3 +
            // 1 = 15.
            int day = (row - 2) * 7 + col - (month.get(Calendar.DAY_OF_WEEK) - 1) + 1;
            // Taps on blank cells before the 1st or after the last day are ignored.
            if (day >= 1 && day <= month.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                listener.onDayClick(day, title, days != null && day < days.size() ? days.get(day) : null);
            }
        }
        return true;
    }
}
