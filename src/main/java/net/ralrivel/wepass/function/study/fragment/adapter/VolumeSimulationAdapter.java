/*
 * Lists test papers with the paper name on top and the question count beneath, adding "免费" when
 * isFree is the string "1". Each row forwards taps to the IPaperItemClick given at construction.
 */
package net.ralrivel.wepass.function.study.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.wepass.function.study.fragment.entity.VolumeEntity;

/**
 * 套卷模拟：试卷名称与题数，点一份交给 IPaperItemClick
 */
public class VolumeSimulationAdapter extends SimpleTwoLineAdapter<VolumeEntity> {
    private IPaperItemClick mPaperItemClick;

    public VolumeSimulationAdapter(Context context, IPaperItemClick paperItemClick) {
        // Starts with an empty list; setVolumeEntities later swaps in the loaded one.
        super(context, null);
        this.mPaperItemClick = paperItemClick;
    }

    public void setVolumeEntities(List<VolumeEntity> volumeEntities) {
        mList = volumeEntities;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPaperItemClick.onPaperItemClick(getItem(position));
            }
        });
        return view;
    }

    @Override
    protected void bind(VolumeEntity item, TextView title, TextView detail) {
        title.setText(item.getQuestionName());
        // For example, 20 questions with isFree "1" give 共20题  免费, and any other isFree value
        // gives 共20题.
        detail.setText("共" + item.getQuestionNum() + "题" + ("1".equals(item.getIsFree()) ? "  免费" : ""));
    }

    public interface IPaperItemClick {
        void onPaperItemClick(VolumeEntity mVolumeEntity);
    }
}
