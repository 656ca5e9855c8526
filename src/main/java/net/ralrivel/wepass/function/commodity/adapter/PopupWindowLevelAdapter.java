/*
 * Shows level names as grid cells, with the same checked and unchecked styling as the subject
 * grid, using each entity's level name as the text. The list can be swapped with setData, which
 * does not notify, so the owner must call notifyDataSetChanged for the grid to redraw.
 */
package net.ralrivel.wepass.function.commodity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.function.commodity.entity.SubjectListEntity;

public class PopupWindowLevelAdapter extends BaseAdapter {

    private List<SubjectListEntity> mList;
    private Context mContext;

    public PopupWindowLevelAdapter(Context mContext, List<SubjectListEntity> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }


    /**
     * Replaces only the reference; a null list is allowed, since getCount then reports zero.
     */
    public void setData(List<SubjectListEntity> list){
        this.mList = list ;
    }

    @Override
    public int getCount() {

        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder tag = null ;
        View inflate = null ;
        // Reuses the holder found on a recycled view; only a view without one is inflated, using
        // the parent for layout params.
        if (convertView == null || (tag = (ViewHolder) convertView.getTag()) == null){
            tag = new ViewHolder();
            inflate = LayoutInflater.from(mContext).inflate(R.layout.popwindow_gridview_item, parent, false);
            tag.textView = (TextView) inflate.findViewById(R.id.subject_tv);
            tag.subjectSmallRl = (RelativeLayout) inflate.findViewById(R.id.subject_small_rl);
            tag.subjectBigRl = (RelativeLayout) inflate.findViewById(R.id.subject_big_rl);
            inflate.setTag(tag);
        }else {
            inflate = convertView ;
        }

        SubjectListEntity mallSubjectList = mList.get(position);

        tag.textView.setText(mallSubjectList.getLevelName());

        // Both branches reset both backgrounds and the text color, so a recycled cell never keeps
        // another level's highlight.
        if (mallSubjectList.isChecked()){
            tag.subjectBigRl.setBackgroundDrawable(mContext.getResources().getDrawable(R.mipmap.lesson_filter_text_bg));
            tag.textView.setTextColor(mContext.getResources().getColor(R.color.blue_2692FF));
            tag.subjectSmallRl.setBackgroundDrawable(null);
        }else{
            tag.subjectSmallRl.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.popupwindow_textview_bg));
            tag.textView.setTextColor(mContext.getResources().getColor(R.color.black_666666));
            tag.subjectBigRl.setBackgroundDrawable(null);
        }


        return inflate;
    }

    class ViewHolder{
         TextView textView ;
         RelativeLayout subjectSmallRl ;
         RelativeLayout subjectBigRl ;
    }
}
