/*
 * Adapts a list of subject entities to a ListView, one row per entity showing its name in
 * subject_list_item. The list is kept by reference, so changes the caller makes appear after
 * notifyDataSetChanged.
 */
package net.ralrivel.wepass.function.subject.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.entity.SubjectEnitiy;

/**
 * 推荐题库列表适配器；行高和v_block由SubjectListFragment在滚动时调整
 */
public class SubjectListAdapter extends BaseAdapter {

    private Context mContext;
    private List<SubjectEnitiy> mListData;

    public SubjectListAdapter(Context context, List<SubjectEnitiy> listData, ListView listView) {
        mContext = context;
        mListData = listData;
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public SubjectEnitiy getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, not tied to the entity, so it changes when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is given; the name is set on every call, so a reused
        // row never keeps text from another item.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.subject_list_item, null);
        }
        ((TextView) convertView.findViewById(R.id.subject_name_tv)).setText(mListData.get(position).getName());
        return convertView;
    }
}
