/*
 * Converts a size text such as "1.5GB" or "300kb" into bytes. The number is rounded up to a whole
 * unit before it is scaled by powers of 1024.
 */
package net.ralrivel.wepass.utils;

import org.apache.commons.lang.StringUtils;

public class ByteUtil {
    public static long strToByte(String str) {
        if (StringUtils.isNotEmpty(str)) {

            str = str.toUpperCase();

            // Two-letter units are tested before their one-letter forms, and B comes last since
            // KB, MB and GB contain it. For example, "1.5GB" gives ceil(1.5) = 2, so the result is
            // 2*1024^3 = 2147483648.
            if (str.contains("GB")) {
                return ((long) Math.ceil(Float.parseFloat(str.replace("GB", "")))) * 1024 * 1024 * 1024;
            } else if (str.contains("G")) {
                return ((long) Math.ceil(Float.parseFloat(str.replace("G", "")))) * 1024 * 1024 * 1024;
            }

            if (str.contains("KB")) {
                return ((long) Math.ceil(Float.parseFloat(str.replace("KB", "")))) * 1024;
            }

            if (str.contains("MB")) {
                return ((long) Math.ceil(Float.parseFloat(str.replace("MB", "")))) * 1024 * 1024;
            } else if (str.contains("M")) {
                return ((long) Math.ceil(Float.parseFloat(str.replace("M", "")))) * 1024 * 1024;
            }

            if (str.contains("B")) {
                return ((long) Math.ceil(Float.parseFloat(str.replace("B", ""))));
            }


        }

        // Null, empty or unitless input yields 0.
        return 0;
    }
}
