/*
 * Binds HomeColumnEntity course items into either grid cells or list rows, with the layout,
 * placeholder image and rounded displayer all fixed in the constructor by the isGrid flag. getView
 * reuses tagged views through a ViewHolder, loads the cover with Universal Image Loader, fills in
 * the name, label, prices and sales, then walks the entity's constitute bit set to decide what the
 * class-hour and teacher lines show. Live items compare their parsed start and end times with
 * DateUtils.getRemoteServerTimeMillis() to choose a schedule text or the live badge. Every row
 * sends clicks to this adapter, which uses the holder's stored position to open the commodity
 * detail screen.
 */
package net.ralrivel.wepass.function.main.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

import net.ralrivel.lib.utils.DateUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.dictionary.HomeColumnTypeEnum;
import net.ralrivel.wepass.function.commodity.Util;
import net.ralrivel.wepass.function.commodity.activity.CommodityDeatilInfoActivity;
import net.ralrivel.wepass.function.main.entity.HomeColumnEntity;
import net.ralrivel.wepass.function.main.widget.FlexibleRoundedBitmapDisplayer;

/**
 * 类描述：推荐课程适配器
 */

public class CourseRecommendedGridViewAdapter extends BaseAdapter implements View.OnClickListener{
    private Context mContext;
    /**
     * Kept by reference with no copy, so later changes to the caller's list appear after the
     * adapter is notified.
     */
    private List<HomeColumnEntity> mDataList;
    /**
     * Format patterns are read from resources once in the constructor and filled in with
     * String.format in getView; priceSymbol, for example, receives a price already formatted by
     * df.
     */
    private String priceSymbol;
    private String classHour;
    private String salesFormat;
    private String lectureTeacher;
    private String classQuestion;

    /**
     * Fixed at construction; it chooses both the inflated layout in getView and the image options
     * below, so switching modes needs a new adapter.
     */
    private boolean isGrid;

    /**
     * One options object is built per adapter and shared by every row's image load.
     */
    private DisplayImageOptions options;

    private FlexibleRoundedBitmapDisplayer displayer;

    /**
     * Keeps one decimal place and at least one integer digit, so 8 becomes "8.0", 12.5 stays
     * "12.5" and 0 becomes "0.0"; the default HALF_EVEN rounding turns 12.25 into "12.2".
     */
    private static final DecimalFormat df = new DecimalFormat("######0.0");

    public CourseRecommendedGridViewAdapter(Context context, List<HomeColumnEntity> list, boolean isGrid) {
        this.mContext = context;
        this.mDataList = list;
        priceSymbol = mContext.getResources().getString(R.string.price_symbol);
        classHour = mContext.getResources().getString(R.string.class_hour);
        salesFormat = mContext.getResources().getString(R.string.sales_format);
        lectureTeacher = mContext.getResources().getString(R.string.lecture_teacher);
        classQuestion = mContext.getResources().getString(R.string.class_question);
        this.isGrid = isGrid;
        if(isGrid){
            // Both modes use the length_30 dimension as the first displayer argument; the second
            // argument is 9 here and 6 in list mode, and the list mode also uses a different
            // placeholder mipmap.
            displayer = new FlexibleRoundedBitmapDisplayer((int)this.mContext.getResources().getDimension(R.dimen.length_30),9);
            // The loading, empty-URL and failure states all show the same placeholder, and RGB_565
            // drops alpha to store each pixel in two bytes instead of four.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.mipmap.commodity_error_img)
                    .showImageForEmptyUri(R.mipmap.commodity_error_img)
                    .showImageOnFail(R.mipmap.commodity_error_img)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(displayer)
                    .build();
        }else{
            displayer = new FlexibleRoundedBitmapDisplayer((int)this.mContext.getResources().getDimension(R.dimen.length_30),6);
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.mipmap.commodity_error_img_contrary)
                    .showImageForEmptyUri(R.mipmap.commodity_error_img_contrary)
                    .showImageOnFail(R.mipmap.commodity_error_img_contrary)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(displayer)
                    .build();
        }
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public HomeColumnEntity getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        HomeColumnEntity homeColumnEntity = mDataList.get(position);
        View view;
        // A recycled view is reused only if it carries a holder tag; any other view is inflated
        // afresh.
        if (convertView != null && convertView.getTag() != null) {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        } else {
            //装载组件
            holder = new ViewHolder();
            if(isGrid){
                // Inflating with a null root means the layout's own root layout_ attributes are
                // not applied until the list assigns its own params.
                view = View.inflate(mContext, R.layout.home_fragment_course_recommended, null);
            }else{
                view = View.inflate(mContext, R.layout.home_fragment_course_recommended_list_item, null);
            }

            //图片控件
            holder.image = (ImageView) view.findViewById(R.id.course_image);
            holder.liveIcon = (ImageView) view.findViewById(R.id.live_icon);
            //课程类型
            holder.courseTypeTv = (TextView) view.findViewById(R.id.course_type_tv);
            //课程名
            holder.courseName = (TextView) view.findViewById(R.id.course_name);
            //课程现在价格
            holder.presentPriceTv = (TextView) view.findViewById(R.id.present_price_tv);
            //课程原来的价格
            holder.originalPriceTv = (TextView) view.findViewById(R.id.original_price_tv);
            //课程的课时信息
            holder.classHourTv = (TextView) view.findViewById(R.id.class_hour_tv);
            holder.salesTv = (TextView) view.findViewById(R.id.sales_tv);
            holder.teacherNameTv = (TextView) view.findViewById(R.id.teacher_name_tv);
            holder.headerLayout = (LinearLayout) view.findViewById(R.id.header_layout);
            // onClick reads this tag back, so every returned view must carry its holder.
            view.setTag(holder);
        }

