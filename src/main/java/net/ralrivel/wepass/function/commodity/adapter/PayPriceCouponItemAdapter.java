/*
 * Shows the coupons a user can apply when confirming an order, one row per GenerateCouponInfo, and
 * tracks at most one chosen row in the selected index. getView reuses row views through a
 * ViewHolder. It fills each row's name and its validity text, then sets the checkbox from
 * selected. The row's own listener then writes the user's choice back into that shared index,
 * which is -1 when nothing is chosen.
 */
package net.ralrivel.wepass.function.commodity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.function.commodity.Util;
import net.ralrivel.wepass.function.commodity.entity.GenerateCouponInfo;

/**
 * 确认订单时可用的优惠券，最多选中一张
 */
public class PayPriceCouponItemAdapter extends BaseAdapter {
    private final Context context;
    private final List<GenerateCouponInfo> dataList;
    /**
     * Position of the chosen coupon in dataList, or -1 when none is chosen; a single int is what
     * limits the choice to one row.
     */
    private int selected = -1;

    /**
     * The list is kept by reference, so getCount and getItem read the caller's list directly.
     */
    public PayPriceCouponItemAdapter(Context context, List<GenerateCouponInfo> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public GenerateCouponInfo getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply positions, so they are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its child views cached in a ViewHolder tag only when there is
        // no recycled view; otherwise the cached holder is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.payprice_coupon_item, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.coupon_name_tv);
            holder.content = (TextView) convertView.findViewById(R.id.coupon_content_tv);
            holder.cb = (CheckBox) convertView.findViewById(R.id.coupon_cb);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GenerateCouponInfo info = getItem(position);
        holder.name.setText(info.getCouponName());
        holder.content.setText(Util.getCouponContent(info) + "  有效期至" + info.getEndTime());
        // The previous listener is removed before setChecked, so restoring the state of a recycled
        // row does not fire another row's listener and overwrite selected.
        holder.cb.setOnCheckedChangeListener(null);
        holder.cb.setChecked(position == selected);
        holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking records this row and unchecking clears the choice; for example,
                // checking row 2 sets selected to 2, and unchecking it sets -1.
                selected = isChecked ? position : -1;
            }
        });
        return convertView;
    }

    public class ViewHolder {
        public TextView name;
        public TextView content;
        public CheckBox cb;
    }
}
