/*
 * Binds NetworkLessonEntity items to course rows showing name, cover image, teacher and study
 * progress, and opens LessonChapterActivity for a tapped row. getView caches child views and their
 * original text colours in a ViewHolder, then loads the cover with Universal Image Loader using
 * rounded-corner options. It then picks one of three progress states: expired, started with a
 * percentage, or not started. Expired rows turn gray and are disabled; active rows restore the
 * cached colours. The holder's position field is what onClick uses to find the tapped entry.
 */
package net.ralrivel.wepass.function.study.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.entity.RecommendNetworkList;
import net.ralrivel.wepass.function.lesson.activity.LessonChapterActivity;
import net.ralrivel.wepass.function.main.widget.FlexibleRoundedBitmapDisplayer;
import net.ralrivel.wepass.function.study.fragment.entity.NetworkLessonEntity;

public class NetworkClassAdapter extends BaseAdapter implements View.OnClickListener{

    private Context context;
    private List<NetworkLessonEntity> networkLessonEntities;
    //加载图片时，图片四周设圆角
    private DisplayImageOptions options;
    //学期ID
    private String mTermId;
    /** 授课老师格式串 */
    private String lectureTeacher;
    /**
     * Assigns only the context and list; options and lectureTeacher, which getView passes to the
     * image loader and String.format, are set only by the three-argument constructor.
     */
    public NetworkClassAdapter(Context context, List<NetworkLessonEntity> networkLessonEntities){
        this.context = context;
        this.networkLessonEntities = networkLessonEntities;
    }
    public NetworkClassAdapter(Context context, List<NetworkLessonEntity> networkLessonEntities,String mTermId){
        this.context = context;
        this.networkLessonEntities = networkLessonEntities;
        //学期ID
        this.mTermId = mTermId;
        // Format string for the teacher line, filled with the teacher name in getView.
        lectureTeacher = context.getResources().getString(R.string.lecture_teacher_lesson);
        // Loading, empty-URI and failure states all show commodity_error_img; bitmaps are cached
        // in memory and on disk, decoded as RGB_565, and drawn with corners of length_30 by
        // FlexibleRoundedBitmapDisplayer.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.commodity_error_img)
                .showImageForEmptyUri(R.mipmap.commodity_error_img)
                .showImageOnFail(R.mipmap.commodity_error_img)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FlexibleRoundedBitmapDisplayer((int)context.getResources().getDimension(R.dimen.length_30),6)).build();
    }
    @Override
    public int getCount() {
        return networkLessonEntities.size();
    }

    @Override
    public NetworkLessonEntity getItem(int position) {

        return networkLessonEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;

        // Reuses a tagged row; otherwise it inflates against the parent without attaching, so the
        // parent's layout params apply, and caches the child views.
        if(convertView != null && convertView.getTag() != null){
            vh = (ViewHolder)convertView.getTag();
        }else{
            convertView = LayoutInflater.from(context).inflate(R.layout.network_lesson_layout, parent, false);
            vh = new ViewHolder();
            vh. networkItemLayout =(LinearLayout) convertView.findViewById(R.id.network_item_Layout);
            vh.studyProgessLayout = (LinearLayout) convertView.findViewById(R.id.study_progess_Layout);
            vh.networkLessonImageView = (ImageView) convertView.findViewById(R.id.network_lesson_ImageView);
            vh.networkLessonNameTextView = (TextView) convertView.findViewById(R.id.network_lesson_name_TextView);
            vh.studyProgessTextView = (TextView) convertView.findViewById(R.id.study_progess_TextView);
            vh.studyProgessPercentTextView = (TextView) convertView.findViewById(R.id.study_percent_TextView);
            vh.teacherNameTv = (TextView) convertView.findViewById(R.id.teacher_name_tv);
            // The layout's own text colours are saved once per inflated row, so active entries can
            // undo the gray an expired entry left in a recycled row.
            vh.nameDefaultColors = vh.networkLessonNameTextView.getTextColors();
            vh.teacherDefaultColors = vh.teacherNameTv.getTextColors();

            convertView.setTag(vh);

        }
        // Updated on every bind, since the holder may now show another entry.
        vh.position = position;
        //课程名
        vh.networkLessonNameTextView.setText(getItem(position).getSubjectName());
        //课程图片URL
        ImageLoader.getInstance().displayImage(getItem(position).getImgUrl(), vh.networkLessonImageView, options);

        //授课老师
        if(StringUtil.isNotEmpty(getItem(position).getTeacherName()) && !getItem(position).getTeacherName().equals("null")) {
            // A teacher name that is empty or the literal string null hides the line with
            // INVISIBLE, which keeps its space in the layout.
            vh.teacherNameTv.setVisibility(View.VISIBLE);
            vh.teacherNameTv.setText(String.format(lectureTeacher,getItem(position).getTeacherName()));
        } else {
            vh.teacherNameTv.setVisibility(View.INVISIBLE);
        }

        // Expired entry: the progress line says the course has expired, the percentage is hidden,
        // the name, teacher and progress text turn common_text_color_999, and the row is disabled.
        if(getItem(position).isMature()){
            //过期就文字置灰
            vh.studyProgessLayout.setVisibility(View.VISIBLE);
            vh.studyProgessTextView.setText("课程已过期");
            vh.studyProgessPercentTextView.setVisibility(View.GONE);
            vh.studyProgessTextView.setTextColor(context.getResources().getColor(R.color.common_text_color_999));
            vh.networkLessonNameTextView.setTextColor(context.getResources().getColor(R.color.common_text_color_999));
            vh.teacherNameTv.setTextColor(context.getResources().getColor(R.color.common_text_color_999));
            vh.networkItemLayout.setEnabled(false);
        }else{
            vh.studyProgessLayout.setVisibility(View.VISIBLE);
            // A percentage is shown only when both the total video time and the learn time are
            // non-zero; if either is zero the row reads not started.
            long totalLearnTime = getItem(position).getVideoTime();
            long learnTime =  getItem(position).getLearnTime();
            if(totalLearnTime!=0&&learnTime!=0){
                //计算学习进度百分比
                int precent	= (int)Math.round(((double) learnTime / (double) totalLearnTime)*100);
                // The ratio is rounded to a whole percent. For example, 45 of 60 gives 0.75, so
                // 75%. A value of 1 of 300 rounds to 0 and falls to not started, and 130 of 120
                // gives 108, which is shown as 100%.
                if(precent!=0){


                    //学习进度100%的时候显示100%

                    vh.studyProgessTextView.setText("学习进度");
                        if(precent>=100){
                            vh.studyProgessPercentTextView.setText("100%");
                        }else{
                            vh.studyProgessPercentTextView.setText(precent+"%");
                        }
                    //设置学习进度的文字颜色
                    vh.studyProgessPercentTextView.setTextColor(context.getResources().getColor(R.color.dark_blue));
                    vh.studyProgessTextView.setTextColor(context.getResources().getColor(R.color.common_text_color_4444));
                    vh.studyProgessPercentTextView.setVisibility(View.VISIBLE);

                }else{
                    vh.studyProgessTextView.setText("未开始学习");
                    vh.studyProgessTextView.setTextColor(context.getResources().getColor(R.color.common_text_color_999));
                    vh.studyProgessPercentTextView.setVisibility(View.GONE);
                }
            }else{
                vh.studyProgessTextView.setText("未开始学习");
                vh.studyProgessTextView.setTextColor(context.getResources().getColor(R.color.common_text_color_999));
                vh.studyProgessPercentTextView.setVisibility(View.GONE);
            }

            // Restores the colours saved at inflate time, replacing any gray set by an expired
            // entry bound earlier into this row.
            vh.networkLessonNameTextView.setTextColor(vh.nameDefaultColors);
            vh.teacherNameTv.setTextColor(vh.teacherDefaultColors);
            vh.networkItemLayout.setEnabled(true);

        }
        // The adapter is the one click listener for every row; onClick casts the clicked view's
        // tag to ViewHolder to get the position.
        vh.networkItemLayout.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {

        // Only the entry's subject id, name and cover URL are passed on, wrapped in a
        // RecommendNetworkList under the recommendNetworkList extra.
        NetworkLessonEntity bean = getItem(((ViewHolder)v.getTag()).position);
        RecommendNetworkList recommendNetworkList = new RecommendNetworkList();
        recommendNetworkList.setId(bean.getSubjectId());
        recommendNetworkList.setName(bean.getSubjectName());
        recommendNetworkList.setCoverPictureUrl(bean.getImgUrl());
        Intent intent = new Intent(context, LessonChapterActivity.class);
        intent.putExtra("recommendNetworkList",recommendNetworkList);
        context.startActivity(intent);
    }

    /**
     * Holds a row's views, the position it was last bound to, and the text colours its layout
     * started with.
     */
    class ViewHolder {
        ImageView networkLessonImageView;
        TextView  networkLessonNameTextView,studyProgessTextView,studyProgessPercentTextView,teacherNameTv;
        LinearLayout networkItemLayout;
        LinearLayout studyProgessLayout;
        int position;
        ColorStateList nameDefaultColors, teacherDefaultColors;
    }
}
