/*
 * Binds a list of commodity (course) records to home-screen rows and opens a detail screen when a
 * row is tapped. The constructor resolves the format strings and image options once, and getView
 * fills each recycled row from one CommodityInfo. The row layout is chosen from the record's
 * constitute bit field, the live-class times compared with remote server time, and the prices.
 * Each row's ViewHolder keeps the position it was last bound to, and onClick reads that position
 * back to pick the record. The list can be replaced or extended, but the adapter never calls
 * notifyDataSetChanged itself, so callers must do that after changing it.
 */
package net.ralrivel.wepass.function.commodity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.ralrivel.lib.utils.DateUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.dictionary.HomeColumnTypeEnum;
import net.ralrivel.wepass.function.commodity.Util;
import net.ralrivel.wepass.function.commodity.activity.CommodityDeatilInfoActivity;
import net.ralrivel.wepass.function.commodity.entity.CommodityInfo;
import net.ralrivel.wepass.function.main.widget.FlexibleRoundedBitmapDisplayer;

/**
 * 首页商品列表adapter
 */
public class HomeCommodityAdapter extends BaseAdapter implements View.OnClickListener {
    //本月销量
    private String mSaleCountPerMonth = null;
    /**
     * 现价原价展示
     */
    private String priceSymbol;
    /**
     * Backing list; it may be null, which getCount reports as zero rows, while getItem would
     * throw.
     */
    private List<CommodityInfo> dataList;
    private Context context;
    /**
     * 主讲老师
     */
    private String lectureTeacher;

    /**
     * 课时
     */
    private String classHour;


    /**
     * 老师答疑
     */
    private String classQuestion;


    /**
     * Built once in the constructor and shared by every cover-image load.
     */
    private DisplayImageOptions options;

