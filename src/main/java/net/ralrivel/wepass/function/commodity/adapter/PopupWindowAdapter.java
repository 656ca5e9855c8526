/*
 * Shows subject names as grid cells. Checked cells get a highlighted outer background and blue
 * text; unchecked cells get an inner background and gray text. The cell at index 8 gets a down
 * arrow when it holds the expand label, and the last cell gets an up arrow when it holds the
 * collapse label. Every other cell has its compound drawables cleared.
 */
package net.ralrivel.wepass.function.commodity.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.function.commodity.entity.MallSubjectList;

public class PopupWindowAdapter extends BaseAdapter {

    private List<MallSubjectList> mList;
    private Context mContext;

    public PopupWindowAdapter(Context mContext, List<MallSubjectList> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }


    @Override
    public int getCount() {

        // A null list counts as zero items, so no cell is ever requested from it.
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
        // The holder is taken from the recycled view inside the condition. Only a view without a
        // holder is inflated, using the parent for layout params without being added to it.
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

        MallSubjectList mallSubjectList = mList.get(position);

        tag.textView.setText(mallSubjectList.getName());

        // Both branches set both layouts' backgrounds and the text color, so a recycled cell drops
        // the previous item's style.
        if (mallSubjectList.isChecked()){
            tag.subjectBigRl.setBackgroundDrawable(mContext.getResources().getDrawable(R.mipmap.lesson_filter_text_bg));
            tag.textView.setTextColor(mContext.getResources().getColor(R.color.blue_2692FF));
            tag.subjectSmallRl.setBackgroundDrawable(null);
        }else{
            tag.subjectSmallRl.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.popupwindow_textview_bg));
            tag.textView.setTextColor(mContext.getResources().getColor(R.color.black_666666));
            tag.subjectBigRl.setBackgroundDrawable(null);
        }

        Drawable nav_up = null;
        // Index 8 is the ninth cell, and it gets the arrow only when its name equals the expand
        // label; the last cell gets one only when its name equals the collapse label.
        if (position == 8 && mallSubjectList.getName().equals("更多") ) {
            // 设置更多作为箭头朝下
            nav_up =mContext.getResources().getDrawable(R.mipmap.arrow_down_gray);
            // setCompoundDrawables draws nothing without bounds, so the bounds are first set to
            // the drawable's minimum size.
            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
            tag.textView.setCompoundDrawables(null, null, nav_up, null);
        }else if(position == mList.size()-1 && mallSubjectList.getName().equals("收起")){
            // 设置收起作为箭头朝上
            nav_up =mContext.getResources().getDrawable(R.mipmap.arrow_up_gray);
            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
            tag.textView.setCompoundDrawables(null, null, nav_up, null);
        }else {
            // Cleared so a recycled cell does not keep an arrow from another position.
            tag.textView.setCompoundDrawables(null, null, null, null);
        }


        return inflate;
    }

    class ViewHolder{
         TextView textView ;
         RelativeLayout subjectSmallRl ;
         RelativeLayout subjectBigRl ;
    }
}
