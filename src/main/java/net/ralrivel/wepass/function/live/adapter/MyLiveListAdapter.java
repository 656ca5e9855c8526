/*
 * Binds the user's own live lessons into list rows and opens the lesson detail on tap. getView
 * reuses rows through a ViewHolder tag, then sets the visibility of the date group, sign-up count,
 * start time and live animation from the item and the optional LiveAdapterConfig. onClick reads
 * back the position written into the holder on each bind, using the row's tag. Finished lessons
 * are masked, their names greyed, and their rows made unclickable.
 */
package net.ralrivel.wepass.function.live.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.List;

import net.ralrivel.lib.utils.DateUtils;
import net.ralrivel.lib.utils.ScreenUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.dictionary.LiveStateEnum;
import net.ralrivel.wepass.function.lesson.entity.LiveAdapterConfig;
import net.ralrivel.wepass.function.live.activity.LiveLessonDetailActivity;
import net.ralrivel.wepass.function.live.entity.LiveEntity;

/**
 * @desc 直播课适配器
 */
public class MyLiveListAdapter extends BaseAdapter  implements View.OnClickListener{
    /**
     * Holds one row's child views. position is updated on every bind, so the click listener shared
     * by all rows finds the item currently shown.
     */
    class ViewHolder {
        TextView liveName;
        TextView liveTime;
        TextView numberOfSignUpTextView;
        TextView liveDateGroupTextView;
        ImageView liveCover;
        ImageView liveInGif;
        RelativeLayout liveOverdueMask;
        int position;
        LinearLayout liveTimeLayout;//直播时间布局
        LinearLayout signUpLayout;//报名人数布局
    }

    /**
     * 直播课列表
     */
    private List<LiveEntity> liveCourseList;

    /**
     * 上下文
     */
    private Context context;

    /**
     * Filled with the lesson name, finished count and total count when sub-course numbers are
     * enabled.
     */
    private String liveNameFormat = null;

    /**
     * May be null, and each check below treats a null config differently: a null config hides the
     * date group but shows the sign-up count.
     */
    private LiveAdapterConfig showConfig = null;

    /**
     * Caller tag that selects the analytics event in onClick. It is dereferenced with equals, so
     * it must not be null.
     */
    private String from;

    public MyLiveListAdapter(Context context, List<LiveEntity> liveCourseList,LiveAdapterConfig liveAdapterConfig,String from) {
        this.context = context;
        this.liveCourseList = liveCourseList;
        this.showConfig = liveAdapterConfig;
        this.from = from;
        liveNameFormat = context.getString(R.string.live_name_format);
    }

    /**
     * Replaces the backing list without notifying the list view; the caller has to call
     * notifyDataSetChanged for the change to appear.
     */
    public void setLiveCourseList(List<LiveEntity> liveCourseList) {
        this.liveCourseList = liveCourseList;
    }

    @Override
    public int getCount() {
        return this.liveCourseList.size();
    }

    @Override
    public LiveEntity getItem(int position) {
        return this.liveCourseList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A view without a holder tag cannot be reused, so a fresh row is inflated.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.my_live_list_adapter_item, null);
            holder.liveCover = (ImageView) convertView.findViewById(R.id.live_lesson_cover_ImageView);
            holder.liveInGif = (ImageView) convertView.findViewById(R.id.live_in_GifView);
            holder.numberOfSignUpTextView = (TextView) convertView.findViewById(R.id.number_of_sign_up_TextView);
            holder.liveTime = (TextView) convertView.findViewById(R.id.live_time_TextView);
            holder.liveName = (TextView) convertView.findViewById(R.id.live_lesson_name_TextView);
            holder.liveDateGroupTextView = (TextView) convertView.findViewById(R.id.live_date_group_textView);
            holder.liveTimeLayout=(LinearLayout) convertView.findViewById(R.id.live_time_Layout);
            holder.signUpLayout = (LinearLayout) convertView.findViewById(R.id.sign_up_Layout);
            holder.liveOverdueMask = (RelativeLayout) convertView.findViewById(R.id.live_overdue_mask);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LiveEntity course = getItem(position);
        String liveName = course.getLiveName();
        // Without a config, or with the option off, the plain lesson name is used.
        if(null!=showConfig&&showConfig.isShowSubCourseNum()) {
            liveName = String.format(liveNameFormat,
                    course.getLiveName(),
                    course.getFinishNum(),
                    course.getNum());
        }

