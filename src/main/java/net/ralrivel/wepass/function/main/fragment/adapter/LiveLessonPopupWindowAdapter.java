/*
 * Binds a list of Profession entries to grid cells inflated from popwindow_gridview_item, one cell
 * per entry. Each getView call either builds a ViewHolder or reuses the one tagged on a recycled
 * view. It then sets the name and switches the background and text colour between a checked and an
 * unchecked look. It also adds an arrow only to a "更多" cell at position 11 or a "收起" cell at the
 * end. Each visual property is set on every path, so a recycled cell does not keep the look of the
 * item it showed before.
 */
package net.ralrivel.wepass.function.main.fragment.adapter;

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
import net.ralrivel.wepass.entity.Profession;

public class LiveLessonPopupWindowAdapter extends BaseAdapter {
    private List<Profession> mList;
    private Context mContext;

    public LiveLessonPopupWindowAdapter(Context pContext, List<Profession> pList) {
        mContext = pContext;
        mList = pList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells instead of failing.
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
        ViewHolder holder;
        View view = convertView;
        // A recycled view is reused only if its tag holds a ViewHolder; otherwise a fresh cell is
        // inflated and its holder is stored as the tag for later reuse.
        if (convertView == null || (ViewHolder) convertView.getTag() == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.popwindow_gridview_item, parent, false);
            holder.textView = (TextView) view.findViewById(R.id.subject_tv);
            holder.subjectSmallRl = (RelativeLayout) view.findViewById(R.id.subject_small_rl);
            holder.subjectBigRl = (RelativeLayout) view.findViewById(R.id.subject_big_rl);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Profession professionEntity = mList.get(position);
        holder.textView.setText(professionEntity.getName());
        // Checked items put the filter background on the outer layout with blue text and clear the
        // inner one; unchecked items do the reverse, so one of the two layouts carries a
        // background at a time.
        if (professionEntity.isChecked()) {
            holder.subjectBigRl.setBackgroundDrawable(mContext.getResources().getDrawable(R.mipmap.lesson_filter_text_bg));
            holder.textView.setTextColor(mContext.getResources().getColor(R.color.blue_2692FF));
            holder.subjectSmallRl.setBackgroundDrawable(null);
        } else {
            holder.subjectSmallRl.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.popupwindow_textview_bg));
            holder.textView.setTextColor(mContext.getResources().getColor(R.color.black_666666));
            holder.subjectBigRl.setBackgroundDrawable(null);
        }
        // The down arrow needs both the fixed position 11 (the twelfth cell) and the name "更多";
        // either condition alone falls through to the next checks.
        if (position == 11 && professionEntity.getName().equals("更多")) {
            Drawable draw = mContext.getResources().getDrawable(R.mipmap.arrow_down_gray);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first; without them the arrow would have empty bounds and not appear.
            draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
            holder.textView.setCompoundDrawables(null, null, draw, null);
            holder.textView.setCompoundDrawablePadding(10);
        } else if (position == mList.size() - 1 && professionEntity.getName().equals("收起")) {
            Drawable draw = mContext.getResources().getDrawable(R.mipmap.arrow_up_gray);
            draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
            holder.textView.setCompoundDrawables(null, null, draw, null);
            holder.textView.setCompoundDrawablePadding(10);
        } else {
            // Clearing the drawables removes an arrow left on a recycled cell by an earlier
            // position.
            holder.textView.setCompoundDrawables(null, null, null, null);
        }
        return view;
    }

    class ViewHolder {
        TextView textView;
        RelativeLayout subjectSmallRl;
        RelativeLayout subjectBigRl;
    }
}
