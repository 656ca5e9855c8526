/*
 * A process-wide singleton that loads images into ImageViews from three tiers. It tries an
 * LruCache of decoded bitmaps, then a file in the app cache directory named from the URL, then an
 * HTTP download on a three-thread pool. Background threads touch only files and the network; cache
 * updates and view changes are posted back to the main looper. mRequests stops a slow earlier
 * download from overwriting a later image in the same view.
 */
package net.ralrivel.lib.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步图片加载：先查内存缓存，再查应用缓存目录中的文件，最后从网络下载并写入文件缓存。
 */
public class NewAsyncImageLoader {

	private static NewAsyncImageLoader sInstance;

	/**
	 * The cache holds one sixteenth of the maximum heap, counted in bitmap bytes by sizeOf, so a
	 * 256 MB heap allows 16 MB.
	 */
	private final LruCache<String, Bitmap> mMemoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 16)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/** 每个 ImageView 最近一次请求的地址，旧请求的结果不再显示 */
	private final Map<ImageView, String> mRequests = new WeakHashMap<ImageView, String>();

	public static synchronized NewAsyncImageLoader getInstance() {
		if (sInstance == null) {
			sInstance = new NewAsyncImageLoader();
		}
		return sInstance;
	}

	/**
	 * 把 imageUrl 的图片加载到 imageView（在主线程调用）。加载中显示 defaultDrawable；
	 * 失败时显示 errorDrawable，为 null 时保留当前图片。
	 */
	public void loadDrawable(Context context, final String imageUrl, final ImageView imageView, Drawable defaultDrawable, final Drawable errorDrawable) {
		Bitmap cached = imageUrl == null ? null : mMemoryCache.get(imageUrl);
		if (cached != null) {
			// A cache hit cancels any pending request for this view, so an older download that
			// finishes later will not replace this image.
			mRequests.remove(imageView);
			imageView.setImageBitmap(cached);
			return;
		}
		if (defaultDrawable != null) {
			imageView.setImageDrawable(defaultDrawable);
		}
		if (imageUrl == null) {
			return;
		}
		mRequests.put(imageView, imageUrl);
		final File file = new File(context.getCacheDir(), "img_" + Integer.toHexString(imageUrl.hashCode()) + "_" + imageUrl.length());
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = loadBitmap(imageUrl, file);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null) {
							// The bitmap is cached even if the view has moved on, so the next
							// request for this URL is a memory hit.
							mMemoryCache.put(imageUrl, bitmap);
						}
						if (!imageUrl.equals(mRequests.get(imageView))) {
							return;
						}
						mRequests.remove(imageView);
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
						} else if (errorDrawable != null) {
							imageView.setImageDrawable(errorDrawable);
						}
					}
				});
			}
		});
	}

	private static Bitmap loadBitmap(String imageUrl, File file) {
		if (!file.exists()) {
			// The download goes into a temporary file per thread and is renamed afterwards, so a
			// partly written file is never read as the cache entry.
			File tmp = new File(file.getPath() + "." + Thread.currentThread().getId() + ".tmp");
			InputStream in = null;
			OutputStream out = null;
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(imageUrl).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(15000);
				in = conn.getInputStream();
				out = new FileOutputStream(tmp);
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				out.close();
				out = null;
				// If the rename fails but the target exists, another thread finished the same file
				// first and its copy is used.
				if (!tmp.renameTo(file)) {
					tmp.delete();
					if (!file.exists()) {
						return null;
					}
				}
			} catch (IOException e) {
				tmp.delete();
				return null;
			} finally {
				close(in);
				close(out);
			}
		}
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		if (bitmap == null) {
			// A file that cannot be decoded is deleted, so the next request downloads it again
			// instead of failing from the cache.
			file.delete();
		}
		return bitmap;
	}

	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// 关闭失败无需处理
			}
		}
	}
}
