/*
 * Turns a string into lowercase initials for sorting. ASCII characters are kept, and every other
 * character is looked up by its GB2312 area-position code in BOUNDS. A leading place name from
 * PLACES is replaced by its fixed spelling, and the rest of the string is then processed
 * recursively.
 */
package net.ralrivel.wepass.function.study.fragment.Utils;

import java.nio.charset.Charset;

/**
 * 汉字转拼音首字母：按 GB2312 一级汉字（按拼音排序）的区位码分段查出首字母，其余字符原样保留
 */
public class CharacterParser {
    private static final int[] BOUNDS = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212,
            3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    private static final char[] LETTERS = "abcdefghjklmnopqrstwxyz".toCharArray();
    /** 地名里的多音字（GB2312 按另一读音排位） */
    private static final String[][] PLACES = {{"重庆", "cq"}};
    private static final Charset GB2312 = Charset.forName("GB2312");
    private static final CharacterParser INSTANCE = new CharacterParser();

    public static CharacterParser getInstance() {
        return INSTANCE;
    }

    /** 返回每个字的拼音首字母（小写）拼成的串，如 "北京" 得 "bj" */
    public String getSelling(String chs) {
        for (String[] place : PLACES) {
            // Only a match at the very start is replaced; the remainder goes through the same
            // check again.
            if (chs.startsWith(place[0])) {
                return place[1] + getSelling(chs.substring(place[0].length()));
            }
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            char c = chs.charAt(i);
            sb.append(c < 128 ? c : firstLetter(c));
        }
        return sb.toString();
    }

    private char firstLetter(char c) {
        byte[] b = String.valueOf(c).getBytes(GB2312);
        if (b.length == 2) {
            // Example: bytes 0xC1, 0xA2 give (193-160)*100 + (162-160) = 3302. That falls in
            // [BOUNDS[10], BOUNDS[11]) = [3212, 3472), so LETTERS[10] is returned.
            int code = ((b[0] & 0xff) - 160) * 100 + ((b[1] & 0xff) - 160);
            // BOUNDS has one entry more than LETTERS, so BOUNDS[i + 1] stays in range.
            for (int i = 0; i < LETTERS.length; i++) {
                if (code >= BOUNDS[i] && code < BOUNDS[i + 1]) {
                    return LETTERS[i];
                }
            }
        }
        // Characters that do not encode to two bytes, and codes outside 1601..5589, come back
        // unchanged.
        return c;
    }
}
