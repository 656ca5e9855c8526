/*
 * RecyclerView adapter that lists three installment choices of 3, 6 and 12 periods for a given
 * total price. Each row shows the per-period amount, and a radio button marks the single selected
 * row. Tapping a row clears every check flag, marks that row, records its period count and redraws
 * the list. Callers read the chosen count through getRepayment.
 */
package net.ralrivel.wepass.pay;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.math.BigDecimal;

import net.ralrivel.wepass.R;

/**
 * @Title: HmListAdapter
 * @Package net.ralrivel.wepass.pay
 * @Description:  海米分期选择列表适配器
 */
public class HmListAdapter extends RecyclerView.Adapter<HmListAdapter.ViewHolder> {
    private Context mContext;
    private BigDecimal mPrice;
    private int []mData = new int[]{3, 6, 12};
    /**
     * Starts at 6 to agree with check, whose only true entry, at index 1, is the 6-period row.
     */
    private int currentRepayment = 6;
    /**
     * Parallel to mData by index; records which row's radio button shows as checked.
     */
    private Boolean[] check = new Boolean[]{false,true,false};

    public HmListAdapter(Context context, BigDecimal price){
        this.mContext = context;
        this.mPrice = price;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.hm_list_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
       final int repayment = mData[position];
       holder.position = position;
        // Rounds to two decimals half-up, e.g. a price of 100 over 3 periods gives 33.33. The
        // divisor is never zero because mData holds only 3, 6 and 12.
        BigDecimal everyRepaymentPrice = mPrice.divide(new BigDecimal(repayment), 2, BigDecimal.ROUND_HALF_UP);
        holder.price.setText("¥ " + everyRepaymentPrice + " " + "×" + " " + repayment + "期");
        // Clicks are handled by repaymentLayout instead, so the button only reflects the check
        // array.
        holder.priceRb.setClickable(false);
        holder.priceRb.setChecked(check[position]);
        holder.repaymentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentRepayment = repayment;
                doSelected();
                check[position] = true;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.length;
    }

    private void doSelected() {
        for (int i = 0; i < check.length; i++){
            check[i] = false;
        }
        notifyDataSetChanged();
    }

    public int getRepayment(){
        return currentRepayment;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        RadioButton priceRb;
        TextView price;
        LinearLayout repaymentLayout;
        int position;

        public ViewHolder(View itemView) {
            super(itemView);
            priceRb = (RadioButton)itemView.findViewById(R.id.price_rb);
            price = (TextView)itemView.findViewById(R.id.price);
            repaymentLayout = (LinearLayout)itemView.findViewById(R.id.repayment_layout);

        }
    }
}
