/*
 * Draws one vertical line through the view's horizontal centre, across its full height, in a fixed
 * opaque color. The hasMeasured flag is not read here and is left to callers.
 */
package net.ralrivel.lib.widget.treeview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Vertical connecting line drawn down the middle of a tree row.
 */
public class TreeViewDivider extends View {

	/** 由使用者设置：行高已用于调整分割线布局后置为 true，避免重复计算 */
	public boolean hasMeasured;

	private final Paint mPaint = new Paint();

	public TreeViewDivider(Context context) {
		this(context, null);
	}

	public TreeViewDivider(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(0xFFDDDDDD);
		// The stroke follows screen density: 3px at density 3, and never below 1px.
		mPaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float x = getWidth() / 2f;
		canvas.drawLine(x, 0, x, getHeight(), mPaint);
	}
}
