/*
 * Binds a list of LiveEntity items into rows of the live lesson list and handles taps on a row or
 * on its enter button. getView reuses row views through a ViewHolder stored as the view tag. It
 * fills the teacher, name, sign-up count, date label, time text and cover from one item, then
 * records the item's position in the holder. The same holder is also set as the enter button's
 * tag, so onClick can read the position back from either view. The caller's from string decides
 * both which name field is shown and where a tap leads.
 */
package net.ralrivel.wepass.function.live.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import net.ralrivel.lib.utils.DateUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.dictionary.ProductTypeEnum;
import net.ralrivel.wepass.function.commodity.Util;
import net.ralrivel.wepass.function.commodity.activity.CommodityRecommendActivity;
import net.ralrivel.wepass.function.commodity.dto.CommRecommendDto;
import net.ralrivel.wepass.function.lesson.entity.LiveAdapterConfig;
import net.ralrivel.wepass.function.lesson.entity.Room;
import net.ralrivel.wepass.function.live.activity.LiveLessonDetailActivity;
import net.ralrivel.wepass.function.live.entity.LiveEntity;
import net.ralrivel.wepass.function.main.widget.FlexibleRoundedBitmapDisplayer;
import net.ralrivel.wepass.utils.InitCCLoginListenerUtil;

/**
 * @desc 直播课适配器
 */
public class LiveLessonListAdapter extends BaseAdapter  implements View.OnClickListener{
    /**
     * Caches a row's child views so findViewById runs only when a row is first inflated. position
     * is rewritten on every bind, so a click on a recycled row resolves to the item it currently
     * shows.
     */
    class ViewHolder {
        TextView liveName;
        TextView liveTime;
        TextView numberOfSignUpTextView;
        TextView liveDateGroupTextView;
        TextView intoLiveTv;
        ImageView liveCover;
        TextView teacherNameTv;
        RelativeLayout liveOverdueMask;
        int position;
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
     * Image loading settings, built once in the constructor and shared by every row.
     */
    private DisplayImageOptions options;
    private String liveNameFormat = null;
    private LiveAdapterConfig showConfig = null;
    /**
     * Caller tag compared against fixed strings in getView and onClick. It is dereferenced with
     * equals, so it must not be null.
     */
    private String from;
    /**
     * Format string that takes the teacher name as its one argument, read once from resources.
     */
    private String lectureTeacher;

    public LiveLessonListAdapter(Context context, List<LiveEntity> liveCourseList, LiveAdapterConfig liveAdapterConfig, String from) {
        this.context = context;
        this.liveCourseList = liveCourseList;
        this.showConfig = liveAdapterConfig;
        this.from = from;
        lectureTeacher = context.getResources().getString(R.string.lecture_teacher_lesson);

        // The same error image covers loading, an empty URL and a failed load, so a recycled cover
        // never keeps the previous row's picture. RGB_565 uses two bytes per pixel instead of the
        // four used by ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.commodity_error_img)
                .showImageForEmptyUri(R.mipmap.commodity_error_img)
                .showImageOnFail(R.mipmap.commodity_error_img)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FlexibleRoundedBitmapDisplayer((int) context.getResources().getDimension(R.dimen.length_30), 6))
                .build();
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
        // The list must be non-null from construction on, since its size is read directly.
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
        // A view without a holder tag cannot be reused, so it is treated like a missing view and a
        // fresh row is inflated.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.fragment_live_lesson_list_item, null);
            holder.liveCover = (ImageView) convertView.findViewById(R.id.live_lesson_cover_ImageView);
            holder.numberOfSignUpTextView = (TextView) convertView.findViewById(R.id.number_of_sign_up_TextView);
            holder.liveTime = (TextView) convertView.findViewById(R.id.live_time_TextView);
            holder.liveName = (TextView) convertView.findViewById(R.id.live_lesson_name_TextView);
            holder.teacherNameTv = (TextView) convertView.findViewById(R.id.teacher_name_tv);
            holder.liveDateGroupTextView = (TextView) convertView.findViewById(R.id.live_date_group_textView);
            holder.intoLiveTv = (TextView) convertView.findViewById(R.id.into_live_tv);
            holder.liveOverdueMask = (RelativeLayout) convertView.findViewById(R.id.live_overdue_mask);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LiveEntity course = getItem(position);

        // The literal text null is treated the same as an empty name. INVISIBLE rather than GONE
        // keeps the space the label occupies.
        if (StringUtil.isNotEmpty(course.getTeacherName()) && !course.getTeacherName().equals("null")) {
            holder.teacherNameTv.setVisibility(View.VISIBLE);
            holder.teacherNameTv.setText(String.format(lectureTeacher, course.getTeacherName()));
        } else
        {
            holder.teacherNameTv.setVisibility(View.INVISIBLE);
        }

        String liveName = "";
        //从mylivesearchactiviy过来的是liveName
        if (from.equals("mylivesearchactiviy")) {
            liveName = course.getLiveName();
        } else {
            liveName = course.getTimeRideName();
        }

        // An open value of 1 prefixes the name with a coloured HTML label; any other value shows
        // the plain name.
        if (1 == course.getOpen()) {
            holder.liveName.setText(Html.fromHtml("<font color='#ffa21c'>[公开课]</font>" + liveName));
        } else {
            holder.liveName.setText(liveName);
        }
        // A zero count hides the sign-up text instead of showing a count of zero.
        if (course.getUserNum() == 0) {
            holder.numberOfSignUpTextView.setVisibility(View.INVISIBLE);
        } else {
            holder.numberOfSignUpTextView.setVisibility(View.VISIBLE);
            holder.numberOfSignUpTextView.setText(String.format("%1$s人报名", course.getUserNum()));
        }

