/*
 * Adapter for the home column bar, whose items come from the home_columns string array. Each item
 * is a TextView built in code; the item at mSelectedPosition gets the main color and the rest get
 * black_666666. A click stores the new position, rebinds all items so the old highlight clears,
 * and then notifies the listener if one is set.
 */
package net.ralrivel.wepass.function.main.fragment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.ralrivel.wepass.R;

/**
 * 首页栏目条：首页、直播、网课、题库、考试，位置与首页ViewPager的页一一对应
 */
public class ColumnRecyclerViewAdapter extends RecyclerView.Adapter<ColumnRecyclerViewAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private Context mContext;
    private String[] mColumns;
    /**
     * Starts at 0, so the first column is highlighted before any click.
     */
    private int mSelectedPosition;
    private OnItemClickListener mOnItemClickListener;

    public ColumnRecyclerViewAdapter(Context context) {
        mContext = context;
        mColumns = context.getResources().getStringArray(R.array.home_columns);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(mContext);
        // The length_30 dimension in pixels, truncated to int, pads both sides; width wraps the
        // text and height matches the parent.
        int padding = (int) mContext.getResources().getDimension(R.dimen.length_30);
        textView.setPadding(padding, 0, padding, 0);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new ViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.textView.setText(mColumns[position]);
        holder.textView.setTextColor(mContext.getResources().getColor(
                position == mSelectedPosition ? R.color.main_color : R.color.black_666666));
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read from the holder at click time rather than captured at bind time, so it
                // matches the item's current place in the adapter.
                int position = holder.getAdapterPosition();
                mSelectedPosition = position;
                // Rebinding every item is how the previously selected column loses its highlight
                // color.
                notifyDataSetChanged();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mColumns.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        ViewHolder(TextView itemView) {
            super(itemView);
            textView = itemView;
        }
    }
}
