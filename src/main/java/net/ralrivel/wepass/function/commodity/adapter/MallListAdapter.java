/*
 * Adapter that feeds a list view with commodity rows built from the
 * home_fragment_course_recommended layout. Recycled rows are reused through a ViewHolder kept in
 * the row's tag. getView fills in the cover image, prices, sales and label. It then fills one
 * shared column (live schedule, class hours or question count) chosen by the entity's constitute
 * bitmask. Rows share this adapter as their click listener: onClick reads the position stored in
 * the holder and opens the detail activity. setMallList appends to the list and does not notify
 * the view.
 */
package net.ralrivel.wepass.function.commodity.adapter;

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
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.ralrivel.lib.utils.DateUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.dictionary.HomeColumnTypeEnum;
import net.ralrivel.wepass.entity.AppCommodityListEntity;
import net.ralrivel.wepass.function.commodity.Util;
import net.ralrivel.wepass.function.commodity.activity.CommodityDeatilInfoActivity;
import net.ralrivel.wepass.function.main.widget.FlexibleRoundedBitmapDisplayer;

/**
 * 商城列表适配器
 * 
 */
public class MallListAdapter extends BaseAdapter implements View.OnClickListener {
    /** 价钱的字符串格式呢 */
    private String            priceSymbol;
    /** 销量格式化字符串 */
    private String            salesFormat;
    /** 商品列表数据集合 */
    private List<AppCommodityListEntity>      mList;
    /** 上下文 */
    private Context mContext;
    /**
     * Always prints two decimals with at least one integer digit, e.g. 5 gives "5.00" and 12.5
     * gives "12.50"; the result is passed into the priceSymbol format.
     */
    private static final DecimalFormat df = new DecimalFormat("######0.00");
    private DisplayImageOptions options;
    //教师名称
    private String lectureTeacher;
    //课时
    private String classHour;
    //问题个数
    private String classQuestion;
    /**
     * 商品列表数据适配器的构造方法
     * @param mList
     * @param mContext
     */
    public MallListAdapter(List<AppCommodityListEntity> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
        // These resource strings are used later as String.format patterns, so their placeholders
        // must match the arguments given in getView.
        priceSymbol = mContext.getResources().getString(R.string.price_symbol);
        salesFormat = mContext.getResources().getString(R.string.sales_format);
        lectureTeacher = mContext.getResources().getString(R.string.lecture_teacher);
        classHour = mContext.getResources().getString(R.string.class_hour);
        classQuestion = mContext.getResources().getString(R.string.class_question);
        // The same placeholder shows while loading, for an empty URI and on failure. RGB_565 uses
        // half the memory of ARGB_8888 per pixel, but it has no alpha channel.
        options = new DisplayImageOptions.Builder()  
                .showImageOnLoading(R.mipmap.commodity_error_img)  
                .showImageForEmptyUri(R.mipmap.commodity_error_img)  
                .showImageOnFail(R.mipmap.commodity_error_img)  
                .cacheInMemory(true)  
                .cacheOnDisk(true) 
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FlexibleRoundedBitmapDisplayer((int) mContext.getResources().getDimension(R.dimen.length_30), 9))
                .build();
    }
    
    /**
     * 追加列表数据
     * @param list
     */
    public void setMallList(List<AppCommodityListEntity> list){
    	// The list given to the constructor is stored by reference, so appending here also changes
    	// the caller's list. A null list is created lazily. The caller must call
    	// notifyDataSetChanged afterwards for the rows to refresh.
    	if(mList == null){
    		mList = new ArrayList<AppCommodityListEntity>();
    	}
    	mList.addAll(list);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view asks for no rows until data is set. getItem and
        // getView rely on this because they do not check for null themselves.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public AppCommodityListEntity getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever items before it change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The entity is read first, so every bind below works on the data for this position,
        // whether the row is new or recycled.
        AppCommodityListEntity mapListEntity = mList.get(position);
        ViewHolder vHolder;
        // A recycled view without a tag is treated like a new one, so the cast below only runs on
        // views this adapter tagged.
        if (convertView == null || convertView.getTag() == null) {
            vHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.home_fragment_course_recommended, null);
            vHolder.image = (ImageView) convertView.findViewById(R.id.course_image);
            vHolder.liveIcon = (ImageView) convertView.findViewById(R.id.live_icon);
            vHolder.courseTypeTv = (TextView) convertView.findViewById(R.id.course_type_tv);
            vHolder.courseName = (TextView) convertView.findViewById(R.id.course_name);
            vHolder.presentPriceTv = (TextView) convertView.findViewById(R.id.present_price_tv);
            vHolder.originalPriceTv = (TextView) convertView.findViewById(R.id.original_price_tv);
            vHolder.classHourTv = (TextView) convertView.findViewById(R.id.class_hour_tv);
            vHolder.salesTv = (TextView) convertView.findViewById(R.id.sales_tv);
            vHolder.teacherNameTv = (TextView) convertView.findViewById(R.id.teacher_name_tv);
            vHolder.headerLayout = (LinearLayout) convertView.findViewById(R.id.header_layout);
            convertView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) convertView.getTag();
        }
        // The image is requested on every bind, so a recycled row gets a new request for its
        // current URL.
        ImageLoader.getInstance().displayImage(mapListEntity.getCoverPictureUrl(), vHolder.image, options);
        // The position is stored on each bind because the holder may be reused; onClick maps a tap
        // back to the item through this value.
        vHolder.position = position;
        vHolder.courseName.setText(mapListEntity.getName());
        // With no present price, only the original price shows. Strike-through is cleared because
        // a recycled row may still carry it from a discounted item.
        if (mapListEntity.getPresentPrice() == null) {
            vHolder.presentPriceTv.setVisibility(View.GONE);
            vHolder.originalPriceTv.setText(String.format(priceSymbol, df.format(mapListEntity.getOriginalPrice())));
            vHolder.originalPriceTv.setPaintFlags(vHolder.originalPriceTv.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            vHolder.presentPriceTv.setVisibility(View.VISIBLE);
            // compareTo is used because BigDecimal.equals also compares scale, so 0.00 would not
            // equal ZERO; any zero price shows the free text.
            if(mapListEntity.getPresentPrice().compareTo(BigDecimal.ZERO) == 0){
                vHolder.presentPriceTv.setText(mContext.getResources().getString(R.string.free));
            }else{
                vHolder.presentPriceTv.setText(String.format(priceSymbol, df.format(mapListEntity.getPresentPrice())));
            }
            vHolder.originalPriceTv.setText(String.format(priceSymbol, df.format(mapListEntity.getOriginalPrice())));
            // Strike-through marks the original price as replaced by the present price.
            vHolder.originalPriceTv.setPaintFlags(vHolder.originalPriceTv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        vHolder.salesTv.setText(String.format(salesFormat, mapListEntity.getBuyNum()));
        // Visibility is reset here because the class-hour branch below can hide sales on a
        // recycled row.
        vHolder.salesTv.setVisibility(View.VISIBLE);
        if(StringUtil.isNotEmpty(mapListEntity.getLabelName())){
            Util.setCommodityLabel(mapListEntity.getLabelName(), vHolder.courseTypeTv);
            vHolder.courseTypeTv.setVisibility(View.VISIBLE);
        }else{
            vHolder.courseTypeTv.setVisibility(View.GONE);
        }
        /**直播开始时间*/
        long startTime = 0;
        /**直播结束时间*/
        long endTime = 0;
        // Times are parsed only when an end time exists. If parsing fails, the affected values
        // stay 0, and a start time of 0 is shown below as an empty schedule.
        if(StringUtil.isNotEmpty(mapListEntity.getEndTime())){
            try {
                endTime = Util.stringToLong(mapListEntity.getEndTime(), "yyyy-MM-dd HH:mm:ss");
                startTime = Util.stringToLong(mapListEntity.getStartTime(), "yyyy-MM-dd HH:mm:ss");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        //判断公共列展示的数据
        if(mapListEntity.getConstitute() != 0){
            // Values are checked in getEnumValues order. The first value whose bits are all set
            // and that reaches a handled branch sets the column, then the loop breaks. When
            // constitute is 15, the first matching value always takes the live branch.
            for (HomeColumnTypeEnum enumTypeName : HomeColumnTypeEnum.getEnumValues()) {
                // This is a subset test, e.g. value 2 with constitute 6 gives 2 & 6 = 2, a match;
                // with constitute 5 it gives 0, no match.
                if((enumTypeName.getValue() & mapListEntity.getConstitute()) == enumTypeName.getValue()){
                    //处理直播类型显示的内容
                    if(enumTypeName.getValue() == 1 || mapListEntity.getConstitute() == 15){
                        vHolder.classHourTv.setVisibility(View.VISIBLE);
                        // A start time of 0 means it was missing or failed to parse, so no
                        // schedule text is shown.
                        if(startTime == 0){
                            vHolder.liveIcon.setVisibility(View.GONE);
                            vHolder.classHourTv.setText("");
                        }else if(DateUtils.getRemoteServerTimeMillis() < startTime){
                            vHolder.liveIcon.setVisibility(View.GONE);
                            // Whole days until start, rounded down, e.g. 30 hours away gives 1
                            // (date plus start time) and 5 hours away gives 0 (start-end time
                            // range).
                            long day = (startTime - DateUtils.getRemoteServerTimeMillis()) / (1000 * 60 * 60 * 24);
                            if(day >= 1){
                                vHolder.classHourTv.setText("直播时间 | "+DateUtils.String2String(mapListEntity.getStartTime(), DateUtils.CHINESE_MM_DD)+" "+getTime(mapListEntity.getStartTime()));
                            }else{
                                vHolder.classHourTv.setText("直播时间 | "+getTime(mapListEntity.getStartTime())+"-"+getTime(mapListEntity.getEndTime()));
                            }
                        }else if(DateUtils.getRemoteServerTimeMillis() > startTime && DateUtils.getRemoteServerTimeMillis() < endTime){
                            vHolder.liveIcon.setImageResource(R.mipmap.live_state);
                            // The background is cleared so the live image shows on its own.
                            vHolder.liveIcon.setBackgroundDrawable(null);
                            vHolder.liveIcon.setVisibility(View.VISIBLE);
                            vHolder.classHourTv.setText("正在直播");
                            
                        }else{
                            vHolder.liveIcon.setVisibility(View.GONE);
                            // Whole days since the start, rounded down, using the same one-day
                            // cutoff as the upcoming case.
                            long day = (DateUtils.getRemoteServerTimeMillis() - startTime) / (1000 * 60 * 60 * 24);
                            if(day >= 1){
                                vHolder.classHourTv.setText("直播时间 | "+DateUtils.String2String(mapListEntity.getStartTime(), DateUtils.CHINESE_MM_DD)+" "+getTime(mapListEntity.getStartTime()));
                            }else{
                                vHolder.classHourTv.setText("直播时间 | "+getTime(mapListEntity.getStartTime())+"-"+getTime(mapListEntity.getEndTime()));
                            }
                        }
                        // The literal text "null" is treated as no teacher. INVISIBLE keeps the
                        // view's space, so the row layout does not shift.
                        if(StringUtil.isNotEmpty(mapListEntity.getTeacherName()) && !mapListEntity.getTeacherName().equals("null")){
                            vHolder.teacherNameTv.setVisibility(View.VISIBLE);
                            vHolder.teacherNameTv.setText(String.format(lectureTeacher, mapListEntity.getTeacherName()));
                        }else{
                            vHolder.teacherNameTv.setVisibility(View.INVISIBLE);
                        }
                        break;
                    }else if(enumTypeName.getValue() == 2){
                        vHolder.classHourTv.setVisibility(View.VISIBLE);
                        vHolder.liveIcon.setVisibility(View.GONE);
                        // A class-hour count of zero or less shows a coming-soon text and hides
                        // sales, which is why sales visibility is reset earlier for recycled rows.
                        if(mapListEntity.getClassHour() > 0){
                            vHolder.classHourTv.setText(String.format(classHour, mapListEntity.getClassHour()));
                        }else{
                            vHolder.classHourTv.setText("更新中，敬请期待");
                            vHolder.salesTv.setVisibility(View.GONE);
                        }
                        //设置老师名称
                        if(StringUtil.isNotEmpty(mapListEntity.getTeacherName()) && !mapListEntity.getTeacherName().equals("null")){
                            vHolder.teacherNameTv.setVisibility(View.VISIBLE);
                            vHolder.teacherNameTv.setText(String.format(lectureTeacher, mapListEntity.getTeacherName()));
                        }else{
                            vHolder.teacherNameTv.setVisibility(View.INVISIBLE);
                        }
                        break;
                    }else if(enumTypeName.getValue() == 4){
                        vHolder.liveIcon.setVisibility(View.GONE);
                        vHolder.classHourTv.setVisibility(View.GONE);
                        // The teacher view is reused here to show the question count through the
                        // classQuestion format.
                        vHolder.teacherNameTv.setText(String.format(classQuestion, mapListEntity.getQuestionNum()));
                        vHolder.teacherNameTv.setVisibility(View.VISIBLE);
                        break;
                    }else if(enumTypeName.getValue() == 8){
                        vHolder.liveIcon.setVisibility(View.GONE);
                        vHolder.classHourTv.setVisibility(View.GONE);
                        // The shared column is hidden, but INVISIBLE keeps the teacher view's
                        // space in the row.
                        vHolder.teacherNameTv.setVisibility(View.INVISIBLE);
                        break;
                    }else if(enumTypeName.getValue() == 16){
                        vHolder.liveIcon.setVisibility(View.GONE);
                        vHolder.classHourTv.setVisibility(View.GONE);
                        vHolder.teacherNameTv.setText(String.format(classQuestion, mapListEntity.getQuestionNum()));
                        vHolder.teacherNameTv.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }
        }else{
            // A constitute of 0 matches no type, so all three views are reset to hidden.
            vHolder.liveIcon.setVisibility(View.GONE);
            vHolder.classHourTv.setVisibility(View.GONE);
            vHolder.teacherNameTv.setVisibility(View.INVISIBLE);
        }
        // The listener is set on every bind; the item is resolved at click time from the holder,
        // not captured here.
        convertView.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The tag is always a ViewHolder, because getView sets it on every row it returns.
        ViewHolder vh = (ViewHolder) v.getTag();
        AppCommodityListEntity ace = getItem(vh.position);
        Intent intent = new Intent(mContext, CommodityDeatilInfoActivity.class);
        // The detail activity receives the item under the keys "id" and "name".
        intent.putExtra("id", ace.getId());
        intent.putExtra("name", ace.getName());
        mContext.startActivity(intent); 
    }

    /**
     * Holds the row's child views so that rebinding skips the findViewById lookups. position is
     * overwritten on each bind.
     */
    class ViewHolder {
        ImageView image;
        ImageView liveIcon;
        TextView courseTypeTv;
        TextView classHourTv;
        TextView salesTv;
        TextView courseName;
        TextView originalPriceTv;
        TextView presentPriceTv;
        TextView teacherNameTv;
        LinearLayout headerLayout;
        int position;
    }
    
    /**
     * Returns H:mm, with minutes zero-padded but hours not, e.g. 09:05 gives "9:05" and 14:30
     * gives "14:30". On a parse failure it returns an empty string.
     */
    private String getTime(String time_m){
        String time = "";
        try {
            Date date = Util.stringToDate(time_m, "yyyy-MM-dd HH:mm:ss");
            if(date.getMinutes() < 10){
                time = date.getHours()+":0"+date.getMinutes();
            }else{
                time = date.getHours()+":"+date.getMinutes();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }
}
