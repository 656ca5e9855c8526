/*
 * Binds CommunityActiveListBean items to activity rows, each with a cover image loaded through
 * Universal Image Loader, the title, a start-to-end date range and a status badge. The display
 * options are built once in the constructor and reused for every row. setDataList keeps the
 * caller's list reference, while appendList and clear edit the held list in place before notifying
 * the list view.
 */
package net.ralrivel.wepass.function.community.communityhome.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.ralrivel.lib.utils.DateUtils;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.function.community.communityhome.data.CommunityActiveListBean;
import net.ralrivel.wepass.function.main.widget.FlexibleRoundedBitmapDisplayer;

public class CommunityHomePageActiveAdapter extends BaseAdapter {
    private Context mComtext;

    /**
     * Starts as an empty list, so appendList before any setDataList adds to this adapter-owned
     * list; a null set later is treated as empty by getCount.
     */
    private List<CommunityActiveListBean> mDataList = new ArrayList<>();

    private DisplayImageOptions options;

    public CommunityHomePageActiveAdapter(Context mComtext) {
        this.mComtext = mComtext;
        // The same default image shows while loading, for an empty URI and on failure; images are
        // cached in memory and on disk and decoded as RGB_565, two bytes per pixel with no alpha.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.activite_default)
                .showImageForEmptyUri(R.mipmap.activite_default)
                .showImageOnFail(R.mipmap.activite_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FlexibleRoundedBitmapDisplayer((int) mComtext.getResources().getDimension(R.dimen.length_30), 6))
                .build();
    }

    public CommunityHomePageActiveAdapter(List<CommunityActiveListBean> mDataList, Context mComtext) {
        // Delegating to the context constructor builds the display options first, and then the
        // given list replaces the default empty one.
        this(mComtext);
        this.mDataList = mDataList;
    }

    public void setDataList(List<CommunityActiveListBean> mDataList) {
        this.mDataList = mDataList;
        notifyDataSetChanged();
    }

    public void clear() {
        if (mDataList != null) {
            mDataList.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Adds the new items into the held list in place, or adopts the argument as the held list when
     * none is held.
     */
    public void appendList(List<CommunityActiveListBean> mDataList) {
        if (this.mDataList != null) {
            this.mDataList.addAll(mDataList);
        } else {
            this.mDataList = mDataList;
        }
        notifyDataSetChanged();
    }

    public List<CommunityActiveListBean> getDataList() {
        return mDataList;
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ActiveViewHolder activeViewHolder = null;
        // Layout inflation and view lookups happen only for a fresh row; recycled rows reuse the
        // holder kept in their tag.
        if (convertView == null) {
            convertView = View.inflate(mComtext, R.layout.community_home_active_item, null);
            activeViewHolder = new ActiveViewHolder();
            activeViewHolder.mItemActiveTime = (TextView) convertView.findViewById(R.id.mItemActiveTime);
            activeViewHolder.mItemBg = (ImageView) convertView.findViewById(R.id.mItemBg);
            activeViewHolder.mItemActiveTitle = (TextView) convertView.findViewById(R.id.mItemActiveTitle);
            activeViewHolder.mItemState = (TextView) convertView.findViewById(R.id.mItemState);
            convertView.setTag(activeViewHolder);
        } else {
            activeViewHolder = (ActiveViewHolder) convertView.getTag();
        }

        CommunityActiveListBean communityActiveListBean = mDataList.get(position);
        // The cover loads asynchronously through the shared ImageLoader instance, which must be
        // initialised before any row is bound.
        ImageLoader.getInstance().displayImage(communityActiveListBean.getCoverPic(), activeViewHolder.mItemBg, options);
        activeViewHolder.mItemActiveTitle.setText(communityActiveListBean.getTitle());
        // Both times go through new Date, so they are read as milliseconds since the epoch, and
        // each prints as yyyy-MM-dd into the range string resource.
        String startTime = DateUtils.date2String("yyyy-MM-dd", new Date(communityActiveListBean.getActivityStartTime()));
        String endTime = DateUtils.date2String("yyyy-MM-dd", new Date(communityActiveListBean.getActivityEndTime()));
        activeViewHolder.mItemActiveTime.setText(mComtext.getResources().getString(R.string.community_home_page_active_time, startTime, endTime));
        // 活动状态：1 未开始，2 进行中，3 已结束
        switch (communityActiveListBean.getActivityStatus()){
            case 1:
                // The text is cleared so that only the status background image marks the state.
                activeViewHolder.mItemState.setText("");
                activeViewHolder.mItemState.setBackgroundResource(R.mipmap.active_not_start);
                break;
            case 2:
                activeViewHolder.mItemState.setText("");
                activeViewHolder.mItemState.setBackgroundResource(R.mipmap.active_begining);
                break;
            case 3:
                activeViewHolder.mItemState.setText("");
                activeViewHolder.mItemState.setBackgroundResource(R.mipmap.active_over);
                break;
        }
        return convertView;
    }

    private class ActiveViewHolder {
        private TextView mItemActiveTime;

        private ImageView mItemBg;

        private TextView mItemActiveTitle;

        private TextView mItemState;
    }
}
