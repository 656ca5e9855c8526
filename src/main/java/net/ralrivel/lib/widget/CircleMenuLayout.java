/*
 * Builds its children from a MenuEntity list: once setMenuItemIconsAndTexts has run, child 0 is
 * the centre view and each entry follows as a TextView drawn as a filled oval. The oval's colors
 * show the entry's selected flag. Measuring makes the layout square and each child a quarter of
 * its side. Layout puts the centre child in the middle and the rest at equal angles on a circle.
 * All clicks pass through the one onClick, which tells the centre apart from the items before
 * calling the listener.
 */
package net.ralrivel.lib.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.lib.widget.entity.MenuEntity;

/**
 * Circular menu: a round button in the centre and the menu items spread evenly on a circle
 * around it, starting at the top. Each item view carries its MenuEntity as tag.
 */
public class CircleMenuLayout extends ViewGroup implements View.OnClickListener {

	private static final int SELECTED_COLOR = 0xFF4CB8FC;

	private TextView mCenterView;
	private OnMenuItemClickListener mOnMenuItemClickListener;

	public CircleMenuLayout(Context context) {
		super(context);
	}

	public CircleMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 按菜单列表重建中心按钮和菜单项 */
	public void setMenuItemIconsAndTexts(List<MenuEntity> menus) {
		// Removing everything first keeps the centre at index 0, which onLayout relies on when it
		// numbers the items from 1.
		removeAllViews();
		mCenterView = createItemView("关闭");
		updateItemView(mCenterView, true);
		addView(mCenterView);
		for (MenuEntity menu : menus) {
			TextView itemView = createItemView(menu.getName());
			itemView.setTag(menu);
			updateItemView(itemView, menu.isSelected());
			addView(itemView);
		}
	}

	private TextView createItemView(String text) {
		TextView view = new TextView(getContext());
		view.setGravity(Gravity.CENTER);
		view.setText(text);
		view.setOnClickListener(this);
		return view;
	}

	private void updateItemView(TextView view, boolean selected) {
		GradientDrawable background = new GradientDrawable();
		background.setShape(GradientDrawable.OVAL);
		background.setColor(selected ? SELECTED_COLOR : Color.WHITE);
		view.setBackgroundDrawable(background);
		view.setTextColor(selected ? Color.WHITE : Color.DKGRAY);
	}

	/** 选中 index 对应的菜单项，其余取消选中 */
	public void setSelected(int index) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getTag() instanceof MenuEntity) {
				MenuEntity menu = (MenuEntity) child.getTag();
				// Selection goes by each entry's own getIndex, not its child position, and the
				// flag is written back into the MenuEntity.
				menu.setSelected(menu.getIndex() == index);
				updateItemView((TextView) child, menu.isSelected());
			}
		}
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
		mOnMenuItemClickListener = onMenuItemClickListener;
	}

	@Override
	public void onClick(View v) {
		if (mOnMenuItemClickListener == null) {
			return;
		}
		if (v == mCenterView) {
			mOnMenuItemClickListener.itemCenterClick(v);
		} else {
			mOnMenuItemClickListener.itemClick(v);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The smaller of the two offered sizes gives a square. If one side is 0, as with an
		// UNSPECIFIED dimension, the larger is used instead.
		int size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
		if (size == 0) {
			size = Math.max(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
		}
		// Every child, the centre included, is forced to exactly a quarter of the side, so a 400
		// px side gives 100 px items.
		int itemSpec = MeasureSpec.makeMeasureSpec(size / 4, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(itemSpec, itemSpec);
		}
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int size = Math.min(r - l, b - t);
		int itemSize = size / 4;
		float center = size / 2f;
		// The radius keeps items inside the square: with size 400 and itemSize 100 the radius is
		// 150, so an item centred at 350 reaches exactly 400.
		float radius = (size - itemSize) / 2f;
		int itemCount = getChildCount() - 1;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			float x = center, y = center;
			if (child != mCenterView) {
				// Item i, counted from 1, sits at -90 degrees plus an equal share of the circle,
				// so the first is at the top. Because y grows downward the items run clockwise:
				// four of them land at top, right, bottom and left.
				double angle = Math.toRadians(-90 + 360.0 * (i - 1) / itemCount);
				x += radius * Math.cos(angle);
				y += radius * Math.sin(angle);
			}
			int left = (int) (x - itemSize / 2f);
			int top = (int) (y - itemSize / 2f);
			child.layout(left, top, left + itemSize, top + itemSize);
		}
	}

	/** 菜单点击监听：itemClick 为菜单项，itemCenterClick 为中心按钮 */
	public interface OnMenuItemClickListener {
		void itemClick(View view);

		void itemCenterClick(View view);
	}
}
