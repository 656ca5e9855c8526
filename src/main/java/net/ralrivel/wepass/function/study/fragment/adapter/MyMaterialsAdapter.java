/*
 * Shows a list of resources, each row carrying the resource name and an icon chosen from its
 * format string. initData must be called before the list view asks for the count, because getCount
 * reads the list without a null check. Each row's click listener looks up the entity through the
 * row's view holder and passes it to the registered OnItemClickListener, if one is set.
 */
package net.ralrivel.wepass.function.study.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.function.commodity.entity.CommodityResourceEntity;

public class MyMaterialsAdapter extends BaseAdapter{
    private List<CommodityResourceEntity> baseEntities;
    private Context context;
    private int type;
    private OnItemClickListener baseEntityClickListener;

    public MyMaterialsAdapter(Context context){
        this.context = context;
    }

    /**
     * Replaces the backing list and stores the type value. The list view is not notified here, so
     * the caller must refresh it.
     */
    public void initData(List<CommodityResourceEntity> baseEntities,int type){
         this.baseEntities = baseEntities;
        this.type = type;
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
        ViewHolder viewHolder;
        // A recycled view with a holder tag is reused. Otherwise the row is inflated against the
        // parent without being attached, and its holder is cached as the tag.
        if(convertView!=null&&convertView.getTag()!=null){
            viewHolder = (ViewHolder) convertView.getTag();
        }else {
            convertView = LayoutInflater.from(context).inflate(R.layout.my_materials_list_view_item,parent, false  );
            viewHolder = new ViewHolder();
            viewHolder.docIv = (ImageView) convertView.findViewById(R.id.doc_iv);
            viewHolder.name = (TextView) convertView.findViewById(R.id.resouse_name);
            viewHolder.action = (TextView) convertView.findViewById(R.id.item_action);
            convertView.setTag(viewHolder);
        }
        viewHolder.position = position;
        CommodityResourceEntity baseEntity = getItem(position);
        viewHolder.name.setText(baseEntity.getResourceName());
        // docx, pdf and ppt must match exactly, while the later formats match by substring. So
        // xlsx gets the xls icon, but pptx matches none of the checks and falls back to the doc
        // icon.
        if(baseEntity.getResourceFormat().equals("docx")){
            viewHolder.docIv.setBackgroundResource(R.drawable.doc);
        }else if(baseEntity.getResourceFormat().equals("pdf")){
            viewHolder.docIv.setBackgroundResource(R.drawable.pdf);
        }else if(baseEntity.getResourceFormat().equals("ppt")){
            viewHolder.docIv.setBackgroundResource(R.drawable.ppt);
        }else if(baseEntity.getResourceFormat().contains("xls")){
            viewHolder.docIv.setBackgroundResource(R.drawable.xls);
        }else if(baseEntity.getResourceFormat().contains("rar")){
            viewHolder.docIv.setBackgroundResource(R.drawable.rar);
        }else if(baseEntity.getResourceFormat().contains("jpg")||baseEntity.getResourceFormat().contains("png")){
            viewHolder.docIv.setBackgroundResource(R.drawable.pic);
        }else if(baseEntity.getResourceFormat().contains("txt")){
            viewHolder.docIv.setBackgroundResource(R.drawable.txt);
        }else if(baseEntity.getResourceFormat().contains("zip")){
            viewHolder.docIv.setBackgroundResource(R.drawable.zip);
        }else{
            viewHolder.docIv.setBackgroundResource(R.drawable.doc);
        }

        // The listener reads the position from the clicked view's holder instead of capturing it,
        // so a recycled row reports the entity it shows now. With no listener registered, clicks
        // are ignored.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHolder viewHolder = (ViewHolder) v.getTag();
                CommodityResourceEntity baseEntity = getItem(viewHolder.position);
                if(baseEntityClickListener!=null){
                    baseEntityClickListener.onItemClick(baseEntity);
                }
            }
        });

        return convertView;
    }

    public void setBaseEntityClickListener(OnItemClickListener baseEntityClickListener) {
        this.baseEntityClickListener = baseEntityClickListener;
    }

    /**
     * Callback that receives the entity of the clicked row.
     */
    public interface OnItemClickListener{
        public void onItemClick(CommodityResourceEntity resouceEntity);
    }

    public class ViewHolder {
        public TextView name;
        public ImageView docIv;
        public TextView action;
        public int position;
    }
}
