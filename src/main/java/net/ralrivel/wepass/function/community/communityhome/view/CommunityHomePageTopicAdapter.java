/*
 * Binds a list of community topics to rows, each showing a cover image, title, pinned marker,
 * publish date and interaction count. The list grows only through appendList and empties only
 * through clear, and both refresh the view. getView reuses row views through a view holder stored
 * as the tag, so each bind must reset every widget it touches.
 */
package net.ralrivel.wepass.function.community.communityhome.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.lib.utils.DateUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.function.community.communityhome.data.CommunityTopicListBean;

/**
 * 话题列表适配器。showHead 为 true 时，标记了 showHead 的话题上方显示“最新话题”；置顶话题显示“置顶”，不显示时间
 */
public class CommunityHomePageTopicAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Fixed at construction; when false, no row shows the header, whatever each topic's own flag
     * says.
     */
    private boolean mShowHead;
    /**
     * Starts empty and is never null; appended lists have their items copied in, and the lists
     * themselves are not kept.
     */
    private List<CommunityTopicListBean> mDataList = new ArrayList<>();

    public CommunityHomePageTopicAdapter(Context context, boolean showHead) {
        this.mContext = context;
        this.mShowHead = showHead;
    }

    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    public void appendList(List<CommunityTopicListBean> list) {
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, so changes made through it show only after the caller
     * triggers a refresh.
     */
    public List<CommunityTopicListBean> getDataList() {
        return mDataList;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids shift when items are inserted before a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TopicViewHolder holder;
        // A new row is inflated only when no recycled view is offered; otherwise the holder saved
        // in the tag is reused.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.community_home_topic_item, null);
            holder = new TopicViewHolder();
            holder.mItemHead = (TextView) convertView.findViewById(R.id.mItemHead);
            holder.mItemBg = (ImageView) convertView.findViewById(R.id.mItemBg);
            holder.mItemTitle = (TextView) convertView.findViewById(R.id.mItemTitle);
            holder.mItemTop = (TextView) convertView.findViewById(R.id.mItemTop);
            holder.mItemTime = (TextView) convertView.findViewById(R.id.mItemTime);
            holder.mItemInteractNum = (TextView) convertView.findViewById(R.id.mItemInteractNum);
            convertView.setTag(holder);
        } else {
            holder = (TopicViewHolder) convertView.getTag();
        }
        CommunityTopicListBean bean = mDataList.get(position);
        // Set in both directions because a recycled row keeps the visibility from its previous
        // topic.
        holder.mItemHead.setVisibility(mShowHead && bean.isShowHead() ? View.VISIBLE : View.GONE);
        if (StringUtil.isNotEmpty(bean.getCoverPic())) {
            Picasso.with(mContext).load(bean.getCoverPic()).placeholder(R.mipmap.activite_default)
                    .error(R.mipmap.activite_default).into(holder.mItemBg);
        } else {
            // Without this cancel, a Picasso load still pending for the recycled view's previous
            // topic could finish and overwrite the default image.
            Picasso.with(mContext).cancelRequest(holder.mItemBg);
            holder.mItemBg.setImageResource(R.mipmap.activite_default);
        }
        holder.mItemTitle.setText(bean.getTitle());
        holder.mItemTop.setVisibility(bean.getIsTop() == 1 ? View.VISIBLE : View.GONE);
        // A time of 0 leaves the date blank rather than formatting 0 milliseconds as a date.
        if (bean.getTime() == 0) {
            holder.mItemTime.setText("");
        } else {
            holder.mItemTime.setText(DateUtils.longToStr(bean.getTime(), DateUtils.DEFAULT_DATE_FORMAT));
        }
        // The count fills the format argument of the interaction-count string resource.
        holder.mItemInteractNum.setText(mContext.getString(R.string.community_topic_interact_num, bean.getInteractNum()));
        return convertView;
    }

    private class TopicViewHolder {
        private TextView mItemHead;
        private ImageView mItemBg;
        private TextView mItemTitle;
        private TextView mItemTop;
        private TextView mItemTime;
        private TextView mItemInteractNum;
    }
}