        //课程图片
        String coverPictureUrl = homeColumnEntity.getCoverPictureUrl();
        // This runs on every bind, including null URLs, which show the showImageForEmptyUri
        // placeholder set in options.
        ImageLoader.getInstance().displayImage(coverPictureUrl,holder.image,options);

        // Rewritten on every bind because the view may have shown another item before; onClick
        // depends on it.
        holder.position = position;

        //课程名
        holder.courseName.setText(homeColumnEntity.getCommodityName());

        if(StringUtil.isNotEmpty(homeColumnEntity.getLabelName())){
            //课程类型
            Util.setCommodityLabel(homeColumnEntity.getLabelName(),holder.courseTypeTv);
            holder.courseTypeTv.setVisibility(View.VISIBLE);
        }else{
            holder.courseTypeTv.setVisibility(View.GONE);
        }

        // Without a present price only the original price shows, and the strike-through flag is
        // cleared because a recycled view may still have it from a discounted item.
        if(homeColumnEntity.getPresentPrice()==null){
            holder.presentPriceTv.setVisibility(View.GONE);
            holder.originalPriceTv.getPaint().setFlags(holder.originalPriceTv.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            holder.originalPriceTv.setText(String.format(priceSymbol, df.format(homeColumnEntity.getOriginalPrice())));
        }else{
            holder.presentPriceTv.setVisibility(View.VISIBLE);
            // compareTo is used rather than equals so that 0 and 0.00 both count as free, since
            // BigDecimal.equals also compares scale.
            if (homeColumnEntity.getPresentPrice().compareTo(BigDecimal.ZERO)==0) {
                holder.presentPriceTv.setText(mContext.getResources().getString(R.string.free));
            }else{
                holder.presentPriceTv.setText(String.format(priceSymbol, df.format(homeColumnEntity.getPresentPrice())));
            }
            // getOriginalPrice must be non-null in both branches, because DecimalFormat.format
            // throws on a null argument.
            holder.originalPriceTv.setText(String.format(priceSymbol, df.format(homeColumnEntity.getOriginalPrice())));
            // OR-ing the flag keeps the paint's other flags, such as anti-aliasing, while adding
            // the strike-through.
            holder.originalPriceTv.getPaint().setFlags(holder.originalPriceTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // Sales is made visible again on every bind because the class-hour branch below can hide
        // it on a recycled view.
        holder.salesTv.setVisibility(View.VISIBLE);
        holder.salesTv.setText(String.format(salesFormat,homeColumnEntity.getBuyNum()));
        // Both times stay 0 when the end time is empty or its parse fails; if only the start parse
        // fails, endTime is set but startTime stays 0, which the live branch treats as having no
        // schedule.
        long startTime = 0L;
        long endTime = 0L;

        if(StringUtil.isNotEmpty(homeColumnEntity.getEndTime())){
            try {
                endTime = net.ralrivel.wepass.function.commodity.Util.stringToLong(homeColumnEntity.getEndTime(), "yyyy-MM-dd HH:mm:ss");
                startTime = net.ralrivel.wepass.function.commodity.Util.stringToLong(homeColumnEntity.getStartTime(), "yyyy-MM-dd HH:mm:ss");
            }catch (ParseException pe){
                pe.printStackTrace();
            }
        }

        // A constitute of 0 skips the loop and takes the else branch, which hides the live icon
        // and class-hour line.
        if(homeColumnEntity.getConstitute()!=0){
            // The loop stops at the first value, in getEnumValues order, whose bits are all set in
            // constitute and that reaches a branch; with constitute 6, both 2 and 4 match, so
            // whichever of them getEnumValues lists first decides the row.
            for(HomeColumnTypeEnum hcte :HomeColumnTypeEnum.getEnumValues()){
                if((hcte.getValue()&homeColumnEntity.getConstitute())==hcte.getValue()){
                    // When constitute is exactly 15, the first matching value takes this live
                    // branch whatever it is; for example, if value 2 comes first it still lands
                    // here.
                    if(hcte.getValue()==1 || homeColumnEntity.getConstitute()==15){
//                        课程类型是"直播"
                        holder.classHourTv.setVisibility(View.VISIBLE);
                        //商品是直播类型的处理方式
                        if(startTime==0){
                            holder.liveIcon.setVisibility(View.GONE);
                            holder.classHourTv.setText("");
                        }else if(DateUtils.getRemoteServerTimeMillis() <startTime){
//                            直播开始前
                            holder.liveIcon.setVisibility(View.GONE);
                            // The integer division counts whole days: a start 30 hours away gives
                            // 1 and shows the month-day date with the start clock time, while 5
                            // hours away gives 0 and shows the start and end clock range.
                            if((startTime-DateUtils.getRemoteServerTimeMillis())/(1000*60*60*24)>=1){
                                holder.classHourTv.setText("直播时间 | "+DateUtils.String2String(homeColumnEntity.getStartTime(),DateUtils.CHINESE_MM_DD)+" "+getTime(homeColumnEntity.getStartTime()));
                            }else{
                                holder.classHourTv.setText("直播时间 | "+getTime(homeColumnEntity.getStartTime())+"-"+getTime(homeColumnEntity.getEndTime()));
                            }
                        }else if(DateUtils.getRemoteServerTimeMillis() >startTime && DateUtils.getRemoteServerTimeMillis()<endTime){
//                            直播中
                            holder.liveIcon.setVisibility(View.VISIBLE);
                            holder.classHourTv.setText("正在直播");
                        }else{
//                            直播结束后
                            holder.liveIcon.setVisibility(View.GONE);
                            // Uses the same one-day rule as before the start, measured from
                            // startTime, so a session that began yesterday shows its date.
                            if((DateUtils.getRemoteServerTimeMillis()-startTime)/(1000*60*60*24)>=1){
                                holder.classHourTv.setText("直播时间 | "+DateUtils.String2String(homeColumnEntity.getStartTime(),DateUtils.CHINESE_MM_DD)+" "+getTime(homeColumnEntity.getStartTime()));
                            }else{
                                holder.classHourTv.setText("直播时间 | "+getTime(homeColumnEntity.getStartTime())+"-"+getTime(homeColumnEntity.getEndTime()));
                            }
                        }
                        // The literal text "null" is treated like an empty name, and INVISIBLE
                        // keeps the line's space in the layout.
                        if(StringUtil.isEmpty(homeColumnEntity.getTeacherName()) || homeColumnEntity.getTeacherName().equals("null")){
                            holder.teacherNameTv.setVisibility(View.INVISIBLE);
                        }else{
                            holder.teacherNameTv.setVisibility(View.VISIBLE);
                            holder.teacherNameTv.setText(String.format(lectureTeacher,homeColumnEntity.getTeacherName()));
                        }
                        break;
                    }else if(hcte.getValue()==2){
                        holder.classHourTv.setVisibility(View.VISIBLE);
                        holder.liveIcon.setVisibility(View.GONE);
                        //判断课时是否为0
                        if(homeColumnEntity.getClassHour()>0){
                            holder.classHourTv.setText(String.format(classHour, homeColumnEntity.getClassHour()));
                        }else{
                            holder.classHourTv.setText("更新中，敬请期待");
                            holder.salesTv.setVisibility(View.GONE);
                        }
                        if(StringUtil.isEmpty(homeColumnEntity.getTeacherName()) || homeColumnEntity.getTeacherName().equals("null")){
                            holder.teacherNameTv.setVisibility(View.INVISIBLE);
                        }else{
                            holder.teacherNameTv.setVisibility(View.VISIBLE);
                            holder.teacherNameTv.setText(String.format(lectureTeacher,homeColumnEntity.getTeacherName()));
                        }
                        break;
                    }else if(hcte.getValue()==4 ){
//                        课程为对应的"习题"
                        holder.liveIcon.setVisibility(View.GONE);
                        holder.classHourTv.setVisibility(View.GONE);
                        // Values 4 and 16 both reuse the teacher line to show the question count,
                        // while value 8 hides it.
                        holder.teacherNameTv.setText(String.format(classQuestion,homeColumnEntity.getQuestionNum()));
                        holder.teacherNameTv.setVisibility(View.VISIBLE);
                        break;
                    }else if(hcte.getValue()==8){
                        holder.liveIcon.setVisibility(View.GONE);
                        holder.classHourTv.setVisibility(View.GONE);
                        holder.teacherNameTv.setVisibility(View.INVISIBLE);
                        break;
                    }else if(hcte.getValue()==16){
                        holder.liveIcon.setVisibility(View.GONE);
                        holder.classHourTv.setVisibility(View.GONE);
                        holder.teacherNameTv.setText(String.format(classQuestion,homeColumnEntity.getQuestionNum()));
                        holder.teacherNameTv.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }
        }else{
            // With no constitute bits there is neither a schedule nor a teacher line; INVISIBLE
            // still reserves the teacher line's space.
            holder.liveIcon.setVisibility(View.GONE);
            holder.classHourTv.setVisibility(View.GONE);
            holder.teacherNameTv.setVisibility(View.INVISIBLE);
        }

        // All rows share this adapter as their listener and are told apart by the holder tag.
        view.setOnClickListener(this);
        return view;
    }

    /**
     * Parses the "yyyy-MM-dd HH:mm:ss" text and returns the hour unpadded and the minute padded to
     * two digits, so 9:05 gives "9:05" and 14:30 gives "14:30"; a parse failure returns an empty
     * string.
     */
    private String getTime(String timeString){
        String time = "";
        try {
            Date d = net.ralrivel.wepass.function.commodity.Util.stringToDate(timeString, "yyyy-MM-dd HH:mm:ss");
            if(d.getMinutes()<10){
                time = d.getHours()+":0"+d.getMinutes();
            }else{
                time = d.getHours()+":"+d.getMinutes();
            }
        }catch (ParseException pe){
            pe.printStackTrace();
        }
        return time;
    }

    @Override
    public void onClick(View v) {
        // Relies on getView having tagged the row with its holder; holder.position gives the item
        // from the most recent bind.
        ViewHolder holder = (ViewHolder) v.getTag();
        HomeColumnEntity entity = getItem(holder.position);
        Intent intent = new Intent(mContext, CommodityDeatilInfoActivity.class);
        // The detail screen receives the commodity id and name under the keys "id" and "name".
        intent.putExtra("id",entity.getCommodityId());
        intent.putExtra("name",entity.getCommodityName());
        mContext.startActivity(intent);
    }

    /**
     * Non-static, so each holder keeps a reference to its adapter.
     */
    class ViewHolder {
        /**
         * 课程图片
         */
        ImageView image;
        ImageView liveIcon;

        TextView courseTypeTv;

        /**
         * 课程名
         */
        TextView courseName;

        /**
         * 课程现在的价钱
         */
        TextView presentPriceTv;

        /**
         * 课程原来的价钱
         */
        TextView originalPriceTv;

        /**
         * 课时信息
         */
        TextView classHourTv;

        TextView salesTv;

        TextView teacherNameTv;


        LinearLayout headerLayout;

        int position;
    }
}
