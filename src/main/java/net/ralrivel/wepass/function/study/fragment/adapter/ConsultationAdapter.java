/*
 * Supplies list rows for consultation entries in one of two layouts, chosen by the type fixed at
 * construction. Type 1 shows title, publisher and publish date, with a hot icon on hot entries.
 * Type 2 shows a numbered title whose title part is recolored. getView builds each row once and
 * then reuses it through a ViewHolder stored as the view's tag. appendList grows the same list
 * that getCount and getItem read, but it does not notify observers, so the list refreshes only
 * when the caller calls notifyDataSetChanged.
 */
package net.ralrivel.wepass.function.study.fragment.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.lib.utils.DateUtils;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.function.study.fragment.entity.ConsultationEntity;

public class ConsultationAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Kept by reference, so changes the caller later makes to the passed list, and additions from
     * appendList, both show in this adapter.
     */
    private List<ConsultationEntity> mList;
    /**
     * Selects both layout and binding: 1 for the exam-guide row, 2 for the question row; no other
     * value inflates a layout.
     */
    private int mType;
    public ConsultationAdapter(Context applicationContext, List<ConsultationEntity> consultationEntityList, int type) {
        mContext = applicationContext;
        mList = consultationEntityList;
        mType = type;
    }

    public void appendList(List<ConsultationEntity> list) {
        // A null list from the constructor is replaced on the first append, so getCount's null
        // check only matters until then.
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.addAll(list);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public ConsultationEntity getItem(int i) {
        // Unlike getCount there is no null check here, so callers pass only positions below
        // getCount.
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    class ViewHolder {
        TextView examGuideTv;
        TextView examinationQuestionsTv;
        TextView examGuideAreaTv;
        TextView examGuideTimeTv;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row is reused only when it carries a holder; because mType never changes,
        // that holder always matches the layout inflated below.
        if (convertView != null && (ViewHolder) convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
        holder = new ViewHolder();
            // Only types 1 and 2 inflate a layout, and the setTag call that follows needs
            // convertView to be non-null.
            if (mType == 1) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.exam_guide_listview_item, parent, false);
                holder.examGuideTv = (TextView) convertView.findViewById(R.id.exam_guide_tv);
                holder.examGuideAreaTv = (TextView) convertView.findViewById(R.id.exam_guide_area_tv);
                holder.examGuideTimeTv = (TextView) convertView.findViewById(R.id.exam_guide_time_tv);
            } else if (mType == 2) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.examination_questions_listview_item, parent, false);
                holder.examinationQuestionsTv = (TextView) convertView.findViewById(R.id.examination_questions_tv);
            }
        convertView.setTag(holder);
    }
        ConsultationEntity entity = mList.get(position);
        if (mType == 1) {
            holder.examGuideTv.setText(entity.getTitle());
            holder.examGuideAreaTv.setText("发布人："+entity.getCreateUser());
            // Publish time is formatted with the library's default date pattern.
            holder.examGuideTimeTv.setText(DateUtils.date2String(DateUtils.DEFAULT_DATE_FORMAT,entity.getPublishTime()));

            // A value of 1 adds the hot icon to the left of the title; the else branch clears it
            // so a recycled row from a hot entry does not keep the icon.
            if (entity.getIsHot() == 1){
                Drawable drawable = mContext.getResources().getDrawable(R.mipmap.hot);
                holder.examGuideTv.setCompoundDrawablesWithIntrinsicBounds(drawable,null, null, null);
                // The padding is in pixels, between the icon and the title text.
                holder.examGuideTv.setCompoundDrawablePadding(8);
            } else {
                holder.examGuideTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        } else if (mType == 2) {
            // Rows are numbered from 1, e.g. position 2 gives "3、Title", and the gray span from
            // just after the "、" then covers "Title".
            String tip = (position+1)+"、"+entity.getTitle();
            SpannableStringBuilder spannableString = new SpannableStringBuilder(tip);
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the gray from spreading to text inserted at either
            // edge of the title.
            spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.gray_444444)), tip.indexOf("、") + 1, tip.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.examinationQuestionsTv.setText(spannableString);

        }
        return convertView;
    }
}
