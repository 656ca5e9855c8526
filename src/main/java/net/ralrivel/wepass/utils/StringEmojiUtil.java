/*
 * String helpers: null-or-empty checks, emoji detection over UTF-16 code-unit ranges, and
 * replacing emoji with "[]".
 */
package net.ralrivel.wepass.utils;

import android.support.annotation.Nullable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringEmojiUtil {
    public static boolean isEmpty(String string){
        return string == null || string.isEmpty();
    }

    /**
     * True as soon as any argument is null or empty; no arguments give false.
     */
    public static boolean isEmpty(String... strings){
        for (String string : strings) {
            if (isEmpty(string)) {
                return true;
            }
        }
        return false;
    }

    /**
     * source must not be null. Returns true on the first char, surrogate pair or keycap pair that
     * falls in the listed ranges.
     */
    public static boolean containsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (('\ud800' <= codePoint) && (codePoint <= '\udbff')) {
                // High surrogate: combine with the following low surrogate
                if(source.length() > 1 && i < source.length() - 1){
                    final int uc = ((int) codePoint - 0xd800) * 0x400 + ((int) source.charAt(i + 1) - 0xdc00) + 0x10000;
                    if (0x1d000 <= uc && uc <= 0x1f77f) {
                        return true;
                    }
                }
            }else{
                // BMP symbol block checked unit by unit; 0x263b is the one excluded code point.
                if (('\u2100' <= codePoint) && (codePoint <= '\u27ff') && codePoint != 0x263b) {
                    return true;
                }
                if (('\u2b05' <= codePoint) && (codePoint <= '\u2b07')) {
                    return true;
                }
                if (('\u2934' <= codePoint) && (codePoint <= '\u2935')) {
                    return true;
                }
                if (('\u3297' <= codePoint) && (codePoint <= '\u3299')) {
                    return true;
                }
                if (codePoint == 0xa9 || codePoint == 0xae || codePoint == 0x303d
                    || codePoint == 0x3030 || codePoint == 0x2b55 || codePoint == 0x2b1c
                    || codePoint == 0x2b1b || codePoint == 0x2b50 || codePoint == 0x231a) {
                    return true;
                }
                // Keycap sequence
                if (source.length() > 1 && i < source.length() - 1 && source.charAt(i + 1) == 0x20e3) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String filterEmoji(String source) {

        if (source != null) {
            // Matches pairs with high surrogate d83c or d83d (U+1F000–U+1F7FF) plus U+2600–U+27FF;
            // each match becomes the literal "[]". A null source is returned as is.
            Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                    Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
            Matcher emojiMatcher = emoji.matcher(source);
            if (emojiMatcher.find()) {
                source = emojiMatcher.replaceAll("[]");
                return source;
            }
            return source;
        }
        return source;
    }

    public static String nullToEmpty(@Nullable String string) {
        return (string == null) ? "" : string;
    }
}
