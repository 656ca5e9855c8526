/*
 * Runs flower flights in a container. Each addFlowerByValueAnim call adds an image and drives a
 * 2-second ValueAnimator from 0 to 1 that moves it along a straight line and fades it, then
 * removes it. Running animators are tracked so onDestroy can cancel them, and once onDestroy has
 * run no new flowers start.
 */
package com.bokecc.live.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.ralrivel.wepass.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 送花动画：在容器中放一朵花，从起点移到终点并渐隐，结束后移除
 */
public class FlowerAnimation {
    private Context context;
    private RelativeLayout container;
    private boolean destroy;
    private List<ValueAnimator> animators = new ArrayList<ValueAnimator>();

    public FlowerAnimation(Context context, RelativeLayout container) {
        this.context = context;
        this.container = container;
    }

    public void addFlowerByValueAnim(final PointF start, final PointF end) {
        if (destroy) {
            return;
        }
        final ImageView flower = new ImageView(context);
        flower.setImageResource(R.drawable.em2_15);
        container.addView(flower, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(2000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                // The position is a linear interpolation: from (0,0) to (100,200) at f = 0.5, the
                // flower sits at (50,100) with alpha 0.5.
                flower.setX(start.x + (end.x - start.x) * f);
                flower.setY(start.y + (end.y - start.y) * f);
                flower.setAlpha(1f - f);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // This runs both on a normal end and on cancel, so each flower view and its
                // animator entry are cleaned up either way.
                container.removeView(flower);
                animators.remove(animator);
            }
        });
        animators.add(animator);
        animator.start();
    }

    public boolean getDestroy() {
        return destroy;
    }

    /** 停止并移除所有正在飘的花 */
    public void onDestroy() {
        destroy = true;
        // Iterates a copy because cancel ends the animator, and its end listener removes it from
        // animators during the loop.
        for (ValueAnimator animator : new ArrayList<ValueAnimator>(animators)) {
            animator.cancel();
        }
    }
}
