/*
 * Binds sign-in discount rules to coupon cards in a RecyclerView. Each card shows the rule's
 * parameter through the format_day string, a discount whose form depends on ruleResult, and a gray
 * or blue background chosen by hasGet. Both format strings are read once in the constructor, and
 * each ViewHolder looks up the card's views when it is created.
 */
package net.ralrivel.wepass.function.study.fragment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.List;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.function.study.fragment.entity.PreferentialEvenFindAllEntity;

/**
 * 签到
 */
public class SignRecyclerViewAdapter extends RecyclerView.Adapter<SignRecyclerViewAdapter.ViewHolder> implements View.OnClickListener {

    private List<PreferentialEvenFindAllEntity> dataList;
    private Context mContext;
    private String formatDay;
    private String formatDiscount;
    public SignRecyclerViewAdapter(Context context, List<PreferentialEvenFindAllEntity> listDatas){
        this.mContext = context;
        this.dataList = listDatas;
        formatDay = context.getResources().getString(R.string.format_day);
        formatDiscount = context.getResources().getString(R.string.format_discount);
    }


    @Override
    public SignRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = View.inflate(viewGroup.getContext(), R.layout.sing_discount_list_adapter, null);
        SignRecyclerViewAdapter.ViewHolder holder = new SignRecyclerViewAdapter.ViewHolder(itemView);
        itemView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(SignRecyclerViewAdapter.ViewHolder viewHolder, int i) {
        PreferentialEvenFindAllEntity entity = dataList.get(i);
        // The parameter is inserted into format_day with String.format.
        viewHolder.parameter.setText(String.format(formatDay,entity.getParameter()));
        // When ruleResult is 1, the symbol is shown with the raw discount. When it is 2, the
        // symbol is hidden and the discount is multiplied by ten, stripped of trailing zeros and
        // put into format_discount, so 0.85 becomes 8.50 and then 8.5. Any other ruleResult leaves
        // both views as they were.
        if(entity.getRuleResult() == 1){
            viewHolder.symbol.setVisibility(View.VISIBLE);
            viewHolder.discount.setText("" + entity.getDiscount());
        } else if(entity.getRuleResult() == 2){
            viewHolder.symbol.setVisibility(View.GONE);
            viewHolder.discount.setText(String.format(formatDiscount,entity.getDiscount().multiply(BigDecimal.TEN).stripTrailingZeros().toPlainString()));
        }
        // A hasGet of 0 selects the gray coupon background; any other value selects the blue one.
        if(entity.getHasGet()==0) {
            // 灰色背景
            viewHolder.couponBgRl.setBackgroundResource(R.mipmap.coupon_bg_gray);
        } else {
            // 蓝色背景
            viewHolder.couponBgRl.setBackgroundResource(R.mipmap.coupon_bg_blue);
        }
        // The item's adapter position is stored as the item view's tag.
        viewHolder.itemView.setTag(i);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Looks up the four card views once per created holder, so binding only sets values.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public ViewHolder(View view)
        {
            super(view);
            parameter = (TextView) view.findViewById(R.id.parameter_tv);
            discount = (TextView) view.findViewById(R.id.discount_tv);
            symbol = (TextView) view.findViewById(R.id.symbol_tv);
            couponBgRl = (RelativeLayout) view.findViewById(R.id.coupon_bg_rl);

        }
        TextView parameter;
        TextView discount;
        TextView symbol;
        RelativeLayout couponBgRl;
    }
    @Override
    public void onClick(View v) {
    }
}
