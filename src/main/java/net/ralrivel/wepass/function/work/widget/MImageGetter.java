/*
 * Creates a URLImageParser for the given context and hands it the TextView through setView
 * straight after construction.
 */
package net.ralrivel.wepass.function.work.widget;

import android.content.Context;
import android.widget.TextView;

import net.ralrivel.lib.widget.URLImageParser;

/**
 * 题干中图片的加载器，加载完成后刷新所绑定的TextView
 */
public class MImageGetter extends URLImageParser {

    public MImageGetter(TextView textView, Context context) {
        super(context);
        setView(textView);
    }
}