    public HomeCommodityAdapter(Context context, List<CommodityInfo> dataList) {
        this.context = context;
        this.dataList = dataList;
        /**
         *
         * 现价原价展示
         */
        priceSymbol = context.getResources().getString(R.string.price_symbol);
        /**
         * 主讲老师
         */
        lectureTeacher = context.getResources().getString(R.string.lecture_teacher);
        /**
         * 课时
         */
        classHour = context.getResources().getString(R.string.class_hour);
        /**
         * 老师答疑
         */
        classQuestion = context.getResources().getString(R.string.class_question);
        // Each of these resources is used as a String.format pattern with one argument: a price,
        // teacher name, hour count, question count or sales count.
        mSaleCountPerMonth = context.getResources().getString(R.string.sales_count_per_month);
        // The same placeholder is shown while loading, for an empty URL and on failure. RGB_565
        // uses 2 bytes per pixel instead of 4, and images are cached both in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.commodity_error_img_contrary)
                .showImageForEmptyUri(R.mipmap.commodity_error_img_contrary)
                .showImageOnFail(R.mipmap.commodity_error_img_contrary)
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FlexibleRoundedBitmapDisplayer((int) context.getResources().getDimension(R.dimen.length_30), 6))
                .build();

    }

    /**
     * Creates the list on first use if none was given. A null argument throws from addAll. Callers
     * must notify the adapter afterwards.
     */
    public void appendList(List<CommodityInfo> list) {
        if (dataList == null) {
            dataList = new ArrayList<CommodityInfo>();
        }
        dataList.addAll(list);
    }

    public List<CommodityInfo> getDataList() {
        return dataList;
    }

    /**
     * Replaces the reference without copying it, so later changes to the caller's list show up in
     * the rows.
     */
    public void setDataList(List<CommodityInfo> list) {
        dataList = list;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public CommodityInfo getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        //view 复用
        ViewHolder viewHolder = null;
        View view = convertView;
        // A view without a tag has no holder to reuse, so it is inflated fresh. Inflating with a
        // null parent and false leaves the view unattached for the ListView to add.
        if (convertView == null || convertView.getTag() == null) {

            view = LayoutInflater.from(context).inflate(R.layout.fragment_commodity_item, null, false);
            viewHolder = new ViewHolder();

            viewHolder.layout = (RelativeLayout) view.findViewById(R.id.comm_search_result_layout);
            viewHolder.commCoverImage = (ImageView) view.findViewById(R.id.comm_cover_img);
            viewHolder.liveIcon = (ImageView) view.findViewById(R.id.live_icon);

            viewHolder.subjectTypeIcon = (TextView) view.findViewById(R.id.comm_subject_type_icon);
            viewHolder.commName = (TextView) view.findViewById(R.id.comm_name);
            viewHolder.teacherName = (TextView) view.findViewById(R.id.teacher_name);
            viewHolder.saleCount = (TextView) view.findViewById(R.id.comm_sale_count_text_view);
            viewHolder.price = (TextView) view.findViewById(R.id.comm_price);
            viewHolder.classHourTv = (TextView) view.findViewById(R.id.class_hour_tv);
            viewHolder.originalPriceTv = (TextView) view.findViewById(R.id.original_price_tv);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        //列表信息的获取
        CommodityInfo info = getItem(position);


        viewHolder.commName.setText(info.getName());
        // Recorded on every bind, not only on creation, so a recycled row's click resolves to the
        // record now shown rather than the one it was first built for.
        viewHolder.position = position;
        //课程封面
        ImageLoader.getInstance().displayImage(info.getCoverPictureUrl(), viewHolder.commCoverImage, options);
        if (StringUtil.isNotEmpty(info.getLabelName())) {
            //标签背景动态设置
            Util.setCommodityLabel(info.getLabelName(), viewHolder.subjectTypeIcon);
            viewHolder.subjectTypeIcon.setVisibility(View.VISIBLE);
        } else {
            //标签为空则隐藏标签
            viewHolder.subjectTypeIcon.setVisibility(View.GONE);
        }

        //直播课开始时间
        long classCourseTime = 0;
        //直播课结束时间
        long classClassEndTime = 0;
        // Both times stay 0 when the end time is empty. If parsing throws after the end time is
        // set, the start time stays 0, and a start time of 0 means the live schedule is unknown.
        try {
            if (StringUtil.isNotEmpty(info.getEndTime())) {
                classClassEndTime = Util.stringToLong(info.getEndTime(), "yyyy-MM-dd HH:mm:ss");
                classCourseTime = Util.stringToLong(info.getStartTime(), "yyyy-MM-dd HH:mm:ss");
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // A constitute of 0 means no type flags, which is handled by the else branch at the end.
        if (info.getConstitute() != 0) {
            //获取联合属性枚举值展示一下属性的值,之间的关系是or
            for (HomeColumnTypeEnum typeEnum : HomeColumnTypeEnum.getEnumValues()) {
                // An enum value matches only when all of its bits are set in constitute. The first
                // matching value, in the order getEnumValues returns, that reaches a branch with a
                // break decides the row. For example, with constitute 6 (2|4), whichever of 2 or 4
                // comes first wins. A constitute of 15 sends any matching value to the live
                // branch.
                if ((typeEnum.getValue() & info.getConstitute()) == typeEnum.getValue()) {
                    //直播
                    if (typeEnum.getValue() == 1 || info.getConstitute() == 15) {
                        viewHolder.classHourTv.setVisibility(View.VISIBLE);
                        // Live branch: a missing start time hides the live icon and blanks the
                        // time text.
                        if (classCourseTime == 0) {
                            viewHolder.liveIcon.setVisibility(View.GONE);
                            viewHolder.classHourTv.setText("");
                        } else if (DateUtils.getRemoteServerTimeMillis() < classCourseTime) {//课程还没有开启（课程开始时间日期对比）
                            viewHolder.liveIcon.setVisibility(View.GONE);
                            // For a class not started yet, a positive DateUtils.getDays result
                            // from start to now shows the date plus the start time. Otherwise it
                            // shows start and end clock times, such as "9:05-10:30".
                            if (DateUtils.getDays(info.getStartTime(), DateUtils.longToStr(DateUtils.getRemoteServerTimeMillis(), DateUtils.DEFAULT_DATE_FORMAT)) > 0) {
                                viewHolder.classHourTv.setText("直播时间 | " + DateUtils.String2String(info.getStartTime(), DateUtils.CHINESE_MM_DD) + " " + getTime(info.getStartTime()));
                            } else {
                                viewHolder.classHourTv.setText("直播时间 | " + getTime(info.getStartTime()) + "-" + getTime(info.getEndTime()));
                            }
                        } else if ((DateUtils.getRemoteServerTimeMillis() > classCourseTime) && (DateUtils.getRemoteServerTimeMillis() < classClassEndTime)) {
                            viewHolder.liveIcon.setVisibility(View.VISIBLE);
                            viewHolder.classHourTv.setText("正在直播");
                        } else {
                            viewHolder.liveIcon.setVisibility(View.GONE);
                            // Same display as the upcoming case, but the getDays arguments are
                            // swapped for a class that has already ended.
                            if (DateUtils.getDays(DateUtils.longToStr(DateUtils.getRemoteServerTimeMillis(), DateUtils.DEFAULT_DATE_FORMAT), info.getStartTime()) > 0) {

                                viewHolder.classHourTv.setText("直播时间 | " + DateUtils.String2String(info.getStartTime(), DateUtils.CHINESE_MM_DD) + " " + getTime(info.getStartTime()));
                            } else {
                                viewHolder.classHourTv.setText("直播时间 | " + getTime(info.getStartTime()) + "-" + getTime(info.getEndTime()));
                            }
                        }
                        // An empty name, or the literal text "null", counts as no teacher.
                        if (StringUtil.isNotEmpty(info.getTeacherName()) && !info.getTeacherName().equals("null")) {
                            viewHolder.teacherName.setVisibility(View.VISIBLE);
                            viewHolder.teacherName.setText(String.format(lectureTeacher, info.getTeacherName()));
                        } else {
                            //为了衔接课时部分
                            viewHolder.teacherName.setVisibility(View.INVISIBLE);

                        }
                        break;

                        //面授
                    } else if (typeEnum.getValue() == 2) {

                        viewHolder.classHourTv.setVisibility(View.VISIBLE);
                        viewHolder.liveIcon.setVisibility(View.GONE);
                        // Zero or negative hours show the "updating" text instead of a count.
                        if (info.getClassHour() > 0) {
                            viewHolder.classHourTv.setText(String.format(classHour, info.getClassHour()));
                        } else {
                            viewHolder.classHourTv.setText("更新中，敬请期待");
                        }

                        //老师
                        if (StringUtil.isNotEmpty(info.getTeacherName()) && !info.getTeacherName().equals("null")) {
                            viewHolder.teacherName.setVisibility(View.VISIBLE);
                            viewHolder.teacherName.setText(String.format(lectureTeacher, info.getTeacherName()));
                        } else {
                            //为了衔接课时部分
                            viewHolder.teacherName.setVisibility(View.INVISIBLE);

                        }
                        break;

                    } else if (typeEnum.getValue() == 4) {

                        viewHolder.liveIcon.setVisibility(View.GONE);
                        viewHolder.classHourTv.setVisibility(View.GONE);

                        // For values 4 and 16, the teacher line is reused to show the question
                        // count, and the class-hour line is removed.
                        viewHolder.teacherName.setText(String.format(classQuestion, info.getQuestionNum()));
                        viewHolder.teacherName.setVisibility(View.VISIBLE);
                        break;

                    } else if (typeEnum.getValue() == 8) {

                        viewHolder.liveIcon.setVisibility(View.GONE);
                        viewHolder.classHourTv.setVisibility(View.GONE);
                        // Value 8 shows neither teacher nor hours, but keeps the teacher line's
                        // space.
                        viewHolder.teacherName.setVisibility(View.INVISIBLE);
                        break;
                    } else if(typeEnum.getValue() == 16) {

                        viewHolder.liveIcon.setVisibility(View.GONE);
                        viewHolder.classHourTv.setVisibility(View.GONE);
                        viewHolder.teacherName.setText(String.format(classQuestion, info.getQuestionNum()));
                        viewHolder.teacherName.setVisibility(View.VISIBLE);
                        break;

                    }
                }
            }


        } else {
            //不显示联合属性的值
            viewHolder.liveIcon.setVisibility(View.GONE);
            viewHolder.classHourTv.setVisibility(View.GONE);
            viewHolder.teacherName.setVisibility(View.INVISIBLE);
        }
        //现价
        if (info.getPresentPrice() != null) {
            // compareTo ignores scale, so 0, 0.0 and 0.00 all display as free, whereas equals
            // would treat them as different.
            if (info.getPresentPrice().compareTo(BigDecimal.ZERO) == 0) {
                //价格为0时显示免费
                viewHolder.price.setText(context.getResources().getString(R.string.free));
            } else {
                // stripTrailingZeros then toPlainString turns 99.50 into "99.5" and 100.00 into
                // "100", because toPlainString avoids the "1E+2" form that stripping produces.
                viewHolder.price.setText(String.format(priceSymbol, info.getPresentPrice().stripTrailingZeros().toPlainString()));
            }
        } else {
            viewHolder.price.setText("");
        }
        //原价
        if (info.getOriginalPrice() != null) {
            viewHolder.originalPriceTv.setText(String.format(priceSymbol, info.getOriginalPrice().stripTrailingZeros().toPlainString()));
            // ORs in the strike-through flag so the other paint flags on the view are kept.
            viewHolder.originalPriceTv.setPaintFlags(viewHolder.originalPriceTv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            viewHolder.originalPriceTv.setText("");
        }
        //销售量
        viewHolder.saleCount.setText(String.format(mSaleCountPerMonth,info.getBuyNum()));
        // The adapter itself handles every row's click, finding the record through the view's
        // tagged holder.
        view.setOnClickListener(this);
        return view;
    }

    /**
     * Formats a "yyyy-MM-dd HH:mm:ss" string as hour:minute, padding only minutes. For example,
     * 09:05 gives "9:05" and 14:30 gives "14:30". A ParseException gives "".
     */
    private String getTime(String time) {
        String newTime = "";
        Date newDate = null;
        try {
            newDate = Util.stringToDate(time, "yyyy-MM-dd HH:mm:ss");
            if (newDate.getMinutes() < 10) {
                newTime = newDate.getHours() + ":" + "0" + newDate.getMinutes();
            } else {
                newTime = newDate.getHours() + ":" + newDate.getMinutes();
            }


        } catch (ParseException e) {
            e.printStackTrace();
        }
        return newTime;
    }


    @Override
    public void onClick(View view) {
        // The row view's tag is the ViewHolder set in getView, whose position was updated on the
        // last bind.
        ViewHolder viewHolder=(ViewHolder) view.getTag();
        //根据点击的位置获取对应的信息
        int position=viewHolder.position;
        CommodityInfo info=getItem(position);
        Intent intent=new Intent(context,CommodityDeatilInfoActivity.class);
        // The detail activity receives the record's id and name under the keys "id" and "name".
        intent.putExtra("id", info.getId());
        intent.putExtra("name", info.getName());
        context.startActivity(intent);
    }


    class ViewHolder {
        RelativeLayout layout;
        //商品缩略图对象
        ImageView commCoverImage;
        //标签
        TextView subjectTypeIcon;
        //商品名称
        TextView commName;
        //老师
        TextView teacherName;
        //销量
        TextView saleCount;
        //标价
        TextView price;
        //直播类型课时
        TextView classHourTv;
        //原价
        TextView originalPriceTv;
        //正在进行的直播课图标
        ImageView liveIcon;
        /**
         * Rewritten on every getView call; read back by onClick.
         */
        int position;

    }

}
