/*
 * Fills a dialog list with the resources of one catalog function, laid out according to the type
 * passed to initData. For the Live type, a row shows the entry's name and an action label. For the
 * Resource type, it shows the resource name, a file-type icon and a save badge whose state comes
 * from the cache database record for the resource URL. Each row click passes the entity at the
 * row's position to the registered listener.
 */
package net.ralrivel.wepass.function.commodity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.db.dao.CacheFileDao;
import net.ralrivel.wepass.dictionary.CommFunctionEnum;
import net.ralrivel.wepass.dictionary.FileTypeEnum;
import net.ralrivel.wepass.function.commodity.entity.CommodityResourceEntity;
import net.ralrivel.wepass.function.live.widget.FileDownLoadTask;

public class CurriculumCatalogListDialogAdapter extends BaseAdapter {
    private List<CommodityResourceEntity> baseEntities;
    private int type;
    private Context context;
    private OnItemClickListener baseEntityClickListener;
    private CacheFileDao dao;

    /**
     * initData must run before the adapter is attached, since getCount and getView read the list
     * and the DAO it sets up.
     */
    public CurriculumCatalogListDialogAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list reference and type and creates a new DAO. It does not notify the list view
     * of the change.
     */
    public void initData(List<CommodityResourceEntity> baseEntities, int type) {
        this.baseEntities = baseEntities;
        this.type = type;
        dao = new CacheFileDao();
    }

    @Override
    public int getCount() {
        return baseEntities.size();
    }

    @Override
    public CommodityResourceEntity getItem(int position) {
        return baseEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DialogItemViewHolder holder;
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.curriculum_dialog_list_view_item, parent, false);
            holder = new DialogItemViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.dialog_item_name);
            holder.action = (TextView) convertView.findViewById(R.id.dialog_item_action);
            holder.cache_tv = (TextView) convertView.findViewById(R.id.cache_tv);
            holder.docIv = (ImageView) convertView.findViewById(R.id.doc_iv);
            holder.cache_iv = (ImageView) convertView.findViewById(R.id.cache_iv);
            holder.savaLayout = (LinearLayout) convertView.findViewById(R.id.sava_layout);
            convertView.setTag(holder);
        } else {
            holder = (DialogItemViewHolder) convertView.getTag();
        }
        holder.position = position;
        CommodityResourceEntity commodityResourceEntity = this.getItem(position);
        // Only the Live and Resource types change the row's views; any other type leaves them as
        // inflated or recycled.
        if (type == CommFunctionEnum.Live.getValue()) {
            holder.docIv.setVisibility(View.GONE);
            holder.name.setText(commodityResourceEntity.getName());
            holder.action.setVisibility(View.VISIBLE);
            holder.savaLayout.setVisibility(View.GONE);
        } else if (type == CommFunctionEnum.Resource.getValue()) {
            holder.name.setText(commodityResourceEntity.getResourceName());
            holder.action.setVisibility(View.GONE);
            holder.savaLayout.setVisibility(View.VISIBLE);
            holder.docIv.setVisibility(View.VISIBLE);
            // A finished download shows the already-saved text in gray without the save icon. Any
            // other status offers saving in the main color with the blue outline.
            if (dao.queryData(commodityResourceEntity.getResourceUrl()).getStatus() == FileDownLoadTask.FILE_FINISH) {
                holder.cache_tv.setText(context.getString(R.string.already_save));
                holder.cache_tv.setTextColor(context.getResources().getColor(R.color.common_text_color_ccc));
                holder.cache_iv.setVisibility(View.GONE);
                holder.savaLayout.setBackgroundResource(R.drawable.tv_bg_shape_gray);
            } else {
                holder.cache_tv.setText(context.getString(R.string.save));
                holder.cache_tv.setTextColor(context.getResources().getColor(R.color.main_color));
                holder.cache_iv.setVisibility(View.VISIBLE);
                holder.savaLayout.setBackgroundResource(R.drawable.blue_stroke_radius_40_shaper);
            }
            // Cleared first so a recycled row does not keep the previous resource's icon when the
            // format is empty or has no matching FileTypeEnum.
            holder.docIv.setBackgroundResource(0);
            if (StringUtil.isNotEmpty(commodityResourceEntity.getResourceFormat())) {
                if (FileTypeEnum.parseFromLabel(commodityResourceEntity.getResourceFormat()) != null) {
                    holder.docIv.setBackgroundResource(FileTypeEnum.parseFromLabel(commodityResourceEntity.getResourceFormat()).getImgId());
                }
            }
        }

        // The handler reads the position from the holder in the tag, which getView updates on
        // every bind.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogItemViewHolder holder = (DialogItemViewHolder) view.getTag();
                CommodityResourceEntity commodityResourceEntity = getItem(holder.position);
                // Clicks are ignored while no listener is set.
                if (baseEntityClickListener != null) {
                    baseEntityClickListener.onItemClick(commodityResourceEntity);
                }
            }
        });

        return convertView;
    }

    public interface OnItemClickListener {
        void onItemClick(CommodityResourceEntity resource);
    }

    public void setBaseEntityClickListener(OnItemClickListener listener) {
        this.baseEntityClickListener = listener;
    }

    public class DialogItemViewHolder {
        public TextView name;
        public TextView action;
        public TextView cache_tv;
        public LinearLayout savaLayout;
        public int position;
        public ImageView docIv;
        public ImageView cache_iv;
    }

}
