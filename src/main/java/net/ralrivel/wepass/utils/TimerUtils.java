/*
 * Shows a countdown in a TextView it creates itself, and rebuilds that view's text in render. A
 * CountDownTimer ticking once a second stores the remaining millis and renders; it starts in the
 * constructor and is cancelled when the view is detached. Each setter stores a style value and
 * renders at once, so the change shows before the next tick. render fills in the format, then
 * gives each run of digits a DigitSpan with the background drawable and each other run the gap
 * color.
 */
package net.ralrivel.wepass.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ReplacementSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * 秒杀/限时倒计时：每秒刷新一个TextView，数字带背景图，分隔符（天、:）用间隔色。
 * 格式中dd、HH、mm、ss分别换成剩余的天、时、分、秒，如"dd天HH:mm:ss"。
 */
public class TimerUtils {

    private final TextView mDateTv;
    private final String mFormat;
    private final Drawable mDigitBackground;
    private final CountDownTimer mTimer;
    private int mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBottom;
    private int mTextColor = Color.BLACK;
    private int mGapColor = Color.BLACK;
    private long mRemaining;

    /**
     * @param type     计时器类型，0：倒计时（目前只有这一种）
     * @param millis   剩余毫秒数
     * @param format   显示格式
     * @param bgResId  数字的背景图
     */
    public static TimerUtils getTimer(int type, Context context, long millis, String format, int bgResId) {
        return new TimerUtils(context, millis, format, bgResId);
    }

    private TimerUtils(Context context, long millis, String format, int bgResId) {
        mFormat = format;
        // Negative input counts as zero, so no negative time is shown.
        mRemaining = Math.max(0, millis);
        mDigitBackground = context.getResources().getDrawable(bgResId);
        mDateTv = new TextView(context);
        mTimer = new CountDownTimer(mRemaining, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mRemaining = millisUntilFinished;
                render();
            }

            @Override
            public void onFinish() {
                mRemaining = 0;
                render();
            }
        };
        // Stops the ticks once the view is detached; nothing restarts the timer if it is attached
        // again.
        mDateTv.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                mTimer.cancel();
            }
        });
        // Renders before the first tick so the view has text from the start.
        render();
        mTimer.start();
    }

    public TimerUtils setTimerPadding(int left, int top, int right, int bottom) {
        mPaddingLeft = left;
        mPaddingTop = top;
        mPaddingRight = right;
        mPaddingBottom = bottom;
        render();
        return this;
    }

    public TimerUtils setTimerTextColor(int color) {
        mTextColor = color;
        render();
        return this;
    }

    public TimerUtils setTimerTextSize(int px) {
        mDateTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
        render();
        return this;
    }

    public TimerUtils setTimerGapColor(int color) {
        mGapColor = color;
        render();
        return this;
    }

    public TextView getmDateTv() {
        return mDateTv;
    }

    private static String formatTime(String format, long millis) {
        long seconds = millis / 1000;
        long days = seconds / 86400;
        // Hours wrap at 24 only when days are shown: 90,061,000 ms is 90,061 s, which gives
        // "01天01:01:01" for "dd天HH:mm:ss" but 25 hours for "HH:mm:ss".
        long hours = format.contains("dd") ? seconds / 3600 % 24 : seconds / 3600;
        return format.replace("dd", twoDigits(days)).replace("HH", twoDigits(hours))
                .replace("mm", twoDigits(seconds / 60 % 60)).replace("ss", twoDigits(seconds % 60));
    }

    private static String twoDigits(long value) {
        // Pads only values below 10; values of 100 or more keep all their digits, e.g. 123 days.
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    private void render() {
        String text = formatTime(mFormat, mRemaining);
        SpannableString span = new SpannableString(text);
        // Splits the text into maximal runs of digits and of non-digits: "01天02:03" gives "01",
        // "天", "02", ":", "03", so each number gets one background rather than one per digit.
        int i = 0;
        while (i < text.length()) {
            int start = i;
            boolean digit = Character.isDigit(text.charAt(i));
            while (i < text.length() && Character.isDigit(text.charAt(i)) == digit) {
                i++;
            }
            span.setSpan(digit ? new DigitSpan() : new ForegroundColorSpan(mGapColor), start, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mDateTv.setText(span);
    }

    /**
     * 数字：背景图加内边距，文字用计时器文字颜色
     */
    private class DigitSpan extends ReplacementSpan {

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // Moves ascent and top up by the top padding and descent and bottom down by the bottom
            // padding, so the line is tall enough for the background.
            if (fm != null) {
                paint.getFontMetricsInt(fm);
                fm.ascent -= mPaddingTop;
                fm.top = fm.ascent;
                fm.descent += mPaddingBottom;
                fm.bottom = fm.descent;
            }
            // The same width is computed in draw, so the background fills exactly the space
            // reserved here.
            return Math.round(paint.measureText(text, start, end)) + mPaddingLeft + mPaddingRight;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            int width = Math.round(paint.measureText(text, start, end)) + mPaddingLeft + mPaddingRight;
            // Bounds are taken from the baseline y; ascent is negative, so the top lies above the
            // baseline by the font's ascent plus the top padding.
            mDigitBackground.setBounds((int) x, y + fm.ascent - mPaddingTop, (int) x + width, y + fm.descent + mPaddingBottom);
            mDigitBackground.draw(canvas);
            // The paint also draws the gap runs, so its color is put back after the digits are
            // drawn.
            int color = paint.getColor();
            paint.setColor(mTextColor);
            canvas.drawText(text, start, end, x + mPaddingLeft, y, paint);
            paint.setColor(color);
        }
    }
}
