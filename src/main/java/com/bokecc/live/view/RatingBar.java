/*
 * A row of five star ImageViews built in the constructor. setStar fills the first n stars and
 * empties the rest. Clicking a star calls setStar with that star's 1-based number, unless clicks
 * are turned off.
 */
package com.bokecc.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.ralrivel.wepass.R;

/**
 * 五星评分条：点第n颗星即评n星；setClickable(false)后只显示不可改
 */
public class RatingBar extends LinearLayout {
    private static final int STAR_NUM = 5;
    private int starCount;
    private boolean clickable = true;

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < STAR_NUM; i++) {
            // Copied to a final local so each listener keeps its own star number, from 1 to 5.
            final int star = i + 1;
            ImageView imageView = new ImageView(context);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickable) {
                        setStar(star);
                    }
                }
            });
            addView(imageView);
        }
        // Called after the loop because setStar reads all five children.
        setStar(0);
    }

    public void setStar(int star) {
        // Clamps the count to 0..5, so 7 becomes 5 and -1 becomes 0.
        starCount = Math.max(0, Math.min(star, STAR_NUM));
        for (int i = 0; i < STAR_NUM; i++) {
            ((ImageView) getChildAt(i)).setImageResource(i < starCount ? R.drawable.star_full : R.drawable.star_empty);
        }
    }

    public int getStarCount() {
        return starCount;
    }

    @Override
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }
}
