/*
 * Shows quiz ranking rows inflated from qa_rank_item, filling the rank, name and score text views
 * from each MyRank.
 */
package com.bokecc.live.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bokecc.live.pojo.MyRank;

import net.ralrivel.wepass.R;

import java.util.List;

/**
 * 随堂考排名列表：名次、姓名、分数
 */
public class MyQAListViewAdapter extends BaseAdapter {
    private Context context;
    private List<MyRank> ranks;

    public MyQAListViewAdapter(Context context, List<MyRank> ranks) {
        this.context = context;
        this.ranks = ranks;
    }

    @Override
    public int getCount() {
        // A null list shows as empty, while getItem and getView read the list directly.
        return ranks == null ? 0 : ranks.size();
    }

    @Override
    public Object getItem(int position) {
        return ranks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.qa_rank_item, null);
        }
        // Rank and score are Strings, so setText shows them as text rather than looking them up as
        // resource ids.
        MyRank rank = ranks.get(position);
        ((TextView) convertView.findViewById(R.id.rank_tv)).setText(rank.getRank());
        ((TextView) convertView.findViewById(R.id.rank_name_tv)).setText(rank.getUserName());
        ((TextView) convertView.findViewById(R.id.rank_score_tv)).setText(rank.getScore());
        return convertView;
    }
}
