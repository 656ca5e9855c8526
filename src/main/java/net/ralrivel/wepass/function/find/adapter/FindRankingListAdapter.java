/*
 * Binds a ranked list of commodities to list rows. Each row shows a cover image, a medal for the
 * first three positions, an optional label, the teacher, the price and the monthly sales, and a
 * tap opens the commodity detail screen. The format strings are read once in the constructor and
 * filled for each row with String.format. getCount and getView both read dataList. appendList and
 * clearList change it in place without notifying, so the caller must call notifyDataSetChanged
 * afterwards; setDataList notifies by itself.
 */
package net.ralrivel.wepass.function.find.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import java.util.ArrayList;
import java.util.List;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.function.commodity.Util;
import net.ralrivel.wepass.function.commodity.activity.CommodityDeatilInfoActivity;
import net.ralrivel.wepass.function.commodity.entity.RankingEntity;
import net.ralrivel.wepass.function.main.widget.FlexibleRoundedBitmapDisplayer;

public class FindRankingListAdapter extends BaseAdapter {

    private Context context;

    private List<RankingEntity> dataList;
    private DisplayImageOptions options;
    private String mSaleCountPerMonth = null;
    private String priceSymbol;
    private String lectureTeacher;
    private String classHour;

    public FindRankingListAdapter(Context context, List<RankingEntity> dataList) {
        this.context = context;
        this.dataList = dataList;
        mSaleCountPerMonth = context.getResources().getString(R.string.sales_count_per_month);
        priceSymbol = context.getResources().getString(R.string.price_symbol);
        lectureTeacher = context.getResources().getString(R.string.lecture_teacher);
        classHour = context.getResources().getString(R.string.class_hour);
        // The same placeholder is shown while loading, for an empty URI and on failure. Images are
        // cached in memory and on disk and decoded as RGB_565, which uses 2 bytes per pixel
        // instead of 4. They are drawn with rounded corners whose radius comes from the length_30
        // dimension.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.commodity_error_img_contrary)
                .showImageForEmptyUri(R.mipmap.commodity_error_img_contrary)
                .showImageOnFail(R.mipmap.commodity_error_img_contrary)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FlexibleRoundedBitmapDisplayer((int) context.getResources().getDimension(R.dimen.length_30), 3 * 2))
                .build();
    }

    /**
     *追加搜索结果集
     */
    public void appendList(List<RankingEntity> list) {
        // Creates the list on demand, so appending also works on an adapter built with a null
        // list. A null argument adds nothing, and the list is not refreshed.
        if (dataList == null) {
            dataList = new ArrayList<RankingEntity>();
        }
        if (list != null) {
            dataList.addAll(list);
        }
    }

    /**
     * 获取数据集
     */
    public List<RankingEntity> getDataList() {
        return dataList;
    }

    /**
     * 设置并刷新数据集
     */
    public void setDataList(List<RankingEntity> dataList) {
        // Keeps the caller's list object itself, so later changes the caller makes to it show up
        // on the next refresh.
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * 清空当前列表数据
     */
    public void clearList() {
        // Clears the same list object the caller may hold and does not refresh the view.
        if (dataList != null) {
            dataList.clear();
        }
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView never asks getView for a row.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public RankingEntity getItem(int position) {
        // Returns null for every position; getView reads its rows straight from dataList.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled view is reused only when it carries a holder tag. Otherwise a new row is
        // inflated, its child views are looked up once and the holder is stored in the tag.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_find_ranking_item, null, false);
            holder = new ViewHolder();
            holder.commCoverImage = (ImageView) convertView.findViewById(R.id.comm_cover_img);
            holder.rankingIv = (ImageView) convertView.findViewById(R.id.ranking_iv);
            holder.subjectTypeIcon = (TextView) convertView.findViewById(R.id.comm_subject_type_icon);
            holder.commName = (TextView) convertView.findViewById(R.id.comm_name);
            holder.teacherName = (TextView) convertView.findViewById(R.id.teacher_name);
            holder.saleCount = (TextView) convertView.findViewById(R.id.comm_sale_count_text_view);
            holder.price = (TextView) convertView.findViewById(R.id.comm_price);
            holder.mItemRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.mItemRelativeLayout);
            holder.mSpaceTextViewHead = (TextView) convertView.findViewById(R.id.mSpaceTextViewHead);

            convertView.setTag(holder);
        }
        // dataList is non-null here, because getCount returns 0 when it is null and getView is
        // only asked for positions below getCount.
        final RankingEntity item = dataList.get(position);
        holder.commName.setText(item.getCommodityName());
        //设置前三名
        if (position == 0) {
            holder.rankingIv.setVisibility(View.VISIBLE);
            holder.rankingIv.setBackgroundResource(R.mipmap.ranking_first);
        } else if (position == 1) {
            holder.rankingIv.setVisibility(View.VISIBLE);
            holder.rankingIv.setBackgroundResource(R.mipmap.ranking_second);
        } else if (position == 2) {
            holder.rankingIv.setVisibility(View.VISIBLE);
            holder.rankingIv.setBackgroundResource(R.mipmap.franking_three);
        } else {
            // INVISIBLE, unlike GONE, keeps the medal's space, so rows below third place stay
            // aligned with the top three.
            holder.rankingIv.setVisibility(View.INVISIBLE);
        }


        // Both branches set visibility explicitly because rows are recycled: a view first bound at
        // position 0 may later show position 7, and must then hide the head spacer.
        if (position == 0) {
            holder.mSpaceTextViewHead.setVisibility(View.VISIBLE);
        }else {
            holder.mSpaceTextViewHead.setVisibility(View.GONE);
        }


        holder.position = position;
        // An empty or null URL shows the empty-URI placeholder from options.
        ImageLoader.getInstance().displayImage(item.getUrl(),
                holder.commCoverImage, options);

        if (StringUtil.isNotEmpty(item.getLabelName())) {
            Util.setCommodityLabel(item.getLabelName(), holder.subjectTypeIcon);
            holder.subjectTypeIcon.setVisibility(View.VISIBLE);
        } else {
            holder.subjectTypeIcon.setVisibility(View.GONE);
        }

        // INVISIBLE keeps the teacher line's space when there is no teacher name.
        if (StringUtil.isEmpty(item.getTeacherName())) {
            holder.teacherName.setVisibility(View.INVISIBLE);
        } else {
            holder.teacherName.setVisibility(View.VISIBLE);
            holder.teacherName.setText(String.format(lectureTeacher, item.getTeacherName()));
        }
        if (null != item.getPresentPrice()) {
            // compareTo ignores scale, so both 0 and 0.00 count as free, where equals would treat
            // them as different.
            if (item.getPresentPrice().compareTo(BigDecimal.ZERO) == 0) {
                holder.price.setText(context.getResources().getString(R.string.free));
            } else {
                // stripTrailingZeros turns 12.50 into 12.5. toPlainString is needed because
                // stripping 100 gives 1E+2, which toPlainString prints as "100".
                holder.price.setText(String.format(priceSymbol, item.getPresentPrice().stripTrailingZeros().toPlainString()));
            }
        } else {
            // Clears the text so a recycled row does not keep the previous item's price.
            holder.price.setText("");
        }
        holder.saleCount.setText(String.format(mSaleCountPerMonth, item.getSaleNum()));
        // The listener is set again on every bind, so it captures this row's final item rather
        // than the one the recycled view showed before.
        holder.mItemRelativeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CommodityDeatilInfoActivity.class);
                intent.putExtra("id", item.getCommodityId());
                intent.putExtra("name", item.getCommodityName());
                context.startActivity(intent);
            }
        });
        return convertView;
    }


    /**
     * Holds the child views found at inflation, so binding a recycled row skips findViewById.
     */
    class ViewHolder {
        ImageView rankingIv;
        ImageView commCoverImage;
        TextView subjectTypeIcon;
        TextView commName;
        TextView teacherName;
        TextView saleCount;
        TextView price;
        int position;
        RelativeLayout mItemRelativeLayout;
        TextView mSpaceTextViewHead;
    }
}
