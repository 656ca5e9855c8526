/*
 * Shows a row of flash-sale session tabs in a RecyclerView, one item per SeckillTimeListEntity.
 * Each bind labels a tab with its start time and a status text, both taken from
 * DateUtils.getRemoteServerTimeMillis compared with the session's start and end. It then styles
 * the tab as selected or not, using clickTemp and the list size. A click stores the tapped
 * position in clickTemp, rebinds every item so only one stays highlighted, and asks the hosting
 * activity to load that session's discounts and refresh its countdown.
 */
package net.ralrivel.wepass.function.commodity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.ralrivel.lib.utils.DateUtils;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.function.commodity.activity.SeckillOrLimitedListActivity;
import net.ralrivel.wepass.function.commodity.entity.SeckillTimeListEntity;

public class SeckillAdapter extends RecyclerView.Adapter<SeckillAdapter.ViewHolder> {

    private Context mContext;
    private List<SeckillTimeListEntity> mDataList;
    /**
     * Adapter position of the highlighted tab; a value outside 0..size-1 leaves every tab with the
     * unselected style.
     */
    private int clickTemp = 0;

    public SeckillAdapter(Context context, List<SeckillTimeListEntity> dataList, int clickTemp) {
        this.mContext = context;
        this.mDataList = dataList;
        this.clickTemp = clickTemp;
    }

