/*
 * Spins the view's own image for as long as it is attached to a window. Attaching starts an
 * endless, even-speed turn around its centre. Detaching calls recycle, which clears the animation.
 */
package net.ralrivel.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * 显示时不停旋转自身图片的 ImageView（加载中图标）
 */
public class RotateBitmapView extends ImageView {

    public RotateBitmapView(Context context) {
        super(context);
    }

    public RotateBitmapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The pivot is at 0.5 of the view's own width and height, so the image turns in place, one
        // full turn every 1000 ms.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        startAnimation(rotate);
    }

    @Override
    protected void onDetachedFromWindow() {
        recycle();
        super.onDetachedFromWindow();
    }

    /** 停止旋转 */
    public void recycle() {
        clearAnimation();
    }
}
