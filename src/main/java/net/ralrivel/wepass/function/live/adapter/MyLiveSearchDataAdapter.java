/*
 * Binds live-lesson search results to list rows and opens the lesson detail screen when an
 * unfinished row is tapped. getView inflates or reuses a row, caches its child views in a
 * ViewHolder stored as the row's tag, and records the bound position there. onClick reads that tag
 * back to find the LiveEntity and starts LiveLessonDetailActivity with it. A playback flag fixed
 * at construction switches every row between showing segment and viewer counts and showing the
 * time range. The list can be replaced or extended, but the adapter never notifies its view
 * itself, so callers must call notifyDataSetChanged afterwards.
 */
package net.ralrivel.wepass.function.live.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.dictionary.LiveStateEnum;
import net.ralrivel.wepass.function.live.activity.LiveLessonDetailActivity;
import net.ralrivel.wepass.function.live.entity.LiveEntity;

public class MyLiveSearchDataAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private List<LiveEntity> dataList;
    private boolean isPlayback = false;
    private Date now;

    /**
     * Builds an adapter in non-playback mode; the two format strings are read here once rather
     * than on every row.
     */
    public MyLiveSearchDataAdapter(Context context, List<LiveEntity> dataList) {
        this.context = context;
        this.dataList = dataList;
        now = new Date();

        initStr();
    }

    /**
     * Same as the two-argument constructor, but lets the caller choose playback mode, which
     * getView checks for every row.
     */
    public MyLiveSearchDataAdapter(Context context, List<LiveEntity> dataList,boolean isPlayback) {
        this.context = context;
        this.dataList = dataList;
        now = new Date();
        this.isPlayback = isPlayback;
        initStr();
    }

    /**
     * Format patterns for the playback counts, filled by initStr before any row is bound; each
     * takes one argument, from getNum and getUserNum respectively.
     */
    private String segmentCountFormat = null;
    private String personCountFormat = null;

    private void initStr() {
        segmentCountFormat = context.getResources().getString(R.string.there_are_segment);
        personCountFormat = context.getResources().getString(R.string.watch_person_count);
    }


    /**
     * Adds rows at the end and creates the backing list if it was null; the view is not told, so
     * the caller has to call notifyDataSetChanged for the new rows to appear.
     */
    public void appendList(List<LiveEntity> newList) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        dataList.addAll(newList);
    }


    /**
     * Swaps the backing list by reference, with no copy and no notification.
     */
    public void setDataList(List<LiveEntity> newList) {
        this.dataList = newList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public LiveEntity getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder = null;
        // A recycled view is reused only when it carries a ViewHolder tag; otherwise a fresh row
        // is inflated and its children are looked up once.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            LayoutInflater factory = LayoutInflater.from(context);
            view = factory.inflate(R.layout.activity_my_live_search_result, null);

            holder.layout = (RelativeLayout) view.findViewById(R.id.live_search_result_layout);
            holder.imageView = (ImageView) view.findViewById(R.id.live_item_img);
            holder.gifView = (ImageView) view.findViewById(R.id.live_in_GifView);
            holder.liveName = (TextView) view.findViewById(R.id.live_name);
            holder.liveTime = (TextView) view.findViewById(R.id.live_time);


            holder.liveTypeIcon = (ImageView) view.findViewById(R.id.live_type_icon);

            holder.livePlaybackLayout = (LinearLayout) view.findViewById(R.id.live_playback_layout);
            holder.liveCount = (TextView) view.findViewById(R.id.live_count_text_view);
            holder.liveWatchCount = (TextView) view.findViewById(R.id.live_watch_count_text_view);

            holder.liveOverdueMask = (RelativeLayout) view.findViewById(R.id.live_overdue_mask);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        LiveEntity data = getItem(position);
        // Entries whose open flag is 1 get a coloured HTML label in front of the name; any other
        // value shows the plain name.
        if(1 == data.getOpen() ){
            holder.liveName.setText(Html.fromHtml("<font color='#ffa21c'>[公开课]</font>"+data.getLiveName()));
        }  else {
            holder.liveName.setText(data.getLiveName());
        }
        // Stored so onClick can map the tapped row back to its entity, since one holder serves
        // different positions as rows are recycled.
        holder.position = position;
        // With a non-empty image URL, Picasso loads it scaled to 372 by 216, with the default
        // lesson icon as placeholder and error image.
        if (data.getImgUrl() != null && data.getImgUrl().length() > 0) {

            Picasso.with(WepassApplication.getContext())
                    .load(data.getImgUrl())
                    .resize(372,216)
                    .placeholder(R.mipmap.lesson_list_icon)
                    .error(R.mipmap.lesson_list_icon)
                    .into(holder.imageView);         } else {
            // Cancelling matters for recycled rows: a load still pending from an earlier entity
            // would otherwise finish later and replace the default icon.
            Picasso.with(WepassApplication.getContext()).cancelRequest(holder.imageView);
            holder.imageView.setImageResource(R.mipmap.lesson_list_icon);
        }
        // Finished lessons hide the state badge; any other state shows the badge image that its
        // LiveStateEnum supplies.
        if (data.getLiveState() == LiveStateEnum.Finished) {
            holder.gifView.setVisibility(View.GONE);
        } else {
            holder.gifView.setVisibility(View.VISIBLE);
            holder.gifView.setImageResource(data.getLiveState().getImageResId2());
        }

        // Playback rows show the type icon and the segment and viewer counts and hide the time;
        // other rows hide those and show the time range instead.
        if (isPlayback) {
            holder.liveTypeIcon.setVisibility(View.VISIBLE);
            holder.livePlaybackLayout.setVisibility(View.VISIBLE);
            holder.liveCount.setText(String.format(segmentCountFormat, data.getNum()));
            holder.liveWatchCount.setText(String.format(personCountFormat, data.getUserNum()));
            holder.liveTime.setVisibility(View.GONE);

        } else {
            holder.liveTypeIcon.setVisibility(View.GONE);
            holder.livePlaybackLayout.setVisibility(View.GONE);
            holder.liveTime.setVisibility(View.VISIBLE);
            holder.liveTime.setText(data.getLiveTimeRange());
        }

        // Rows with isFinish 1 get the overdue mask and a grey name and lose their click listener,
        // so they cannot open the detail screen; the else branch restores both because a recycled
        // row may have shown a finished entry before.
        if (data.getIsFinish() == 1) {
            //截止
            holder.liveOverdueMask.setVisibility(View.VISIBLE);
            holder.liveName.setTextColor(context.getResources().getColor(R.color.common_text_color_999));
            view.setOnClickListener(null);

        } else {
            holder.liveOverdueMask.setVisibility(View.GONE);
            holder.liveName.setTextColor(context.getResources().getColor(R.color.common_text_color_black_middle));
            view.setOnClickListener(MyLiveSearchDataAdapter.this);

        }
        return view;
    }

    /**
     * Caches a row's child views so getView avoids repeated findViewById calls; position is
     * rewritten on every bind.
     */
    class ViewHolder {
        RelativeLayout layout;
        ImageView imageView;
        ImageView gifView;
        TextView liveName;
        TextView liveTime;
        ImageView liveTypeIcon;
        LinearLayout livePlaybackLayout;
        TextView liveCount;
        TextView liveWatchCount;
        RelativeLayout liveOverdueMask;
        int position;
    }

    @Override
    public void onClick(View v) {
        // The tag is the ViewHolder set in getView, and its position is the one most recently
        // bound to this row.
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        int position = viewHolder.position;
        LiveEntity data = getItem(position);
        Intent intent = null;
        intent = new Intent(context, LiveLessonDetailActivity.class);
        // The whole entity is handed to the detail screen under the key liveEntity.
        intent.putExtra("liveEntity", data);
        context.startActivity(intent);
    }
}
