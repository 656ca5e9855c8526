/*
 * Converts between face codes and face drawables. getFaceCode builds the code for a 0-based panel
 * index. parseFaceMsg scans text for codes and covers each one with an ImageSpan of the matching
 * drawable in FACES. ToDBC separately widens ASCII characters to full-width forms.
 */
package com.bokecc.live.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import net.ralrivel.wepass.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情码（[em2_01]..[em2_20]）与表情图片的转换
 */
public class FaceStringUtil {
    /**
     * Position i holds the drawable for code number i+1, so index 0 is [em2_01] and index 19 is
     * [em2_20].
     */
    public static final int[] FACES = {R.drawable.em2_01, R.drawable.em2_02, R.drawable.em2_03, R.drawable.em2_04,
            R.drawable.em2_05, R.drawable.em2_06, R.drawable.em2_07, R.drawable.em2_08, R.drawable.em2_09,
            R.drawable.em2_10, R.drawable.em2_11, R.drawable.em2_12, R.drawable.em2_13, R.drawable.em2_14,
            R.drawable.em2_15, R.drawable.em2_16, R.drawable.em2_17, R.drawable.em2_18, R.drawable.em2_19,
            R.drawable.em2_20};
    private static final Pattern FACE_PATTERN = Pattern.compile("\\[em2_(\\d{2})\\]");

    /** 第index个表情（从0开始）的表情码 */
    public static String getFaceCode(int index) {
        return String.format("[em2_%02d]", index + 1);
    }

    /**
     * 把从start起的表情码换成表情图片
     */
    public static SpannableStringBuilder parseFaceMsg(Context context, SpannableStringBuilder ssb, int start) {
        Matcher matcher = FACE_PATTERN.matcher(ssb);
        // find(start) resets the matcher and searches from start. start moves to each match's end
        // before the range check, so an unknown code such as [em2_25] is skipped instead of being
        // found again forever.
        while (matcher.find(start)) {
            int index = Integer.parseInt(matcher.group(1)) - 1;
            start = matcher.end();
            if (index < 0 || index >= FACES.length) {
                continue;
            }
            Drawable drawable = context.getResources().getDrawable(FACES[index]);
            int size = (int) (20 * context.getResources().getDisplayMetrics().density);
            // An ImageSpan drawable needs bounds to draw; 20dp at density 2 gives 40px squares.
            drawable.setBounds(0, 0, size, size);
            ssb.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    /**
     * 半角转全角，使中英文混排的文字换行整齐
     */
    public static String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == ' ') {
                c[i] = '\u3000';
            } else if (c[i] > 32 && c[i] < 127) {
                // Adds the offset from ASCII to the Unicode full-width block, so 'A' (65) becomes
                // U+FF21 (65313). The space is handled above and maps to the ideographic space
                // instead.
                c[i] = (char) (c[i] + 65248);
            }
        }
        return new String(c);
    }
}
