/*
 * Grid adapter over a list of image paths that adds an extra add cell after them while fewer than
 * eight paths are held. Each path is wrapped by ImageSchemeUtils and loaded through ImageLoader,
 * and the extra cell shows a fixed upload image. appendList and getPathList change the shared list
 * without notifying the grid.
 */
package net.ralrivel.wepass.function.study.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.sanjay.selectorphotolibrary.utils.ImageSchemeUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.ralrivel.wepass.R;

/**
 * 意见反馈的图片格子：少于8张时最后多一个"添加"格
 */
public class MyFeedBackImagesAdapter extends BaseAdapter {
    private Context context;
    private List<String> pathList;

    public MyFeedBackImagesAdapter(Context context, List<String> pathList) {
        this.context = context;
        this.pathList = pathList;
    }

    public List<String> getPathList() {
        return pathList;
    }

    public void appendList(List<String> list) {
        pathList.addAll(list);
    }

    @Override
    public int getCount() {
        // For example, 3 paths give 4 cells, the last being the add cell, while 8 paths give 8
        // cells and no add cell.
        return pathList.size() < 8 ? pathList.size() + 1 : pathList.size();
    }

    @Override
    public Object getItem(int position) {
        // The add cell has no path, so this returns null for it.
        return position < pathList.size() ? pathList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only an ImageView is reused; any other recycled view is replaced.
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        int size = (int) context.getResources().getDimension(R.dimen.length_150);
        imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // This position exists only when the size is below 8, which matches getCount.
        if (position == pathList.size()) {
            imageView.setImageResource(R.mipmap.upload_grade_picture);
        } else {
            ImageLoader.getInstance().displayImage(ImageSchemeUtils.autoWrapUrl(pathList.get(position)), imageView);
        }
        return imageView;
    }
}
