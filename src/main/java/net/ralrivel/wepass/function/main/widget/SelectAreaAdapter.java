/*
 * Supplies a list view with one button-styled TextView per BaseEntity, showing its name and
 * highlighting the item at the selected index. setSelectedItem changes the index and asks the list
 * to redraw, so the highlight moves without rebuilding the adapter.
 */
package net.ralrivel.wepass.function.main.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.lib.entity.BaseEntity;
import net.ralrivel.wepass.R;

public class SelectAreaAdapter extends BaseAdapter {

    /**
     * Kept as passed in, so changes to the list show up on the next redraw.
     */
    private List<BaseEntity> mListData;
    /**
     * A value outside 0 to getCount() minus 1, such as -1, leaves every item unhighlighted.
     */
    private int mSelectedIndex ;
    private Context mContext;

    public SelectAreaAdapter (Context context , List<BaseEntity> objects , int selectedIndex){
        this.mContext = context;
        this.mListData = objects ;
        this.mSelectedIndex = selectedIndex ;
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    public void setSelectedItem(int index) {
        this.mSelectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // 这里应该返回与每个项目绑在一起的id。这里我们简单地返回位置
        return position;
    }

    // 创建一个新的视图来显示数据集中的一个项目

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A fresh view is inflated on every call, and convertView is not reused. With a null
        // parent, the item root's layout attributes are not applied from a parent.
        TextView textView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.select_button_item, null);
        textView.setText(mListData.get(position).getName());
        // The selected item gets the checked border and white text; all others get the selector
        // background and main-color text.
        if(position == mSelectedIndex){
            textView.setBackgroundResource(R.drawable.select_button_border_shape_checked);
            textView.setTextColor(mContext.getResources().getColor(R.color.color_white));
        }else {
            textView.setBackgroundResource(R.drawable.select_button_selector);
            textView.setTextColor(mContext.getResources().getColor(R.color.main_color));
        }
        return textView;
    }

}
