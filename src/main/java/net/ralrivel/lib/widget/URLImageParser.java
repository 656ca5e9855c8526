/*
 * Html.ImageGetter that returns an empty placeholder drawable for each image source at once and
 * fills it in later. A shared two-thread pool downloads and decodes the bitmap. The result is
 * posted to the main thread, where showImage sizes it and sets the bound TextView's text again so
 * it lays out with the new size. If no view is set when a load finishes, the placeholder is filled
 * but the text is not laid out again.
 */
package net.ralrivel.lib.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Html.ImageGetter for question text: each &lt;img&gt; gets an empty placeholder at once, the
 * image is downloaded in the background, then shown at most as wide as the bound TextView.
 */
public class URLImageParser implements Html.ImageGetter {

	/**
	 * Static, so every parser shares these two worker threads and at most two downloads run at
	 * once.
	 */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private TextView mView;

	public URLImageParser(Context context) {
		mContext = context;
	}

	/** 图片加载完成后刷新的文本控件 */
	public void setView(TextView view) {
		mView = view;
	}

	@Override
	public Drawable getDrawable(final String source) {
		final URLDrawable urlDrawable = new URLDrawable();
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					InputStream in = new URL(source).openStream();
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				} catch (Exception e) {
					// 图片加载失败时保留空占位
				}
				// A bad URL, an I/O error or data BitmapFactory cannot decode leaves the
				// placeholder empty, with its default empty bounds.
				if (bitmap == null) {
					return;
				}
				final Bitmap result = bitmap;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						showImage(urlDrawable, result);
					}
				});
			}
		});
		return urlDrawable;
	}

	private void showImage(URLDrawable urlDrawable, Bitmap bitmap) {
		// The bitmap is scaled by screen density, then capped at the TextView's content width (or
		// the screen width before layout), keeping its aspect ratio. For example, a 400x300 bitmap
		// at density 2 becomes 800x600; with maxWidth 600 it ends up 600x450.
		float density = mContext.getResources().getDisplayMetrics().density;
		int width = (int) (bitmap.getWidth() * density);
		int height = (int) (bitmap.getHeight() * density);
		int maxWidth = mContext.getResources().getDisplayMetrics().widthPixels;
		if (mView != null && mView.getWidth() > 0) {
			maxWidth = mView.getWidth() - mView.getPaddingLeft() - mView.getPaddingRight();
		}
		if (width > maxWidth && maxWidth > 0) {
			height = height * maxWidth / width;
			width = maxWidth;
		}
		urlDrawable.mDrawable = new BitmapDrawable(mContext.getResources(), bitmap);
		urlDrawable.mDrawable.setBounds(0, 0, width, height);
		urlDrawable.setBounds(0, 0, width, height);
		if (mView != null) {
			// Setting the same text again makes the TextView measure its image spans again, now
			// with the placeholder's new bounds.
			mView.setText(mView.getText());
		}
	}

	/**
	 * This placeholder is what the TextView keeps. It draws nothing until mDrawable is set on the
	 * main thread.
	 */
	private static class URLDrawable extends BitmapDrawable {
		private Drawable mDrawable;

		@Override
		public void draw(Canvas canvas) {
			if (mDrawable != null) {
				mDrawable.draw(canvas);
			}
		}
	}
}
