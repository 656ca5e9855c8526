/*
 * Shows the user's live rooms as list rows and, on tap, either opens a replay page or joins the
 * live room. getView reuses rows through a ViewHolder tag, writes the position into it, and fills
 * the name, time range, state icon and cover from a Room. onClick reads that position back and
 * stores the tapped room in currentRoom. It then branches on the room's provider type and room id.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.List;

import net.ralrivel.lib.utils.ScreenUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.dictionary.BooleanEnum;
import net.ralrivel.wepass.dictionary.ProvideTypeEnum;
import net.ralrivel.wepass.function.lesson.entity.Room;
import net.ralrivel.wepass.function.live.activity.WebViewActivity;
import net.ralrivel.wepass.utils.InitCCLoginListenerUtil;

/**
 * @desc 我的直播间适配器
 */
public class MyLiveRoomAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * 房间列表
     */
    private List<Room> dataList;

    /**
     * 上下文
     */
    private Context context;

    /**
     * 屏幕宽度
     */
    private int screenWidth = 0;

    /**
     * 选中的房间
     */
    private Room currentRoom;


    private String liveNameFormat = null;

    public MyLiveRoomAdapter(Context context, List<Room> dataList) {
        this.context = context;
        this.dataList = dataList;
        liveNameFormat = context.getString(R.string.live_name_format);
        screenWidth = ScreenUtils.getScreenWidth(context);
    }


    /**
     * Replaces the backing list without notifying the list view; the caller has to call
     * notifyDataSetChanged afterwards.
     */
    public void setDataList(List<Room> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {

        return dataList.size();
    }

    @Override
    public Room getItem(int i) {

        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;

        // A row is reused only when it carries a holder tag; otherwise a new one is inflated.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_my_live_room, null, false);
            holder = new ViewHolder();
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.live_search_result_layout);
            holder.imageView = (ImageView) convertView.findViewById(R.id.live_item_img);
            holder.liveStateImage = (ImageView) convertView.findViewById(R.id.live_state_image);
            holder.liveName = (TextView) convertView.findViewById(R.id.live_name);
            holder.liveTime = (TextView) convertView.findViewById(R.id.live_time);
            convertView.setTag(holder);
        }
        // Set before binding so that a tap on a recycled row maps to this item.
        holder.position = position;

        // 绑定数据到控件
        Room room = getItem(position);
        // Compares open with the numeric value of BooleanEnum.True to decide whether to add the
        // coloured HTML label.
        if (BooleanEnum.True.getValue() == room.getOpen()) {
            holder.liveName.setText(Html.fromHtml("<font color='#ffa21c'>[公开课]</font>" + room.getLiveName()));
        } else {
            holder.liveName.setText(room.getLiveName());
        }
        holder.liveTime.setText(room.getLiveTimeRange());
        // getLiveState must return a value, since its image resource id is read directly.
        holder.liveStateImage.setImageResource(room.getLiveState().getImageResId());
        // 封面图
        String imgUrl = room.getImgUrl();
        if (StringUtil.isNotEmpty(imgUrl)) {
            // A non-empty URL loads at a fixed 372 by 216 pixels, centre-cropped, with the default
            // image as both placeholder and error image.
            Picasso.with(WepassApplication.getContext())
                    .load(imgUrl)
                    .placeholder(R.mipmap.default_course_question)
                    .resize(372, 216)
                    .centerCrop()
                    .error(R.mipmap.default_course_question)
                    .into(holder.imageView);
        } else {
            // An empty URL loads the default image, so a recycled row doesn't keep its old cover.
            Picasso.with(context)
                    .load(R.mipmap.default_course_question)
                    .into(holder.imageView);
        }
        // Every row is clickable; the branches in onClick decide what a tap does.
        convertView.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {

        ViewHolder holder = (ViewHolder) v.getTag();
        currentRoom = getItem(holder.position);

        // 提供方类型为直播课时，进入回播页面
        if (ProvideTypeEnum.LiveClass.getValue() == currentRoom.getProviderType()) {
            // Live-class providers open the replay URL in a web view, titled with the lesson name,
            // and return before the room id check.
            String replayUrl = currentRoom.getReplayUrl();
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("replayUrl", replayUrl);
            intent.putExtra("title", currentRoom.getLiveName());
            context.startActivity(intent);
            return;
        }
        if (StringUtil.isEmpty(currentRoom.getLiveRoomId())) {
            // Without a live room id, only a short toast is shown and nothing opens.
            Toast.makeText(context, R.string.no_way_lead_to_live_room, Toast.LENGTH_SHORT).show();
            return;
        }
        // 跳入直播间
        currentRoom.setId(currentRoom.getLiveRoomId());
        // The live room id was copied into id just above, so the login helper receives it there.
        // The list item itself is changed.
        InitCCLoginListenerUtil.initCCListener(context, currentRoom);
    }

    /**
     * 持有控件
     */
    class ViewHolder {
        RelativeLayout layout;

        ImageView imageView;

        TextView liveName;

        TextView liveTime;

        ImageView liveStateImage;

        /**
         * Rewritten on each bind and read back by onClick through the row's tag.
         */
        int position;
    }

}
