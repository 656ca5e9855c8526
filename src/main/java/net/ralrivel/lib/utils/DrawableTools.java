/*
 * Bitmap helpers for scaling an image down to fit a box while keeping its aspect ratio, and for
 * blurring it. The blur copies the pixels into an int array, averages along rows and then along
 * columns, and writes the result into a new ARGB_8888 bitmap.
 */
package net.ralrivel.lib.utils;

import android.graphics.Bitmap;

/**
 * 图片处理工具类
 */
public class DrawableTools {

    /**
     * 按比例缩小图片，使其不超过 maxWidth x maxHeight；已经足够小时原样返回
     */
    public static Bitmap compressBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap == null) {
            return null;
        }
        // Taking the smaller ratio keeps both sides within the bounds: 800x400 into 400x400 gives
        // scale 0.5 and 400x200. The max(1, ...) guard stops a side from rounding to zero.
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        if (scale >= 1) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                Math.max(1, (int) (bitmap.getHeight() * scale)), true);
    }

    /**
     * 模糊处理（盒式模糊，先横向再纵向），返回新图片，radius 为模糊半径（像素）
     */
    public static Bitmap fastBlur(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        // The first pass treats each of the h rows as a line of w pixels with step 1. The second
        // treats each of the w columns as a line of h pixels with step w.
        blur(pix, w, h, radius, 1, w);
        blur(pix, h, w, radius, w, 1);
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pix, 0, w, 0, 0, w, h);
        return result;
    }

    /** 对 lines 条长度为 len 的线做一维均值模糊；step 为线内相邻像素的下标差，lineStep 为相邻线的下标差 */
    private static void blur(int[] pix, int len, int lines, int radius, int step, int lineStep) {
        // Each line is copied before averaging, so every output reads only unblurred neighbours
        // and not values already written in this pass.
        int[] line = new int[len];
        for (int l = 0; l < lines; l++) {
            int base = l * lineStep;
            for (int i = 0; i < len; i++) {
                line[i] = pix[base + i * step];
            }
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the line ends and n counts only the pixels summed, so
                // with radius 2 the first pixel averages 3 pixels.
                for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++) {
                    int c = line[k];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                pix[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
