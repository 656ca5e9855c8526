/*
 * Supplies image item views to an AdapterView. For each position, a fresh
 * topic_detail_list_img_item view is inflated and the path, wrapped by
 * ImageSchemeUtils.autoWrapUrl, is loaded into it through the shared ImageLoader. Unlike the topic
 * image adapter, its images have no click handling and there is no way to swap the list or redraw.
 */
package net.ralrivel.wepass.function.community.topicdetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.sanjay.selectorphotolibrary.utils.ImageSchemeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.ralrivel.wepass.R;

public class TopicDetailtItemImagesAdapter extends BaseAdapter {
    private Context context;
    private List<String> pathList;
    private boolean isOnlyShowImg = false;

    /**
     * The placeholder and caching options are built only by the two-argument constructor.
     */
    private DisplayImageOptions options;

    public TopicDetailtItemImagesAdapter(Context context, List<String> pathList) {
        this.context = context;
        this.pathList = pathList;

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.image_deafult) // 加载时显示默认图片
                .showImageForEmptyUri(R.mipmap.image_deafult) // 图片地址为空时显示默认图片
                .showImageOnFail(R.mipmap.image_deafult) // 加载失败时显示默认图片
                .cacheInMemory(true).cacheOnDisk(true)
                .build();
    }


    public TopicDetailtItemImagesAdapter(List<String> pathList, boolean isOnlyShowImg, Context context) {
        this.pathList = pathList;
        this.isOnlyShowImg = isOnlyShowImg;
        this.context = context;

    }


    public List<String> getPathList() {
        return pathList;
    }

    /**
     * Adds the paths to the current list in place without calling notifyDataSetChanged. pathList
     * must be non-null, and a null argument is ignored.
     */
    public void appendList(List<String> list) {
        if (null != list) {
            pathList.addAll(list);
        }
    }

    public int getCount() {
        // A null list yields zero items, so getView is never asked for a position.
        return pathList == null ? 0 : pathList.size();
    }


    public String getItem(int position) {
        return pathList.get(position);
    }


    public long getItemId(int position) {
        return position;
    }


    public View getView(final int position, View convertView, ViewGroup parent) {
        // Always inflates a fresh item view; the recycled view is not reused
        ViewHolder holder = new ViewHolder();
        View itemView = LayoutInflater.from(context).inflate(R.layout.topic_detail_list_img_item, parent, false);
        holder.sFeedbackImageView = (ImageView) itemView.findViewById(R.id.feedback_ImageView);
        itemView.setTag(holder);

        // The position must index the current list, because pathList.get throws for an index out
        // of range.
        ImageLoader.getInstance().displayImage(ImageSchemeUtils.autoWrapUrl(pathList.get(position)), holder.sFeedbackImageView, options);

        return itemView;
    }

    private class ViewHolder {

        ImageView sFeedbackImageView;
    }
}
