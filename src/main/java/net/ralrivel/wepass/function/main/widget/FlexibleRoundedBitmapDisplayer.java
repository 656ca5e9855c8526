/*
 * Displays a loaded bitmap through a drawable that clips it to a rectangle with only the selected
 * corners rounded. display wraps each bitmap in a new FlexibleRoundedDrawable. When the view sets
 * the drawable's bounds, onBoundsChange stretches the bitmap shader over them and rebuilds the
 * clip path, and draw fills that path with the shader.
 */
package net.ralrivel.wepass.function.main.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Universal-Image-Loader displayer that rounds only the chosen corners of the image. corners is a
 * bit mask: 1 top left, 2 top right, 4 bottom left, 8 bottom right (15 = all four).
 */
public class FlexibleRoundedBitmapDisplayer implements BitmapDisplayer {

	private final int cornerRadius;
	private final int corners;

	public FlexibleRoundedBitmapDisplayer(int cornerRadius, int corners) {
		this.cornerRadius = cornerRadius;
		this.corners = corners;
	}

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		imageAware.setImageDrawable(new FlexibleRoundedDrawable(bitmap, cornerRadius, corners));
	}

	private static class FlexibleRoundedDrawable extends Drawable {
		private final Bitmap bitmap;
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final BitmapShader shader;
		private final float[] radii = new float[8];
		private final Path path = new Path();

		FlexibleRoundedDrawable(Bitmap bitmap, int cornerRadius, int corners) {
			this.bitmap = bitmap;
			shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			paint.setShader(shader);
			// radii 顺序：左上、右上、右下、左下，每个角 x、y 两个值
			int[] cornerOrder = {1, 2, 8, 4};
			for (int i = 0; i < 4; i++) {
				float r = (corners & cornerOrder[i]) != 0 ? cornerRadius : 0;
				radii[i * 2] = r;
				radii[i * 2 + 1] = r;
			}
		}

		@Override
		protected void onBoundsChange(Rect bounds) {
			super.onBoundsChange(bounds);
			RectF rect = new RectF(bounds);
			Matrix matrix = new Matrix();
			// FILL scales each axis separately to the bounds, so the bitmap's aspect ratio is not
			// kept.
			matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), rect, Matrix.ScaleToFit.FILL);
			shader.setLocalMatrix(matrix);
			// The path stays empty until the first bounds change, so draw paints nothing before
			// that.
			path.reset();
			path.addRoundRect(rect, radii, Path.Direction.CW);
		}

		@Override
		public void draw(Canvas canvas) {
			canvas.drawPath(path, paint);
		}

		@Override
		public int getIntrinsicWidth() {
			return bitmap.getWidth();
		}

		@Override
		public int getIntrinsicHeight() {
			return bitmap.getHeight();
		}

		@Override
		public int getOpacity() {
			// Translucent because the cut-off corners are left transparent.
			return PixelFormat.TRANSLUCENT;
		}

		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			paint.setColorFilter(cf);
		}
	}
}
