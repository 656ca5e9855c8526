/*
 * Shows message entities in two-line rows with a fixed "系统消息" heading and the entity's content
 * beneath; the entity's own title is not used.
 */
package net.ralrivel.wepass.function.study.fragment.adapter;

import android.content.Context;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.wepass.function.study.fragment.entity.FindMessageListEntity;

/**
 * 消息入口：最新一条消息的标题和内容
 */
public class MessageAdapter extends SimpleTwoLineAdapter<FindMessageListEntity> {

    public MessageAdapter(List<FindMessageListEntity> list, Context context) {
        super(context, list);
    }

    @Override
    protected void bind(FindMessageListEntity item, TextView title, TextView detail) {
        title.setText("系统消息");
        detail.setText(item.getContent());
    }
}