    @Override
    public SeckillAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = View.inflate(parent.getContext(), R.layout.seckill_tab_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        SeckillTimeListEntity entity = mDataList.get(i);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        // Both instants are formatted with the same day pattern and the strings compared, which
        // tests for the same calendar day in the default time zone: a session at 14:00 today shows
        // 14:00, and one tomorrow also gets its month and day.
        Date date = new Date(DateUtils.getRemoteServerTimeMillis());

//        判断该场秒杀的开始时间是否为当天
        if (sdf.format(entity.getStartTime()).equals(sdf.format(date))) {
//            当天的场次只显示时分
            SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
            String startTimeStr = sdf2.format(entity.getStartTime());
            viewHolder.timeTv.setText(sdf2.format(entity.getStartTime()));
        } else {
            SimpleDateFormat sdf3 = new SimpleDateFormat("MM月dd日 HH:mm");
            String startTimeStr = sdf3.format(entity.getStartTime());
            viewHolder.timeTv.setText(sdf3.format(entity.getStartTime()));
        }

        // A server time after the end shows the over text, before the start the upcoming text, and
        // otherwise the buying text; a time exactly equal to the start or end counts as buying.
        if (DateUtils.getRemoteServerTimeMillis() > entity.getEndTime().getTime()) {
            //显示已结束
            viewHolder.actionTv.setText(mContext.getResources().getString(R.string.already_over));
        } else if (DateUtils.getRemoteServerTimeMillis() < entity.getStartTime().getTime()) {
            //显示即将开始
            viewHolder.actionTv.setText(mContext.getResources().getString(R.string.begin_in_minute));
        } else {
            //显示抢购中
            viewHolder.actionTv.setText(mContext.getResources().getString(R.string.seckill_buying_now));
        }

        // The cast requires group_item's parent in the layout to be a RelativeLayout; the params
        // are changed in place and set again to apply a new width.
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) viewHolder.groupItem.getLayoutParams();
        if (clickTemp == i) {

            // 0x0 is fully transparent ARGB, clearing the opaque white that the unselected branch
            // may have left on this recycled view.
            viewHolder.seckillTabLinerlayout.setBackgroundColor(0x0);

            // A single session takes the length_1080 width, drops the tab image, lays time and
            // status side by side in main_color, and puts a 15 px gap before the status.
            if (mDataList.size() == 1) {//只有一个秒杀场特殊处理
                linearParams.width = (int) mContext.getResources().getDimension(R.dimen.length_1080);
                viewHolder.groupItem.setLayoutParams(linearParams);
                viewHolder.groupItem.setBackgroundColor(0x0);
                viewHolder.seckillTabLinerlayout.setOrientation(LinearLayout.HORIZONTAL);
                viewHolder.timeTv.setTextColor(mContext.getResources().getColor(R.color.main_color));
                viewHolder.actionTv.setTextColor(mContext.getResources().getColor(R.color.main_color));

                LinearLayout.LayoutParams linearParams2 = (LinearLayout.LayoutParams) viewHolder.actionTv.getLayoutParams();
                linearParams2.setMargins(15, 0, 0, 0);
                viewHolder.actionTv.setLayoutParams(linearParams2);
            } else if (mDataList.size() == 2) {
                // With two sessions each tab takes the length_540 width, and the selected one gets
                // the tab_bg_2 image with white text.
                linearParams.width = (int) mContext.getResources().getDimension(R.dimen.length_540);
                viewHolder.groupItem.setLayoutParams(linearParams);
                viewHolder.groupItem.setBackgroundResource(R.mipmap.tab_bg_2);
                viewHolder.timeTv.setTextColor(mContext.getResources().getColor(R.color.white));
                viewHolder.actionTv.setTextColor(mContext.getResources().getColor(R.color.white));
            } else {
                // Three or more sessions keep the layout's own width; the selected tab gets the
                // tab_bg image and white text.
                viewHolder.groupItem.setBackgroundResource(R.mipmap.tab_bg);
                viewHolder.timeTv.setTextColor(mContext.getResources().getColor(R.color.white));
                viewHolder.actionTv.setTextColor(mContext.getResources().getColor(R.color.white));
            }
        } else {

            viewHolder.seckillTabLinerlayout.setBackgroundColor(0xFFFFFFFF);
            // The two-session width is set in this branch too, so both tabs get the same width
            // whichever one is selected.
            if (mDataList.size() == 2) {
                linearParams.width = (int) mContext.getResources().getDimension(R.dimen.length_540);
                viewHolder.groupItem.setLayoutParams(linearParams);
                viewHolder.groupItem.setBackgroundColor(0x0);

                viewHolder.timeTv.setTextColor(mContext.getResources().getColor(R.color.common_text_color_4444));
                viewHolder.actionTv.setTextColor(mContext.getResources().getColor(R.color.common_text_color_4444));

            } else {
                viewHolder.groupItem.setBackgroundColor(0x0);
                viewHolder.timeTv.setTextColor(mContext.getResources().getColor(R.color.common_text_color_4444));
                viewHolder.actionTv.setTextColor(mContext.getResources().getColor(R.color.common_text_color_4444));
            }

        }
        // The position tag is how the one shared listener knows which tab was tapped; it is
        // rewritten on every bind because holders are recycled.
        viewHolder.groupItem.setTag(i);
        viewHolder.groupItem.setOnClickListener(listener);
    }

    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // notifyDataSetChanged rebinds all items, so the old tab loses its highlight and the
            // new one gains it; the casts below require mContext to be a
            // SeckillOrLimitedListActivity, or they throw ClassCastException.
            setSeclection((int) v.getTag());
            notifyDataSetChanged();
            ((SeckillOrLimitedListActivity) mContext).loadDiscountData(mDataList.get((int) v.getTag()).getStartTime());
            ((SeckillOrLimitedListActivity) mContext).setCountDownLayout(mDataList.get((int) v.getTag()));
        }
    };

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private int position;
        TextView timeTv;
        TextView actionTv;
        RelativeLayout groupItem;
        LinearLayout seckillTabLinerlayout;

        /**
         * Looks up the child views once so every later bind of this holder reuses them.
         */
        public ViewHolder(View v) {
            super(v);
            timeTv = (TextView) v.findViewById(R.id.time_tv);
            actionTv = (TextView) v.findViewById(R.id.action_tv);
            groupItem = (RelativeLayout) v.findViewById(R.id.group_item);
            seckillTabLinerlayout = (LinearLayout) v.findViewById(R.id.seckill_tab_linerlayout);
        }
    }

    /**
     * Only records the index; nothing is redrawn until notifyDataSetChanged or a rebind, as the
     * click listener does.
     */
    public void setSeclection(int posTemp) {
        clickTemp = posTemp;
    }
}
