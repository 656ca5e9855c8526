/*
 * Pages a Profession list across several grid pages, where each adapter instance shows the slice
 * that starts at mIndex times mPageSize. The page size comes from the HomePageHeaderColum integer
 * resource and is doubled by the four-argument constructor. getView converts the local grid
 * position to an index into the full list, then shows the name and loads the picture with Picasso,
 * or shows a default icon when there is no URL.
 */
package net.ralrivel.wepass.function.main.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.entity.Profession;

public class HomeProfessionGridViewAdapter extends BaseAdapter {
    /**
     * 上下文
     */
    private Context context;

    /**
     * 专业数据
     */
    List<Profession> professionList;

    /**
     * 加载器
     */
    private LayoutInflater mLayoutInflater;

    /**
     * 当前页码（从0开始）
     */
    private int mIndex;

    /**
     * 每页多少个
     */
    private int mPageSize ;

    /**
     * 列宽
     */
    private int columnWidth;

    /**
     * Uses one row per page: the page size is the column count from resources.
     */
    public HomeProfessionGridViewAdapter(Context context, List<Profession> list, int mIndex) {
        this.context = context;
        this.professionList = list;
        mLayoutInflater = LayoutInflater.from(context);
        this.mIndex = mIndex;
        mPageSize = context.getResources().getInteger(R.integer.HomePageHeaderColum);
    }

    /**
     * Uses two rows per page, so the page size is twice the column count.
     */
    public HomeProfessionGridViewAdapter(Context context,List<Profession> list, int columnWidth, int mIndex) {
        this.context = context;
        this.professionList = list;
        mLayoutInflater = LayoutInflater.from(context);
        this.mIndex = mIndex;
        mPageSize = context.getResources().getInteger(R.integer.HomePageHeaderColum) * 2;
        this.columnWidth = columnWidth;
    }

    /**
     * For example, with 10 items and a page size of 4, page 0 and page 1 each show 4, and page 2
     * shows 10 - 8 = 2; with exactly 8 items, page 1 shows 8 - 4 = 4.
     */
    @Override
    public int getCount() {
        //当前页的数据条数
        return (professionList.size() > (mIndex + 1) * mPageSize ? mPageSize : (professionList.size() - mIndex * mPageSize));
    }

    @Override
    public Object getItem(int position) {
        //返回当前页对应的item
        return professionList.get(position + (mIndex*mPageSize));
    }

    @Override
    public long getItemId(int position) {
        // The id is the item's index in the full list, so it differs across pages.
        return position + (mIndex*mPageSize);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            // Inflating with the parent and false applies the item's layout params without
            // attaching the view yet.
            convertView = mLayoutInflater.inflate(R.layout.fragment_home_profession_grid_view_item, parent, false);
            holder = new ViewHolder();
            holder.professionImageView = (ImageView) convertView.findViewById(R.id.profession_image);
            holder.professionNameTextView = (TextView) convertView.findViewById(R.id.profession_name);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // From here on, position is the index in the full list, not the grid position.
        position = position + (mIndex*mPageSize);
        Profession profession = professionList.get(position);
        holder.professionNameTextView.setText(profession.getName());
        // An empty picture URL sets the default icon directly; otherwise Picasso uses that same
        // icon as placeholder and error image.
        if(StringUtil.isEmpty(profession.getPictrueUrl())){
            holder.professionImageView.setImageResource(R.mipmap.profession_more);
        }else{
            Picasso.with(WepassApplication.getContext())
                    .load(profession.getPictrueUrl())
                    .resize(116,116)
                    .placeholder(R.mipmap.profession_more)
                    .error(R.mipmap.profession_more)
                    .into(holder.professionImageView);
        }
        return convertView;
    }

    class ViewHolder{
        ImageView professionImageView;
        TextView professionNameTextView;
    }
}
