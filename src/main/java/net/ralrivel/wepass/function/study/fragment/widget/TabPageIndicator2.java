/*
 * Adds no behavior to TabPageIndicator and only passes the layout constructor arguments through.
 */
package net.ralrivel.wepass.function.study.fragment.widget;

import android.content.Context;
import android.util.AttributeSet;

/** 试题详情页的标题栏 */
public class TabPageIndicator2 extends TabPageIndicator {

    public TabPageIndicator2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
