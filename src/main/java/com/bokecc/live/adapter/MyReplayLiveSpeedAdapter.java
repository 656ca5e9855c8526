/*
 * Backs a RecyclerView list of playback speeds in which one row at a time shows a dot marking the
 * current choice. The constructor builds a SpeedEntity per array index and checks the first.
 * Binding shows the checked flag and tags each row view with its position. A click moves the check
 * to the tapped row, redraws the list and reports the position and multiplier to the registered
 * listener.
 */
package com.bokecc.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bokecc.live.R;
import com.bokecc.live.pojo.SpeedEntity;

import java.util.ArrayList;
import java.util.List;

public class MyReplayLiveSpeedAdapter extends RecyclerView.Adapter<MyReplayLiveSpeedAdapter.ViewHolder> implements View.OnClickListener {
    /**
     * Parallel to speed by index, and its length sets the row count.
     */
    private String[] speedstr = {"", "", "", ""};
    private float[] speed = {1f, 1.25f, 1.5f, 2f};

    private List<SpeedEntity> speedEntities;
    private Context mContext;

    private OnItemClickListener mOnItemClickListener = null;

    public interface OnItemClickListener {
        public void onItemClick(View view, int position, float speed);
    }

    /**
     * Only the first entry, with multiplier 1f, starts checked.
     */
    public MyReplayLiveSpeedAdapter(Context context) {
        speedEntities = new ArrayList<>();
        this.mContext = context;
        for (int i = 0; i < speedstr.length; i++) {
            SpeedEntity speedEntity = new SpeedEntity();
            speedEntity.setSpeedstr(speedstr[i]);
            speedEntity.setSpeedf(speed[i]);
            if (i == 0) {
                speedEntity.setChecked(true);
            }
            speedEntities.add(speedEntity);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.speed_item, null);
        ViewHolder viewHolder = new ViewHolder(view);
        // Every row shares this adapter as its click handler and is told apart by the tag set in
        // binding.
        view.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SpeedEntity speedEntity = speedEntities.get(position);
        holder.speedTv.setText(speedstr[position]);
        if (speedEntity.getChecked()) {
            holder.dotView.setVisibility(View.VISIBLE);
        } else {
            holder.dotView.setVisibility(View.GONE);
        }
        // onClick reads this position back to pick both the entity and the speed.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return speedstr.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView speedTv;
        View dotView;

        public ViewHolder(View view) {
            super(view);
            speedTv = (TextView) view.findViewById(R.id.speed_tv);
            dotView = view.findViewById(R.id.dot_view);

        }
    }

    @Override
    public void onClick(View view) {
        // Without a listener, taps change neither the selection nor the display.
        if (mOnItemClickListener != null) {
            doSelected();
            speedEntities.get((int) view.getTag()).setChecked(true);
            notifyDataSetChanged();
            // For example, tapping the third row gives tag 2 and reports speed[2], that is 1.5f.
            mOnItemClickListener.onItemClick(view, (Integer) view.getTag(), speed[(Integer) view.getTag()]);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    private void doSelected() {
        for (SpeedEntity speedEntity : speedEntities) {
            speedEntity.setChecked(false);
        }
    }
}
