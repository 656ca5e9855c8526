/*
 * Adapter for commodity comments. Each row shows the avatar through the shared ImageLoader, plus
 * the user name, content, time and an optional score. appendList adds a page of comments to the
 * list passed to the constructor, so the caller's list grows too. It does not call
 * notifyDataSetChanged, so the caller must.
 */
package net.ralrivel.wepass.function.commodity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.function.commodity.entity.CommodityCommentDetailInfo;

/**
 * 商品评价列表
 */
public class CommodityCommentAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Held by reference, so appendList changes the caller's list as well.
     */
    private final List<CommodityCommentDetailInfo> dataList;
    /** 是否显示评分 */
    private final boolean showScore;

    public CommodityCommentAdapter(Context context, List<CommodityCommentDetailInfo> dataList, boolean showScore) {
        this.context = context;
        this.dataList = dataList;
        this.showScore = showScore;
    }

    public void appendList(List<CommodityCommentDetailInfo> list) {
        // Appending the list to itself is skipped, since addAll would duplicate every row.
        if (list != dataList) {
            dataList.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public CommodityCommentDetailInfo getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when no recycled view is given; every field is set again
            // below, so a reused row shows no stale text.
            convertView = LayoutInflater.from(context).inflate(R.layout.commodity_comment_item, parent, false);
        }
        CommodityCommentDetailInfo info = getItem(position);
        ImageLoader.getInstance().displayImage(info.getHeadImgUrl(), (ImageView) convertView.findViewById(R.id.comment_avatar_iv));
        ((TextView) convertView.findViewById(R.id.comment_user_tv)).setText(info.getUserName());
        ((TextView) convertView.findViewById(R.id.comment_content_tv)).setText(info.getContent());
        ((TextView) convertView.findViewById(R.id.comment_time_tv)).setText(info.getCreateTime());
        TextView scoreTv = (TextView) convertView.findViewById(R.id.comment_score_tv);
        // The score text is set even when hidden; e.g. a score of 4 reads 4分.
        scoreTv.setVisibility(showScore ? View.VISIBLE : View.GONE);
        scoreTv.setText(info.getScore() + "分");
        return convertView;
    }
}
