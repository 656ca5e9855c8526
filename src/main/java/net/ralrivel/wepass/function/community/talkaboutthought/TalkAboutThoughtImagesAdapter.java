/*
 * Feeds a grid with image paths, loading each path through the shared ImageLoader after passing it
 * through ImageSchemeUtils.autoWrapUrl. In edit mode, an extra add-button cell follows the paths
 * while there are fewer than 9. In display-only mode, only the paths are shown. appendList adds to
 * the held list and refreshes the grid, and getPathList exposes that same list.
 */
package net.ralrivel.wepass.function.community.talkaboutthought;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.sanjay.selectorphotolibrary.utils.ImageSchemeUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.wepass.R;

public class TalkAboutThoughtImagesAdapter extends BaseAdapter {
    private Context context;
    /**
     * The first constructor keeps this empty list; the others store the caller's list reference,
     * so getPathList, appendList and the caller all see one list, and a null list makes getCount
     * throw.
     */
    private List<String> pathList = new ArrayList<>();
    /**
     * When true, no add cell is counted or drawn.
     */
    private boolean isOnlyShowImg;

    public TalkAboutThoughtImagesAdapter(Context context) {
        this.context = context;
        isOnlyShowImg = false;
    }

    public TalkAboutThoughtImagesAdapter(Context context, List<String> pathList) {
        this.context = context;
        this.pathList = pathList;
        isOnlyShowImg = false;
    }

    public TalkAboutThoughtImagesAdapter(List<String> pathList, boolean isOnlyShowImg, Context context) {
        this.pathList = pathList;
        this.isOnlyShowImg = isOnlyShowImg;
        this.context = context;
    }

    public List<String> getPathList() {
        return pathList;
    }

    public void appendList(List<String> lists) {
        if (lists != null) pathList.addAll(lists);
        // Refreshes even when lists is null, which then simply redraws the current paths.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = pathList.size();
        // Example while editing: 3 paths give 4 cells, the last being the add button. 9 paths give
        // 9 cells and no add button. In display-only mode there is one cell per path.
        return !isOnlyShowImg && count < 9 ? count + 1 : count;
    }

    @Override
    public String getItem(int position) {
        // Valid only for path positions; the add cell at position pathList.size() has no item
        // behind it.
        return pathList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();//ViewHolder设计模式
        convertView = LayoutInflater.from(context).inflate(R.layout.talk_about_img_item, parent, false);
        holder.sFeedbackImageView = (ImageView) convertView.findViewById(R.id.feedback_ImageView);
        convertView.setTag(holder);
        if (isOnlyShowImg) {
            ImageLoader.getInstance().displayImage(ImageSchemeUtils.autoWrapUrl(pathList.get(position)), holder.sFeedbackImageView);
        } else {
            // Matches the extra cell counted in getCount: with 3 paths, position 3 gets the add
            // icon and positions 0 to 2 load images.
            if (position == pathList.size() && pathList.size() < 9) {
                holder.sFeedbackImageView.setImageResource(R.mipmap.fx_icon_tag_add);
            } else {
                // 通过ImageLoader框架加载本地和网络图片
                ImageLoader.getInstance().displayImage(ImageSchemeUtils.autoWrapUrl(pathList.get(position)), holder.sFeedbackImageView);
            }
        }
        return convertView;
    }

    /**
     * Stored as the tag of each cell view, holding its single image view.
     */
    class ViewHolder {
        ImageView sFeedbackImageView;
    }

}
