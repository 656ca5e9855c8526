/*
 * Binds coupon records to list rows and routes row clicks to one registered listener. Each row
 * shows the coupon's amount or discount rate, its minimum-spend rule, validity range, summary and
 * a claim button. getView recycles rows through a ViewHolder kept in the row tag and picks colors
 * and background images from a CouponTypeEnum chosen by the preferential rule type. It also
 * records the row position in the holder. The adapter itself is the click listener for every row:
 * onClick reads that position back from the tag and hands the matching entity to the
 * OnItemClickListener, if one is set.
 */
package net.ralrivel.wepass.function.commodity.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.dictionary.CouponTypeEnum;
import net.ralrivel.wepass.function.commodity.entity.CouponEntity;

public class CouponItemAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    /**
     * Backing list. The constructor and setDataList store the caller's list object itself, so
     * later changes made through resetDataList also change the caller's list.
     */
    private List<CouponEntity> dataList = new ArrayList<CouponEntity>();
    private OnItemClickListener baseEntityClickListener;
    /**
     * Format pattern for the minimum-spend text, read once in the constructor and filled with the
     * limit in getView.
     */
    private String mMoneyOffValidStr = null;
    /**
     * Scratch value set on every getView call: 2 when the entity's preferential rule type is 2,
     * otherwise 1. It only selects the CouponTypeEnum used for colors and images.
     */
    private int ruleResult = 0;

    public CouponItemAdapter(Context context, List<CouponEntity> dataList) {
        this.context = context;
        this.dataList = dataList;
        mMoneyOffValidStr = context.getResources().getString(R.string.money_off_valid);
    }

    /**
     * Clears and refills the current list in place rather than swapping the reference, so the
     * object returned by getDataList stays the same. The caller still has to call
     * notifyDataSetChanged for rows to redraw.
     */
    public void resetDataList(List<CouponEntity> list) {
        dataList.clear();
        dataList.addAll(list);
    }

    public List<CouponEntity> getDataList() {
        return dataList;
    }

    public void setDataList(List<CouponEntity> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public CouponEntity getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A recycled view without a holder tag is treated as new and inflated again.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.coupon_item, null, false);
            holder = new ViewHolder();
            holder.bdImage = (ImageView) convertView.findViewById(R.id.coupon_bg_image);
            holder.commodityCouponPriceTextView = (TextView) convertView.findViewById(R.id.commodity_coupon_price_textView);
            holder.moneyOffValidTextView = (TextView) convertView.findViewById(R.id.money_off_valid_textView);
            holder.commodityTitle = (TextView) convertView.findViewById(R.id.commodity_title);
            holder.commodityTimeRange = (TextView) convertView.findViewById(R.id.commodity_time_range);
            holder.commodityCouponSummary = (TextView) convertView.findViewById(R.id.commodity_coupon_summary);
            holder.commodityAction = (TextView) convertView.findViewById(R.id.commodity_action);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CouponEntity entity = getItem(position);
        ruleResult = entity.getPreferentialRulesType() == 2 ? 2 : 1;
        CouponTypeEnum typeEnum = CouponTypeEnum.parse(ruleResult);
        // A coupon already held shows the already-got label on a transparent background and
        // disables the row. Otherwise the claim button takes the type's background and the row is
        // enabled again, which matters because recycled rows keep their last state.
        if (entity.getHasHave() == 1){
            holder.commodityAction.setText(context.getResources().getString(R.string.already_get));
            holder.commodityAction.setBackgroundResource(R.color.transparent);
            convertView.setEnabled(false);
        } else {
            holder.commodityAction.setBackgroundResource(typeEnum.getTextViewBg());
            holder.commodityAction.setText(context.getResources().getString(R.string.get));
            convertView.setEnabled(true);
        }
        // Price formatting follows the entity's own rule result, not the ruleResult field above.
        // For an amount off of 20 the text is "¥20", with the yen sign at the 52 size and the
        // digits at the 100 size.
        if (entity.getRuleResult() == 1) {//1减免2打折
            String price = "¥" + entity.getDiscount();
            SpannableString ss = new SpannableString(price);
            AbsoluteSizeSpan absoluteSizeSpan1 = new AbsoluteSizeSpan((int) context.getResources().getDimension(R.dimen.text_size_52));
            ss.setSpan(absoluteSizeSpan1, 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            AbsoluteSizeSpan absoluteSizeSpan2 = new AbsoluteSizeSpan((int) context.getResources().getDimension(R.dimen.text_size_100));
            ss.setSpan(absoluteSizeSpan2, 1, price.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            holder.commodityCouponPriceTextView.setText(ss);
        } else {
            BigDecimal ff= new BigDecimal(10);
            String price =  entity.getDiscount().multiply(ff).stripTrailingZeros().toPlainString() + "折";

            SpannableString ss = new SpannableString(price);
            AbsoluteSizeSpan absoluteSizeSpan1 = new AbsoluteSizeSpan((int) context.getResources().getDimension(R.dimen.text_size_100));
            ss.setSpan(absoluteSizeSpan1, 0, price.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // Applied after the full-length span and covering only the trailing 折, so that one
            // character renders at the smaller size.
            AbsoluteSizeSpan absoluteSizeSpan2 = new AbsoluteSizeSpan((int) context.getResources().getDimension(R.dimen.text_size_52));
            ss.setSpan(absoluteSizeSpan2, price.length() - 1, price.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            holder.commodityCouponPriceTextView.setText(ss);
        }

        holder.commodityAction.setTextColor(context.getResources().getColor(typeEnum.getColorId()));
        holder.bdImage.setImageResource(typeEnum.getBgImage1());
        holder.commodityTimeRange.setText(StringUtil.getCouponTimeRange(entity.getStartTime(), entity.getEndTime()));
        // compareTo ignores scale, so limits of 0 and 0.00 both count as no minimum and show the
        // unlimited text.
        if (entity.getMinAmountLimit().compareTo(BigDecimal.ZERO)==0) {
            holder.moneyOffValidTextView.setText(context.getString(R.string.unlimited));
        } else {
            holder.moneyOffValidTextView.setText(String.format(mMoneyOffValidStr, entity.getMinAmountLimit()));
        }

        holder.commodityCouponSummary.setText(entity.getContent());
        holder.commodityTitle.setText(entity.getCouponName());

        // Stored so onClick can map a recycled row back to the entity it currently shows.
        holder.position = position;
        convertView.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The clicked view is the row root, whose tag is the ViewHolder set in getView.
        int position = ((ViewHolder) v.getTag()).position;
        CouponEntity couponEntity = this.getItem(position);
        // Clicks are dropped while no listener is registered.
        if (baseEntityClickListener != null) {
            baseEntityClickListener.onItemClick(couponEntity);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(CouponEntity couponEntity);
    }

    public void setBaseEntityClickListener(OnItemClickListener listener) {
        this.baseEntityClickListener = listener;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is inflated.
     */
    class ViewHolder {
        ImageView bdImage;
        TextView commodityCouponPriceTextView;
        TextView moneyOffValidTextView;
        TextView commodityTitle;
        TextView commodityTimeRange;
        TextView commodityAction;
        TextView commodityCouponSummary;
        RelativeLayout layout;
        int position;
    }

}
