/*
 * Shows a list of picture URLs as image cells in a RecyclerView, loading each one with Universal
 * Image Loader. Tapping a picture opens PhotoDetailActivity with the full URL list and the tapped
 * index. The list comes from the constructor or is replaced later by setPicturesList, which
 * redraws every cell.
 */
package net.ralrivel.wepass.function.community.viewpointdetail.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.utils.photoUtil.PhotoDetailActivity;

/**
 * 观点图片展示显示界面
 */
public class ViewPointPicturesRecycleViewAdapter  extends RecyclerView.Adapter<ViewPointPicturesRecycleViewAdapter.ViewHolder>{

    private Context mContext;
    /**
     * The empty default is overwritten by the constructor argument, so this can end up null;
     * getItemCount treats null as zero items, so no bind runs.
     */
    private List<String> mPicturesList = new ArrayList<>();

    public ViewPointPicturesRecycleViewAdapter(Context context ,List<String> mList){
        this.mContext = context;
        this.mPicturesList = mList;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_point_detail_picture_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Each bind builds fresh options: memory and disk caching, the default image while
        // loading, on failure or for an empty URI, and RGB_565 decoding, which uses half the
        // memory per pixel of ARGB_8888.
        String data = mPicturesList.get(position);
        //加载图片
        ImageLoader.getInstance().displayImage(data, holder.mViewPointPicture,
                new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                        .showImageOnLoading(R.mipmap.image_deafult).showImageOnFail(R.mipmap.image_deafult)
                        .showImageForEmptyUri(R.mipmap.image_deafult).bitmapConfig(Bitmap.Config.RGB_565)
                        .build());

        // The listener is replaced on every bind, so a recycled holder opens its current picture;
        // position is the value captured at bind time.
        holder.mViewPointPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PhotoDetailActivity.class);
                intent.putStringArrayListExtra("photoList", (ArrayList<String>)mPicturesList);
                // The index is checked against the list as it is at click time; if the list has
                // shrunk since binding, the extra is left out.
                if (position >= 0 && position < mPicturesList.size()) {
                    intent.putExtra("position", position);
                }
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mPicturesList!= null && !mPicturesList.isEmpty() ? mPicturesList.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView mViewPointPicture;

        public ViewHolder(View itemView) {
            super(itemView);

            mViewPointPicture = (ImageView) itemView.findViewById(R.id.mPictureItem);
        }
    }

    /**
     * The reference is stored as given, not copied, and every item is redrawn.
     */
    public void setPicturesList(List<String> picturesList) {
        this.mPicturesList = picturesList;
        notifyDataSetChanged();
    }
}