        if (1 == course.getOpen()) {
            holder.liveName.setText(Html.fromHtml("<font color='#ffa21c'>[公开课]</font>" + liveName));
        } else {
            holder.liveName.setText(liveName);
        }
        // The count is always written, even when it is zero; whether it is seen depends only on
        // the layout check below.
        holder.numberOfSignUpTextView.setText(String.format("%1$s人报名", course.getUserNum()));

        if (null!=showConfig&&showConfig.isShowDateGroup() && StringUtil.isNotEmpty(course.getLiveDateLabel())) {
            holder.liveDateGroupTextView.setVisibility(View.VISIBLE);
            holder.liveDateGroupTextView.setText(course.getLiveDateLabel());
        } else {
            holder.liveDateGroupTextView.setVisibility(View.GONE);
        }
        // 按配置显示或隐藏报名人数
        if (null!=showConfig && !showConfig.isShowSignCount()) {
            holder.signUpLayout.setVisibility(View.GONE);
        } else {
            holder.signUpLayout.setVisibility(View.VISIBLE);
        }

        // 我的直播过期直播不显示开始时间
        if (course.getStartTime() != null && course.getEndTime() != null && (course.getEndTime()).compareTo(new Date()) >= 0) {
            // Shown only when both times exist and the end is at or after the device clock's
            // current time; otherwise the whole time layout is hidden.
            holder.liveTimeLayout.setVisibility(View.VISIBLE);
            holder.liveTime.setText(DateUtils.date2String(DateUtils.HOURS_MINUTE, course.getStartTime()));
        } else {
            holder.liveTimeLayout.setVisibility(View.GONE);
        }

        int resId = R.mipmap.default_image_bg;
        // The cover is resized to the screen width by 360 pixels and centre-cropped.
        int w= ScreenUtils.getScreenWidth(context);

        if (StringUtil.isNotEmpty(course.getImgUrl())) {
            Picasso.with(WepassApplication.getContext())
                    .load(course.getImgUrl())
                    .placeholder(resId)
                    .resize(w, 360)
                    .centerCrop()
                    .error(resId)
                    .into(holder.liveCover);
        } else {
            // An empty URL loads the default resource directly, so a recycled row's old cover is
            // replaced.
            Picasso.with(WepassApplication.getContext())
                    .load(resId)
                    .into(holder.liveCover);
        }



        if (course.getLiveState() == LiveStateEnum.Living) {//正在直播
            // The indicator's background must be an AnimationDrawable for this cast to hold. It is
            // started every time a live row is bound.
            AnimationDrawable animationDrawable = (AnimationDrawable) holder.liveInGif.getBackground();
            holder.liveInGif.setVisibility(View.VISIBLE);
            animationDrawable.start();
        } else {
            holder.liveInGif.setVisibility(View.GONE);
        }

        holder.position = position;

        // 课程过期处理
        if (course.getIsFinish() == 1) {
            // The else branch restores colour, mask and click because the row may have been
            // recycled from a finished one.
            holder.liveOverdueMask.setVisibility(View.VISIBLE);
            holder.liveName.setTextColor(context.getResources().getColor(R.color.common_text_color_999));
            convertView.setOnClickListener(null);
        } else {
            holder.liveOverdueMask.setVisibility(View.GONE);
            holder.liveName.setTextColor(context.getResources().getColor(R.color.common_text_color_black_middle));
            convertView.setOnClickListener(this);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Only the analytics event depends on from. Every tap opens the detail screen with the
        // entity as an extra, including when from matches neither string.
        if(from.equals("mylivelistactivity")){
            MobclickAgent.onEvent(context,"my_live_page");
        }else if(from.equals("livelessonlistfragment")){
            MobclickAgent.onEvent(context,"live_list_page");
        }

        // The row's tag is the ViewHolder set in getView.
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        LiveEntity LiveEntity = getItem(viewHolder.position);
        Intent intent = new Intent(context, LiveLessonDetailActivity.class);
        intent.putExtra("liveEntity", LiveEntity);
        context.startActivity(intent);
    }
}
