/*
 * Shows a full-screen dimmed popup holding a circular menu filled from MenuManager. Item taps go
 * through mOnMenuItemClickListener, which records the tapped entry's index, passes the tap to the
 * caller's listener and closes the popup. Tapping the root layout also closes it.
 */
package net.ralrivel.wepass.function.main.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.widget.PopupWindow;

import java.util.List;

import net.ralrivel.lib.manager.MenuManager;
import net.ralrivel.lib.widget.CircleMenuLayout;
import net.ralrivel.lib.widget.entity.MenuEntity;
import net.ralrivel.wepass.R;

public class MenuDialog extends PopupWindow implements View.OnClickListener {
	private Activity mActivity;
	private CircleMenuLayout mCircleMenuLayout;
	private int mSelectedId = 0;
	private View mLayoutRoot;
	
	private CircleMenuLayout.OnMenuItemClickListener outOnMenuItemClickListener;

	public MenuDialog(Activity activity, CircleMenuLayout.OnMenuItemClickListener onMenuItemClickListener) {
		super(activity);
		mActivity = activity;
		this.outOnMenuItemClickListener = onMenuItemClickListener;
		mLayoutRoot = View.inflate(mActivity, R.layout.layout_menu_circle, null);
		this.setContentView(mLayoutRoot);
		mLayoutRoot.setOnClickListener(this);
		// The blur-behind flag goes on the host activity's window, not on the popup.
		mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,  
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		mCircleMenuLayout = (CircleMenuLayout) mLayoutRoot.findViewById(R.id.id_menu_layout);
		mCircleMenuLayout.setMenuItemIconsAndTexts(findMenuList());
		// mOnMenuItemClickListener is a field initializer, so it is already set before this
		// constructor body runs. It is installed only when there is an outer listener, so
		// itemCenterClick always has one to call.
		if(onMenuItemClickListener!=null) {
			mCircleMenuLayout.setOnMenuItemClickListener(mOnMenuItemClickListener);
		}
		int mScreenWidth = mActivity.getWindowManager().getDefaultDisplay().getWidth();
		int mScreenHeight = mActivity.getWindowManager().getDefaultDisplay().getHeight();
		this.setWidth(mScreenWidth);
		this.setHeight(mScreenHeight);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();
		ColorDrawable dw = new ColorDrawable(0xFF000000); 
		// Alpha 178 of 255 makes the black backdrop about 70% opaque.
		dw.setAlpha(178);
		this.setBackgroundDrawable(dw);
	}
	
	/**
	 * Marks the entries whose index equals mSelectedId, which is 0 during construction.
	 */
	private List<MenuEntity> findMenuList() {
		List<MenuEntity> menus = MenuManager.getInstance().getMenuList();
		for (MenuEntity menuEntity : menus) {
			if(menuEntity.getIndex()==mSelectedId) {
				menuEntity.setSelected(true);
			}
		}
		return menus;
	}
	
	CircleMenuLayout.OnMenuItemClickListener mOnMenuItemClickListener = new CircleMenuLayout.OnMenuItemClickListener() {
		
		@Override
		public void itemClick(View view) {
			if(outOnMenuItemClickListener!=null) {
				// The tapped view's tag must be a MenuEntity; its index becomes the remembered
				// selection.
				mSelectedId = ((MenuEntity)view.getTag()).getIndex();
				outOnMenuItemClickListener.itemClick(view);
			}
			dismiss();
		}

		@Override
		public void itemCenterClick(View view) {
			outOnMenuItemClickListener.itemCenterClick(view);
			dismiss();
		}
	};
	
	/**
	 * Keeps the stored id and the layout's visible selection in step.
	 */
	public void setItem(int index) {
		mSelectedId = index;
		mCircleMenuLayout.setSelected(index);
	}

	@Override
	public void onClick(View v) {
		this.dismiss();
	}
	
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		// The height is read again from the display on each show, so a changed screen height is
		// picked up.
		setHeight(mActivity.getWindowManager().getDefaultDisplay().getHeight());
		super.showAtLocation(parent, gravity, x, y);
		AnimationSet animationSet = new AnimationSet(false); 
		AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1.0f);
		alphaAnimation.setDuration(100);
		alphaAnimation.setStartOffset(0);
		animationSet.addAnimation(alphaAnimation);
		// A delay of 1.0 staggers children by one full duration: each child fades in over 100 ms,
		// starting 100 ms after the previous one.
		LayoutAnimationController controller = new LayoutAnimationController(animationSet, 1.0f);
		mCircleMenuLayout.setLayoutAnimation(controller);
	}
}