        // The date group header appears only when a config is present, the config enables date
        // grouping, and the item has a label.
        if (null != showConfig && showConfig.isShowDateGroup() && StringUtil.isNotEmpty(course.getLiveDateLabel())) {
            holder.liveDateGroupTextView.setVisibility(View.VISIBLE);
            holder.liveDateGroupTextView.setText(course.getLiveDateLabel());
        } else {
            holder.liveDateGroupTextView.setVisibility(View.GONE);
        }

        if (course.getStartTime() != null && course.getEndTime() != null) {
            // Compares the server-adjusted current time, not the device clock, against start and
            // end. Both bounds are strict, so the exact start or end millisecond falls through to
            // the later branches.
            if ((DateUtils.getRemoteServerTimeMillis() > Util.dateToLong(course.getStartTime()) &&  //当前时间大于开始时间
                    DateUtils.getRemoteServerTimeMillis()  < Util.dateToLong(course.getEndTime()))) { //当前时间小于结束时间
                holder.liveTime.setText("正在直播");
            }
            else if(( Util.dateToLong(course.getStartTime()) - DateUtils.getRemoteServerTimeMillis()) / (86400 * 1000) < 1
                    && DateUtils.getDays(DateUtils.getStringDateShort(), DateUtils.formatDate(course.getEndTime(), DateUtils.DEFAULT_DATE_FORMAT)) <= 0
                    ) {
                //距离开始时间24小时内、结束时间在今天内
                holder.liveTime.setText("直播时间" + " | " + DateUtils.date2String(DateUtils.HOURS_MINUTE, course.getStartTime()) + "-" +
                        DateUtils.date2String(DateUtils.HOURS_MINUTE, course.getEndTime()));
            }
            else {
                // The earlier branch divides the gap to the start, in milliseconds, by 86,400,000
                // using long integer division. A start 10 hours ahead gives 0 and gets the
                // hours-only range, as long as the end-date test also passes. A start 30 hours
                // ahead gives 1 and lands here, showing the month and day plus the start time. A
                // start already past gives 0 or less in that test.
                holder.liveTime.setText("直播时间" + " | " + DateUtils.formatDate(course.getStartTime(), DateUtils.CHINESE_MM_DD) + " " +
                        DateUtils.date2String(DateUtils.HOURS_MINUTE, course.getStartTime()));
            }
        } else {
            // Clears the text so a recycled row does not keep another item's time.
            holder.liveTime.setText("");
        }

        //是否购买
        if (course.getHasBuy() == 0) {
            // The enter button is shown only when hasBuy is non-zero.
            holder.intoLiveTv.setVisibility(View.GONE);
        } else {
            holder.intoLiveTv.setVisibility(View.VISIBLE);
        }

        ImageLoader.getInstance().displayImage(course.getImgUrl(), holder.liveCover, options);

        // Stores the position and tags the button with the holder, so onClick reads the same
        // position whether the tap came from the button or from the row.
        holder.position = position;
        holder.intoLiveTv.setOnClickListener(this);
        holder.intoLiveTv.setTag(holder);


        // 课程过期处理
        if (course.getIsFinish() == 1) {
            // A finished lesson gets the overdue mask and loses its row click. The enter button
            // keeps its listener if it is visible.
            holder.liveOverdueMask.setVisibility(View.VISIBLE);
            convertView.setOnClickListener(null);
        } else {
            holder.liveOverdueMask.setVisibility(View.GONE);
            convertView.setOnClickListener(this);
        }


        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Both the row and the enter button carry the ViewHolder as their tag, so this cast holds
        // for either click source.
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        LiveEntity LiveEntity = getItem(viewHolder.position);
        // From the personal list or the search screen, every tap opens the detail screen. From the
        // lesson list fragment, a purchased lesson enters the room and any other opens the
        // recommend page. Any other from value does nothing.
        if (from.equals("mylivelistactivity")||from.equals("mylivesearchactiviy")) {
            MobclickAgent.onEvent(context,"my_live_page");
            Intent intent = new Intent(context, LiveLessonDetailActivity.class);
            intent.putExtra("liveEntity", LiveEntity);
            context.startActivity(intent);
        } else if (from.equals("livelessonlistfragment")) {
            MobclickAgent.onEvent(context,"live_list_page");
            if (LiveEntity.getHasBuy() == 1) {
                //进入直播
                InitCCLoginListenerUtil.initCCListener(context, getRoomInfo(LiveEntity));
            } else {
                //直播详情
                CommRecommendDto commRecommendDto = new CommRecommendDto(LiveEntity.getLiveId(), ProductTypeEnum.Live.getValue());
                // The recommend page receives the live id paired with the Live product type value.
                Intent intent = new Intent();
                intent.setClass(context, CommodityRecommendActivity.class);
                intent.putExtra("commRecommendDto", commRecommendDto);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Copies the time-slot id and name onto the entity's Room id and name, then returns the same
     * object. The list item itself is changed before the room login starts.
     */
    private Room getRoomInfo(LiveEntity liveEntity) {

        liveEntity.setId(liveEntity.getTimeRideId());
        liveEntity.setName(liveEntity.getTimeRideName());

        return liveEntity;
    }

}
