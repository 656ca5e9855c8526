/*
 * Binds coupon entities to rows of an Android ListView. For each row, getView derives a display
 * state from the used flag, the server clock against the coupon's end time and the rules type. It
 * then takes the action badge background and the row image for that state from CouponTypeEnum. The
 * price is drawn as a sized span, either a cash amount or a tenfold discount rate, followed by the
 * minimum-spend, time range, note and title texts. appendList and setDataList only change the
 * backing list, so callers must refresh the list view themselves.
 */
package net.ralrivel.wepass.function.study.fragment.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import net.ralrivel.lib.utils.DateUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.dictionary.CouponTypeEnum;
import net.ralrivel.wepass.function.commodity.Util;
import net.ralrivel.wepass.function.commodity.entity.CouponEntity;
import net.ralrivel.wepass.utils.LogUtil;

public class MyCouponListAdapter extends BaseAdapter {
    
    private Context context;
    
    /**
     * Backing list for all rows; getCount and getItem read it with no null check, so it must be
     * non-null before the list view asks for rows.
     */
    private List<CouponEntity> dataList;
    
    /**
     * Both format strings are loaded once in the constructor and filled per row with String.format
     * in getView.
     */
    private String mMoneyOffValidStr = null; // 满足
    private String mNoteDescription = null; // 使用说明
    /**
     * Holds the state of the row being bound; every getView call overwrites it, and it is only
     * read within that same call.
     */
    private int ruleResult=0;

    public MyCouponListAdapter(Context context,List<CouponEntity> dataList) {
        super();
        this.context = context;
        this.dataList = dataList;
        mMoneyOffValidStr = context.getResources().getString(R.string.money_off_valid);
        mNoteDescription = context.getResources().getString(R.string.note_description);
    }
    
