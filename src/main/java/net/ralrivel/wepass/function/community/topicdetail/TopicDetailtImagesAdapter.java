/*
 * Supplies image item views to an AdapterView. For each position, the path is wrapped by
 * ImageSchemeUtils.autoWrapUrl and loaded through the shared ImageLoader into the row's ImageView.
 * While clicking is enabled, tapping an image starts PhotoDetailActivity with the whole path list
 * and the tapped position. setPathList and setClickAble change state and redraw the view at once;
 * appendList grows the list without a redraw.
 */
package net.ralrivel.wepass.function.community.topicdetail;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.sanjay.selectorphotolibrary.utils.ImageSchemeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.utils.photoUtil.PhotoDetailActivity;

public class TopicDetailtImagesAdapter extends BaseAdapter {
    private Context context;
    private List<String> pathList;
    private boolean isOnlyShowImg = false;
    /**
     * Read in getView to choose which click listener each image gets. It starts true, so images
     * open the photo viewer by default.
     */
    private boolean mClickAble = true;

    /**
     * The options give a placeholder image while loading, for an empty address and on failure, and
     * enable memory and disk caching. Only the three-argument constructor builds them.
     */
    private DisplayImageOptions options;

    public TopicDetailtImagesAdapter(Context context, List<String> pathList) {
        this.context = context;
        this.pathList = pathList;

    }


    public TopicDetailtImagesAdapter(List<String> pathList, boolean isOnlyShowImg, Context context) {
        this.pathList = pathList;
        this.isOnlyShowImg = isOnlyShowImg;
        this.context = context;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.image_deafult) // 加载时显示默认图片
                .showImageForEmptyUri(R.mipmap.image_deafult) // 图片地址为空时显示默认图片
                .showImageOnFail(R.mipmap.image_deafult) // 加载失败时显示默认图片
                .cacheInMemory(true).cacheOnDisk(true)
                .build();
    }


    public List<String> getPathList() {
        return pathList;
    }

    /**
     * Adds the new paths to the current list in place, so pathList must be non-null and must allow
     * additions. A null argument is ignored. No notifyDataSetChanged call is made, so the change
     * shows only after a later redraw.
     */
    public void appendList(List<String> list) {
        if (null != list) {
            pathList.addAll(list);
        }
    }

    /**
     * Keeps the given list reference rather than a copy, then redraws so getCount and getView see
     * the new paths.
     */
    public void setPathList(List<String> pathList) {
        this.pathList = pathList;
        notifyDataSetChanged();
    }

    public void setClickAble(boolean clickAble) {
        mClickAble = clickAble;
        notifyDataSetChanged();
    }


    public int getCount() {
        // A null list counts as zero items, so the view shows nothing instead of failing.
        return pathList == null ? 0 : pathList.size();
    }


    public String getItem(int position) {
        return pathList.get(position);
    }


    public long getItemId(int position) {
        return position;
    }


    /**
     * If a recycled row is passed in, its ViewHolder is taken from the tag. Otherwise
     * topic_detail_img_item is inflated and a new holder is stored on it.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.topic_detail_img_item, parent, false);
            holder.sFeedbackImageView = (ImageView) convertView.findViewById(R.id.feedback_ImageView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageLoader.getInstance().displayImage(ImageSchemeUtils.autoWrapUrl(pathList.get(position)), holder.sFeedbackImageView, options);

        // A listener is set in both branches. This way a recycled view cannot keep the
        // viewer-opening listener after clicking has been turned off.
        if (mClickAble) {
            holder.sFeedbackImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PhotoDetailActivity.class);
                    // The cast needs pathList to be an ArrayList at runtime, or a
                    // ClassCastException is thrown. The full list is sent together with the tapped
                    // index.
                    intent.putStringArrayListExtra("photoList", (ArrayList<String>) pathList);
                    // The index is added only while it still falls inside the current list. For
                    // example, a captured position 5 is left out if the list now holds 3 paths.
                    if (position >= 0 && position < pathList.size()) {
                        intent.putExtra("position", position);
                    }
                    context.startActivity(intent);
                }
            });
        } else {
            holder.sFeedbackImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
        return convertView;
    }

    private class ViewHolder {

        ImageView sFeedbackImageView;
    }
}
