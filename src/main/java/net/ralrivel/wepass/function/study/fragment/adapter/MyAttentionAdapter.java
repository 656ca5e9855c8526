/*
 * Lists teachers or fans by nickname, adding "已关注" under each name only when the adapter type is
 * 1. Each row view from SimpleTwoLineAdapter gets a click listener. That listener hands the row's
 * entity to the registered OnItemClickListener, if one is set.
 */
package net.ralrivel.wepass.function.study.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.wepass.function.study.fragment.entity.TeacherFansListEntity;

/**
 * 关注的老师(type 1，点一行取消关注) 或老师的粉丝(type 2)
 */
public class MyAttentionAdapter extends SimpleTwoLineAdapter<TeacherFansListEntity> {
    private int mType;
    /**
     * Optional; taps do nothing until setOnItemClickListener is called.
     */
    private OnItemClickListener mOnItemClickListener;

    public MyAttentionAdapter(List<TeacherFansListEntity> list, Context context, int type) {
        super(context, list);
        this.mType = type;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // The listener is reattached each time a row is bound, so a recycled view always reports
        // its current position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(getItem(position));
                }
            }
        });
        return view;
    }

    @Override
    protected void bind(TeacherFansListEntity item, TextView title, TextView detail) {
        title.setText(item.getNickname());
        detail.setText(mType == 1 ? "已关注" : "");
    }

    public interface OnItemClickListener {
        void onItemClick(TeacherFansListEntity mTeacherFansList);
    }
}