    /**
     * Adds the items to the end of the list object held here, which is the one passed to the
     * constructor, creating an empty list first if none was set. The list view is not notified.
     */
    public void appendList(List<CouponEntity> list) {
        if (this.dataList == null) {
            dataList = new ArrayList<CouponEntity>();
        }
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
        final ViewHolder viewHolder;
        // A view with no tag counts as unprepared, so a fresh row is inflated and its holder
        // attached; otherwise the cached holder saves the findViewById lookups.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.coupon_list_item, null, false);
            viewHolder = new ViewHolder();
            viewHolder.bdImage = (ImageView) convertView.findViewById(R.id.coupon_bg_image);
            viewHolder.commodityCouponPriceTextView = (TextView) convertView
                    .findViewById(R.id.commodity_coupon_price_textView);
            viewHolder.moneyOffValidTextView = (TextView) convertView.findViewById(R.id.money_off_valid_textView);
            viewHolder.commodityTitle = (TextView) convertView.findViewById(R.id.commodity_title);
            viewHolder.commodityTimeRange = (TextView) convertView.findViewById(R.id.commodity_time_range);
            viewHolder.commodityCouponSummary = (TextView) convertView.findViewById(R.id.commodity_coupon_summary);
            viewHolder.commodityAction = (TextView) convertView.findViewById(R.id.commodity_action);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The checks run in priority order: a used coupon is state 3 even if expired, an unused
        // one past its end time is 4, and otherwise rules type 2 gives 2 and anything else 1. For
        // example, an unused coupon whose end time has passed shows as 4 whatever its rules type.
        CouponEntity couponEntity = getItem(position);
        // 优惠券 状态(CouponTypeEnum)
        int couponState = 2; // 1.可领取 2.可使用 3.已使用 4.已过期
        // 获取优惠券状态
        if (couponEntity.getHasUse() == 1) {
            couponState = 3;
        } else if (DateUtils.getRemoteServerTimeMillis() > getLongTime(couponEntity.getEndTime())) {
            couponState = 4;
        } else if (couponEntity.getPreferentialRulesType() == 2){
        	couponState = 2;
        }else{
        	couponState = 1;
        }
        this.ruleResult=couponState;
        
        CouponTypeEnum cte = CouponTypeEnum.parse(this.ruleResult);
        viewHolder.commodityAction.setBackgroundResource(cte.getTextViewBg());
        // States 3 and 4 show the badge and grey out three texts. Other states hide the badge and
        // set the normal colours again, since a recycled row may still carry the grey from an
        // earlier coupon.
        if (this.ruleResult == 3 || this.ruleResult == 4){//已使用，已过期
        	viewHolder.commodityAction.setVisibility(View.VISIBLE);
        	viewHolder.commodityTitle.setTextColor(context.getResources().getColor(R.color.gray_c5c5c5));
        	viewHolder.commodityTimeRange.setTextColor(context.getResources().getColor(R.color.gray_c5c5c5));
        	viewHolder.commodityCouponSummary.setTextColor(context.getResources().getColor(R.color.gray_c5c5c5));
        }else{
        	viewHolder.commodityAction.setVisibility(View.GONE);
        	viewHolder.commodityTitle.setTextColor(context.getResources().getColor(R.color.live_lesson_color));
        	viewHolder.commodityTimeRange.setTextColor(context.getResources().getColor(R.color.common_text_color_999));
        	viewHolder.commodityCouponSummary.setTextColor(context.getResources().getColor(R.color.common_text_color_999));
        }
        viewHolder.bdImage.setImageResource(cte.getBgImage1());
        viewHolder.commodityTimeRange.setText(StringUtil.getCouponTimeRange(couponEntity.getStartTime(), couponEntity.getEndTime()));
        
        // A rule result of 1 shows a cash amount. For a discount of 20 the text is ¥20: the ¥ at
        // index 0 is sized 52, and the digits at indices 1 and 2 are sized 100.
        if (couponEntity.getRuleResult() == 1) { // 减价
            String text = "¥" + couponEntity.getDiscount();
            // 设置金额大小
            SpannableString spannableString = new SpannableString(text);
            AbsoluteSizeSpan ¥SizeSpan = new AbsoluteSizeSpan((int) context.getResources().getDimension(R.dimen.text_size_52));
            AbsoluteSizeSpan numberSizeSpan = new AbsoluteSizeSpan((int) context
                    .getResources().getDimension(R.dimen.text_size_100));
            spannableString.setSpan(¥SizeSpan, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(numberSizeSpan, 1, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            viewHolder.commodityCouponPriceTextView.setText(spannableString);
        } else {
            // Any other rule result treats the discount as a rate and multiplies it by ten, so
            // 0.85 becomes 8.50, then 8.5 after stripping zeros, giving 8.5折. When the discount is
            // null the price text is not set, and the view keeps what it last showed.
            if (couponEntity.getDiscount() != null) { // 打折
                // 因为精度损失 10.00去除零后变为 1E+1
                String text = (couponEntity.getDiscount().multiply(
                        new BigDecimal(10))).stripTrailingZeros().toPlainString()
                        + "折";
                SpannableString spannableString = new SpannableString(text);
                AbsoluteSizeSpan beforeOfSumStringSizeSpan = new AbsoluteSizeSpan((int) context
                        .getResources().getDimension(R.dimen.text_size_100));
                AbsoluteSizeSpan afterOfSumStringSizeSpan = new AbsoluteSizeSpan((int) context
                        .getResources().getDimension(R.dimen.text_size_52));
                // The size-100 span covers the whole text, and the size-52 span covers only the
                // trailing 折 character.
                spannableString.setSpan(beforeOfSumStringSizeSpan, 0, text.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(afterOfSumStringSizeSpan, text.length() - 1, text.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                viewHolder.commodityCouponPriceTextView.setText(spannableString);
            }
        }
        // 金额有效范围文本
        if (couponEntity.getMinAmountLimit() != null) {
            // compareTo is used because BigDecimal equals also compares scale. This way a limit of
            // 0, 0.0 or 0.00 all count as zero and show the unlimited text.
            if (BigDecimal.ZERO.compareTo(couponEntity.getMinAmountLimit()) == 0) {
                viewHolder.moneyOffValidTextView.setText(context.getString(R.string.unlimited));
            } else {
                viewHolder.moneyOffValidTextView.setText(String.format(mMoneyOffValidStr, couponEntity.getMinAmountLimit()));
            }
        }
        // The content is logged under the content tag, then placed into the note description
        // format string.
        String board = couponEntity.getContent();
        LogUtil.i("content", "content  ==  " + board);
        viewHolder.commodityCouponSummary.setText(String.format(mNoteDescription, board));
        viewHolder.commodityTitle.setText(couponEntity.getCouponName());
        viewHolder.position = position;
        return convertView;
    }
    
    /**
     * Parses a time in yyyy-MM-dd HH:mm:ss form to milliseconds. On a ParseException it prints the
     * stack trace and returns 0 instead of throwing.
     */
    private long getLongTime(String time)  {
    	try {
			return Util.stringToLong(time, "yyyy-MM-dd HH:mm:ss");
		} catch (ParseException e) {
			e.printStackTrace();
		}
    	return 0;
    }
    
    /**
     * Caches a row's child views, found once at inflation and stored as the row's tag.
     */
    class ViewHolder {
        ImageView bdImage;
        TextView commodityCouponPriceTextView;
        TextView moneyOffValidTextView;
        TextView commodityTitle;
        TextView commodityTimeRange;
        TextView commodityCouponSummary;
        TextView commodityAction;
        RelativeLayout layout;
        int position;
    }
}
