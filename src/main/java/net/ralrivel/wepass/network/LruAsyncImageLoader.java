/*
 * Loads images over HTTP on a pool of three threads, keeps decoded bitmaps in an LRU cache keyed
 * by URL and requested size, and posts results to the main thread. load checks the cache first and
 * calls back at once on a hit. On a miss it downloads, subsamples when a size is given, caches
 * non-null bitmaps and posts the callback. The same URL requested at two sizes is cached twice.
 */
package net.ralrivel.wepass.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络图片异步加载，按地址与尺寸缓存在内存（LRU，占可用内存的 1/8）。
 * 回调在主线程执行，加载失败时 bitmap 为 null。
 */
public class LruAsyncImageLoader {

    public interface Callback {
        void imageLoaded(Bitmap bitmap, String imageUrl, ImageView imageView);
    }

    private static LruAsyncImageLoader instance;

    private final LruCache<String, Bitmap> cache;

    private final ExecutorService executor = Executors.newFixedThreadPool(3);

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private LruAsyncImageLoader() {
        // The limit is counted in bytes, the same unit sizeOf returns. Example: a 256 MB heap
        // gives a 32 MB cache.
        cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public static synchronized LruAsyncImageLoader getInstance() {
        if (instance == null) {
            instance = new LruAsyncImageLoader();
        }
        return instance;
    }

    /** 按给定宽高缩小解码 */
    public void loadBitmap(String url, int width, int height, Callback callback) {
        load(url, width, height, null, callback);
    }

    public void loadBitmap(String url, ImageView imageView, Callback callback) {
        load(url, 0, 0, imageView, callback);
    }

    /** 加载完成前先显示默认图 */
    public void loadBitmap(String url, ImageView imageView, BitmapDrawable defaultDrawable, Callback callback) {
        if (defaultDrawable != null) {
            // Sets the placeholder on the calling thread, so this overload has to be called from
            // the main thread.
            imageView.setImageDrawable(defaultDrawable);
        }
        load(url, 0, 0, imageView, callback);
    }

    private void load(final String url, final int width, final int height, final ImageView imageView,
                      final Callback callback) {
        // Example keys: url@0x0 for the ImageView overloads, url@200x100 for a 200 by 100 request.
        final String key = url + "@" + width + "x" + height;
        Bitmap cached = cache.get(key);
        if (cached != null) {
            // A cache hit calls back synchronously, before load returns and on the caller's
            // thread.
            callback.imageLoaded(cached, url, imageView);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url, width, height);
                // Failures are not cached, so a later call for the same key downloads again.
                if (bitmap != null) {
                    cache.put(key, bitmap);
                }
                // The callback is posted on failure too, with a null bitmap.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.imageLoaded(bitmap, url, imageView);
                    }
                });
            }
        });
    }

    private static Bitmap download(String url, int width, int height) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            byte[] bytes = out.toByteArray();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A zero or negative size skips subsampling and decodes at full size.
            if (width > 0 && height > 0) {
                // The first pass fills only outWidth and outHeight and allocates no pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                int sample = 1;
                // Doubles the sample while the image halved once more would still cover the target
                // in both dimensions. Example: a 1000x800 source with a 200x200 target moves from
                // 1 to 2 (500x400), then to 4 (250x200), then stops because 125x100 is too small,
                // so it decodes at 250x200.
                while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                    sample *= 2;
                }
                options.inSampleSize = sample;
                options.inJustDecodeBounds = false;
            }
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        } catch (Exception e) {
            // Any I/O or URL error gives null, and undecodable bytes also give null from
            // decodeByteArray.
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
