/*
 * Shows HomeColumnEntity items in a RecyclerView using the grid course layout, binding only the
 * cover image and name. Picasso loads each cover at 296 by 296 pixels, falling back to a default
 * icon, and a recycled holder whose item has no URL has its pending load cancelled. A single
 * shared click listener reads the entity back from the header layout's tag, logs an analytics
 * event and opens the commodity detail screen.
 */
package net.ralrivel.wepass.function.main.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.function.commodity.activity.CommodityDeatilInfoActivity;
import net.ralrivel.wepass.function.main.entity.HomeColumnEntity;

/**
 * 类描述：推荐课程适配器
 */

public class CourseRecommendedRecycleAdapter extends RecyclerView.Adapter<CourseRecommendedRecycleAdapter.ViewHolder>{
    private Context mContext;
    private List<HomeColumnEntity> mDataList;

    public CourseRecommendedRecycleAdapter(Context context, List<HomeColumnEntity> list) {
        mContext = context;
        mDataList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The view is inflated from the parent's context with a null root, so the layout's root
        // layout_ attributes are not applied here.
        View view = View.inflate(viewGroup.getContext(), R.layout.home_fragment_course_recommended, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        HomeColumnEntity homeColumnEntity = mDataList.get(i);

        // No load starts for a null or empty URL. The image view shows the default icon.
        if(homeColumnEntity.getCoverPictureUrl()!=null && homeColumnEntity.getCoverPictureUrl().length()>0){
            // resize decodes the image to 296 by 296 pixels, and the same icon serves as both
            // placeholder and error image.
            Picasso.with(WepassApplication.getContext())
                    .load(homeColumnEntity.getCoverPictureUrl())
                    .resize(296,296)
                    .placeholder(R.mipmap.lesson_list_icon)
                    .error(R.mipmap.lesson_list_icon)
                    .into(holder.image);
        }else{
            // Cancelling first stops a load started for this holder's previous item from later
            // replacing the default icon.
            Picasso.with(WepassApplication.getContext()).cancelRequest(holder.image);
            holder.image.setImageResource(R.mipmap.lesson_list_icon);
        }
        // The click listener does not read this; it reads the entity from the header tag instead.
        holder.position = i;
        holder.courseName.setText(homeColumnEntity.getCommodityName());
        // The tag is reset on every bind so that a recycled header always points to the item now
        // shown.
        holder.headerLayout.setTag(homeColumnEntity);
        holder.headerLayout.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Static, so holders keep no reference to the adapter; each one caches its views once, when it
     * is created.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{

        /**
         * 课程图片
         */
        private ImageView image;

        /**
         * 课程名
         */
        private TextView courseName;

        private LinearLayout headerLayout;

        private ImageView courseTypeImage;

        private int position;

        public ViewHolder(final View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.course_image);
            courseName = (TextView) view.findViewById(R.id.course_name);
            headerLayout = (LinearLayout) view.findViewById(R.id.header_layout);
            courseTypeImage = (ImageView) view.findViewById(R.id.course_type_image);
        }
    }


    /**
     * A single listener instance is shared by every row and tells items apart only by the clicked
     * view's tag.
     */
    private View.OnClickListener listener= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HomeColumnEntity homeColumnEntity = (HomeColumnEntity)v.getTag();
            // With a null tag, a refresh toast is shown and no activity starts. A course opens its
            // commodity detail, as in CourseRecommendedGridViewAdapter.
            if(homeColumnEntity==null){
                Toast.makeText(mContext,"请刷新数据！",Toast.LENGTH_SHORT).show();
                return ;
            }else {
                // The analytics event is recorded only for a non-null entity, just before the
                // detail screen is started.
                MobclickAgent.onEvent(mContext, "home_recommend_networkclass");
                Intent intent = new Intent(mContext, CommodityDeatilInfoActivity.class);
                intent.putExtra("id",homeColumnEntity.getCommodityId());
                intent.putExtra("name",homeColumnEntity.getCommodityName());
                mContext.startActivity(intent);
            }
        }
    };
}
