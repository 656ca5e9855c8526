/*
 * Lists flash-sale time slots, each row showing the slot's start hour and a countdown built by
 * TimerUtils. The countdown runs toward the start time if the slot has not begun and toward the
 * end time while it runs; a finished slot hides its name and clears the timer. All comparisons use
 * DateUtils.getRemoteServerTimeMillis(). setDataList only swaps the list reference, so the caller
 * must notify the adapter afterwards.
 */
package net.ralrivel.wepass.function.main.fragment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.lib.utils.DateUtils;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.function.commodity.entity.SeckillTimeListEntity;
import net.ralrivel.wepass.utils.TimerUtils;

public class HomeSeckillTimeListAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * 数据
     */
    private List<SeckillTimeListEntity> mDataList;
    /**
     * 加载器
     */
    private LayoutInflater mInflater;

    /**
     * 构造函数
     */
    public HomeSeckillTimeListAdapter(Context context, List<SeckillTimeListEntity> data) {
        this.mContext = context;
        this.mDataList = data;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public SeckillTimeListEntity getItem(int position) {
        if (mDataList != null
                && mDataList.size() >= position)
            return mDataList.get(position);
        else
            return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * No notifyDataSetChanged is called here, so the list on screen changes only once the caller
     * notifies the adapter.
     */
    public void setDataList(List<SeckillTimeListEntity> dataList) {
        this.mDataList = dataList;
    }

    public List<SeckillTimeListEntity> getDataList() {
        return mDataList;
    }

    /**
     * Static, so holders keep no reference to the adapter.
     */
    private static class ViewHolder {

        RelativeLayout recommendCommodityMore;

        ImageView discountCommdityTab;
        /**
         * 倒计时父布局
         */
        LinearLayout timerParent;

        TextView discountName;

        /**
         * 位置
         */
        int position;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View view;
        // Any non-null convertView is reused and its tag is assumed to be a holder set below.
        if (convertView == null) {
            //装载组件
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.home_seckill_limited_item, null);
            holder.timerParent = (LinearLayout) view.findViewById(R.id.timer_parent);
            holder.recommendCommodityMore = (RelativeLayout) view.findViewById(R.id.recommend_commodity_more);
            holder.discountCommdityTab = (ImageView) view.findViewById(R.id.discount_commdity_tab);
            holder.discountName = (TextView) view.findViewById(R.id.discount_name);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        SeckillTimeListEntity entity = getItem(position);
        holder.position = position;
        // Both slot times are turned into milliseconds so they can be compared with the server
        // clock.
        long endTime = net.ralrivel.wepass.function.commodity.Util.dateToLong(entity.getEndTime());
        long startTime = net.ralrivel.wepass.function.commodity.Util.dateToLong(entity.getStartTime());
        // The tab background is set on every bind even though it never changes between rows.
        holder.discountCommdityTab.setBackgroundResource(R.mipmap.miaosha);
        // Once the end time is reached, the name is hidden, any old timer is removed and no new
        // timer is built.
        if (DateUtils.getRemoteServerTimeMillis() >= endTime) {//活动已经结束了。
            holder.discountName.setVisibility(View.GONE);
            holder.timerParent.removeAllViews();
        } else {
            holder.discountName.setVisibility(View.VISIBLE);
            // The label uses the start hour, so a slot starting at 20:00 reads "20点场".
            holder.discountName.setText(entity.getStartTime().getHours() + "点场");
            String shouldFormat = "";
            if (DateUtils.getRemoteServerTimeMillis() < startTime) {  //活动还没有开始。
                // Strictly more than 24 hours switches to the format with days: a start 30 hours
                // away uses "dd天HH:mm:ss", while 3 hours away, or exactly 24, uses "HH:mm:ss".
                if (startTime - DateUtils.getRemoteServerTimeMillis() > 24 * 60 * 60 * 1000) {
                    shouldFormat = "dd天HH:mm:ss";
                } else {
                    shouldFormat = "HH:mm:ss";
                }
            } else {                         //活动正在进行中..
                if (endTime - DateUtils.getRemoteServerTimeMillis() > 24 * 60 * 60 * 1000) {
                    shouldFormat = "dd天HH:mm:ss";
                } else {
                    shouldFormat = "HH:mm:ss";
                }
            }

            // A recycled row may still hold a timer from an earlier bind, so it is cleared before
            // the new one is added; without this, timers would pile up.
            holder.timerParent.removeAllViews();
            long time;
            // The remaining time counts to the start before the slot opens and to the end
            // afterwards; at 10:00 with a 12:00 start it is two hours in milliseconds.
            if (DateUtils.getRemoteServerTimeMillis() < startTime) {
                time = startTime - DateUtils.getRemoteServerTimeMillis();
            } else {
                time = endTime - DateUtils.getRemoteServerTimeMillis();
            }
            int padding = (int) mContext.getResources().getDimension(R.dimen.length_10);
            // The styling chain ends in getmDateTv, and that TextView is what gets added to the
            // row.
            TextView tv = TimerUtils.getTimer(0, mContext, time,
                    shouldFormat, R.mipmap.daojishi)
                    .setTimerPadding(padding, padding, padding, padding)
                    .setTimerTextColor(Color.WHITE)
                    .setTimerTextSize((int) mContext.getResources().getDimension(R.dimen.text_size_30))
                    .setTimerGapColor(Color.BLACK)
                    .getmDateTv();
            holder.timerParent.addView(tv);
            // This must follow addView: the view gets LinearLayout params from its parent only
            // once added, and setmLayoutParams casts them to that type.
            setmLayoutParams(tv);
        }
        view.setOnClickListener(this);
        return view;
    }

    private void setmLayoutParams(TextView tv) {
        // Centres the countdown text vertically, then sets the layout params it read from the
        // parent back on the view.
        tv.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tv.getLayoutParams();
        tv.setLayoutParams(lp);
    }

    @Override
    public void onClick(View v) {
    }
}
