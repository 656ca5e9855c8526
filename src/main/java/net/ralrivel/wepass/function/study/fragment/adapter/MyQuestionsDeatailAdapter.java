/*
 * Shows each teacher answer as a two-line row, with the teacher's nickname on top and the answer
 * content below, using the inflation and recycling of SimpleTwoLineAdapter.
 */
package net.ralrivel.wepass.function.study.fragment.adapter;

import android.content.Context;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.wepass.function.community.entity.TeacherAnswerInfo;

/**
 * 我的提问详情：老师的回答
 */
public class MyQuestionsDeatailAdapter extends SimpleTwoLineAdapter<TeacherAnswerInfo> {

    public MyQuestionsDeatailAdapter(Context context, List<TeacherAnswerInfo> list) {
        super(context, list);
    }

    @Override
    protected void bind(TeacherAnswerInfo item, TextView title, TextView detail) {
        title.setText(item.getTeacherNickname());
        detail.setText(item.getContent());
    }
}
