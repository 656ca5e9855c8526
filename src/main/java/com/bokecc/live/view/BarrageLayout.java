/*
 * Floats chat text across the layout as danmaku while started. Each addNewInfo call adds a white
 * single-line TextView at a random height in the top half and animates it from the right edge to
 * off the left over six seconds, then removes it. stop() drops every view on screen and makes
 * later calls return at once.
 */
package com.bokecc.live.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Random;

/**
 * 弹幕层：start()后每条新消息从右向左飘过，stop()后不再显示新消息并清空
 */
public class BarrageLayout extends RelativeLayout {
    private boolean started;
    private Random random = new Random();

    public BarrageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
        removeAllViews();
    }

    public void addNewInfo(String info) {
        if (!started) {
            return;
        }
        final TextView textView = new TextView(getContext());
        textView.setText(info);
        textView.setTextColor(Color.WHITE);
        textView.setSingleLine(true);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Before layout the height is 0 and so is the margin. Otherwise a height of 300 gives a
        // margin from 0 to 149, and the max keeps nextInt from receiving 0 when the height is 1.
        params.topMargin = getHeight() > 0 ? random.nextInt(Math.max(getHeight() / 2, 1)) : 0;
        addView(textView, params);
        TranslateAnimation animation = new TranslateAnimation(getWidth(), -getWidth(), 0, 0);
        animation.setDuration(6000);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal is posted so the view leaves the layout after the current animation
                // callback rather than during it.
                post(new Runnable() {
                    @Override
                    public void run() {
                        removeView(textView);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        textView.startAnimation(animation);
    }
}
