/*
 * Base list adapter that inflates the platform two-line list item layout and lets each subclass
 * fill its text1 and text2 views through bind. Subclasses may wrap getView to add listeners. The
 * list is held directly, and appendList adds to it without notifying.
 */
package net.ralrivel.wepass.function.study.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 两行文字的列表适配器：子类只决定每行显示的标题和说明
 */
public abstract class SimpleTwoLineAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mList;

    public SimpleTwoLineAdapter(Context context, List<T> list) {
        this.mContext = context;
        // A null list becomes an empty one, so getCount and appendList work before any data
        // arrives.
        this.mList = list == null ? new ArrayList<T>() : list;
    }

    public void appendList(List<T> list) {
        mList.addAll(list);
    }

    protected abstract void bind(T item, TextView title, TextView detail);

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows skip inflation, so bind has to set both views on every call or old text
        // stays visible.
        if (convertView == null) {
            // Passing the parent with attachToRoot false gives the row the parent's layout params
            // without adding it to the parent.
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        bind(getItem(position), (TextView) convertView.findViewById(android.R.id.text1),
                (TextView) convertView.findViewById(android.R.id.text2));
        return convertView;
    }
}
