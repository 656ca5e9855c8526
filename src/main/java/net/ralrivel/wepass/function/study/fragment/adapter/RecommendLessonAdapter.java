/*
 * Binds RecommendCommodity items to rows that show a subject name and a one-letter badge whose
 * background cycles through four shapes. When a row's header is tapped, it opens
 * LessonChapterActivity with the item's term and subject ids and names. Row views are reused
 * through a ViewHolder kept as the row's tag. The adapter is the single click listener for every
 * row.
 */
package net.ralrivel.wepass.function.study.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.entity.RecommendCommodity;
import net.ralrivel.wepass.function.lesson.activity.LessonChapterActivity;

/**
 * 专题专业列表显示
 */

public class RecommendLessonAdapter extends BaseAdapter implements View.OnClickListener {

    private Context mContext;
    /**
     * The list is kept by reference, so changes the caller makes to it show up after
     * notifyDataSetChanged.
     */
    private List<RecommendCommodity> recommendCommodityList = null;

    /**
     * Note the argument order here: the list comes before the context.
     */
    public RecommendLessonAdapter(List<RecommendCommodity> recommendCommodityList, Context mContext) {
        this.mContext = mContext;
        this.recommendCommodityList = recommendCommodityList;
    }

    @Override
    public int getCount() {
        return recommendCommodityList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RecommendCommodity getItem(int position) {
        return recommendCommodityList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        RecommendCommodity data = getItem(position);
        ViewHolder mViewHolder = null;
        // A recycled view is reused only if it carries a holder in its tag; otherwise a new row is
        // inflated and tagged.
        if (convertView != null && convertView.getTag() != null) {
            mViewHolder = (ViewHolder) convertView.getTag();
        } else {
            mViewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.fragment_study_recommendationlesson_item, null);
            mViewHolder.headerLayout = (LinearLayout) convertView.findViewById(R.id.header_layout);
            mViewHolder.subjectName = (TextView) convertView.findViewById(R.id.subject_name);
            mViewHolder.subjectAlias = (TextView) convertView.findViewById(R.id.subject_alias);
            convertView.setTag(mViewHolder);
        }
        // The badge colour repeats every four rows: position 6 gives 6 % 4 = 2, so subject_shape3.
        // Positions are never negative, so one of the branches always matches.
        int i = position % 4;
        if (i == 0) {
            mViewHolder.subjectAlias.setBackgroundResource(R.drawable.subject_shape1);
        } else if (i == 1) {
            mViewHolder.subjectAlias.setBackgroundResource(R.drawable.subject_shape2);
        } else if (i == 2) {
            mViewHolder.subjectAlias.setBackgroundResource(R.drawable.subject_shape3);
        } else if (i == 3) {
            mViewHolder.subjectAlias.setBackgroundResource(R.drawable.subject_shape4);
        }
        // This is rewritten on every bind because recycled rows can move to new positions.
        mViewHolder.position = position;
        mViewHolder.subjectName.setText(data.getName());
        // The badge shows the name's first character, so each name needs at least one character.
        mViewHolder.subjectAlias.setText(data.getName().substring(0, 1));
        // The adapter itself is the one listener shared by every row's header.
        mViewHolder.headerLayout.setOnClickListener(this);
        return convertView;
    }

    class ViewHolder {
        LinearLayout headerLayout;
        TextView subjectName;
        TextView subjectAlias;
        int position;
    }

    @Override
    public void onClick(View v) {
        ViewHolder holder = (ViewHolder) v.getTag();
        int position = holder.position;
        RecommendCommodity data = getItem(position);

        // The term and subject values are passed by string key, and each key must match the one
        // LessonChapterActivity reads.
        Intent it = new Intent(mContext, LessonChapterActivity.class);
        it.putExtra("termId", data.getTermId());
        it.putExtra("termName", data.getTermName());
        it.putExtra("subjectId", data.getId());
        it.putExtra("subjectName", data.getName());
        mContext.startActivity(it);
    }
}
