/*
 * Draws a span of text on a rounded box of one color, padded by the radius on each side.
 */
package net.ralrivel.wepass.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * 圆角背景色的文字Span（填空题的空）
 */
public class RadiusBackgroundSpan extends ReplacementSpan {

    private final int color;
    private final int radius;

    public RadiusBackgroundSpan(int color, int radius) {
        this.color = color;
        this.radius = radius;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Example: 40 px of text with radius 6 takes 52 px; the font metrics are left as they are,
        // so the line height does not change.
        return (int) (paint.measureText(text, start, end) + 2 * radius);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // The paint is shared with the surrounding text, so its color is saved here and put back
        // before the text is drawn.
        int textColor = paint.getColor();
        float width = paint.measureText(text, start, end) + 2 * radius;
        paint.setColor(color);
        canvas.drawRoundRect(new RectF(x, top, x + width, bottom), radius, radius, paint);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + radius, y, paint);
    }
}
