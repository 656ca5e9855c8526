/*
 * Binds a list of passed subjects to list rows, one TextView per row. Each row shows the subject
 * name and grade, filled into a format string resource in that order. Rows are recycled through a
 * ViewHolder stored in the view's tag, so findViewById runs only when a row is first inflated.
 */
package net.ralrivel.wepass.function.study.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.function.study.fragment.entity.PassedSubjectListEntity;

public class AlreadyExamSubjectNumAdapter extends BaseAdapter{

    private List<PassedSubjectListEntity> mList; //容器
    private Context mContext;

    public AlreadyExamSubjectNumAdapter(List<PassedSubjectListEntity> list, Context context) {
        this.mList = list;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be built before its data exists.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this reads mList with no null check.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its ID; no ID is taken from the entity.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates a fresh row when there is no recycled view or the recycled view has no holder
        // tag. Otherwise it reuses the cached TextView.
        if(convertView == null || ((ViewHolder)convertView.getTag()) == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.already_exam_subject_num_listview_item, parent, false);
            holder.subjectNameAndScoreTv = (TextView) convertView.findViewById(R.id.subject_name_and_score_tv);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }
        PassedSubjectListEntity passedSubjectListEntity = mList.get(position);
        // The format string gets the name first and then the grade, so the resource's placeholders
        // must follow that order.
        holder.subjectNameAndScoreTv.setText(String.format(mContext.getString(R.string.pass_subject_name_and_score)
                , passedSubjectListEntity.getSubjectName(), passedSubjectListEntity.getSubjectGrade()));
        return convertView;
    }

    class ViewHolder {
        TextView subjectNameAndScoreTv;
    }
}
