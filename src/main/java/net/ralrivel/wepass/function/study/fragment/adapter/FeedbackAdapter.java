/*
 * Lists feedback entries in the two-line rows of SimpleTwoLineAdapter, with the content on the
 * first line and the creation time below it.
 */
package net.ralrivel.wepass.function.study.fragment.adapter;

import android.content.Context;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.wepass.function.study.fragment.entity.FeedbackItem;

/**
 * 意见反馈列表：反馈内容与提交时间
 */
public class FeedbackAdapter extends SimpleTwoLineAdapter<FeedbackItem> {

    public FeedbackAdapter(Context context, List<FeedbackItem> list) {
        super(context, list);
    }

    @Override
    protected void bind(FeedbackItem item, TextView title, TextView detail) {
        title.setText(item.getContent());
        detail.setText(item.getCreateTime());
    }
}
