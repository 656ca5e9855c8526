/*
 * Shows a course catalog as one flat list in which term header rows (isRoot) sit among subject
 * rows. A subject row can expand to reveal a horizontal RecyclerView of its functions.
 * expandedPosition keeps the clicked open row across rebinding, and oldViewHolder keeps the holder
 * last expanded, so a click on another subject row can collapse it directly. Until the first
 * click, getView also opens a default row: position 1 when the first entry is a root, otherwise
 * position 0. Expansion changes and function clicks both go to the one OnCommClickListener.
 */
package net.ralrivel.wepass.function.commodity.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.function.commodity.entity.CommodityCatalogEntity;

public class CurriculumCatalogAdapter extends BaseAdapter{
    private Context context;
    private List<CommodityCatalogEntity> rooms;
    private CatalogViewHolder oldViewHolder;
    private OnCommClickListener roomClickListener;

    /**
     * False until the first subject-row click. While it is false, getView keeps forcing the
     * default row open.
     */
    private boolean isFirst;

    /**
     * Position of the subject row expanded by a click, or -1 when none is.
     */
    private int expandedPosition = -1;

    public CurriculumCatalogAdapter(Context context, List<CommodityCatalogEntity> rooms){
        this.context = context;
        this.rooms = rooms;
    }

    @Override
    public int getCount() {
        return rooms.size();
    }

    @Override
    public CommodityCatalogEntity getItem(int position) {
        return rooms.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CatalogViewHolder holder;
        if(convertView==null|| convertView.getTag() ==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_curriculum_catalog_item, parent, false);
            holder = new CatalogViewHolder();
            holder.termLayout = (LinearLayout) convertView.findViewById(R.id.term_layout);
            holder.termName = (TextView) convertView.findViewById(R.id.term_name);
            holder.termCatalogLayout = (RelativeLayout) convertView.findViewById(R.id.term_catalog_layout);
            holder.termCatalogName = (TextView) convertView.findViewById(R.id.term_catalog_name);
            holder.termCatalogExpandIcon = (ImageView) convertView.findViewById(R.id.term_catalog_expand_icon);
            holder.termFunctionListLayout = (LinearLayout) convertView.findViewById(R.id.term_function_list_layout);
            holder.recyclerView = (RecyclerView) convertView.findViewById(R.id.term_function_list);
            holder.curriculumCatalogBottomLine = convertView.findViewById(R.id.curriculum_catalog_bottom_line);
            convertView.setTag(holder);
        } else {
            holder = (CatalogViewHolder) convertView.getTag();
        }
        holder.position = position;
        CommodityCatalogEntity baseEntity = this.getItem(position);
        // Expansion is derived from expandedPosition on each bind, so a recycled holder does not
        // carry another row's open state.
        holder.isExpand = position == expandedPosition;
        holder.termFunctionListLayout.setVisibility(holder.isExpand ? View.VISIBLE : View.GONE);
        holder.termCatalogExpandIcon.setImageResource(holder.isExpand ? R.mipmap.expand_up : R.mipmap.expand_down);
        if(holder.isExpand){
            oldViewHolder = holder;
        }

        // With a header first, row 1 is the first subject row; for example, [term, subject,
        // subject] opens row 1 by default.
        if(rooms.get(0).isRoot()){
            if(position == 1 && !isFirst){
                expandedPosition = position;
                holder.termFunctionListLayout.setVisibility(View.VISIBLE);
                holder.termCatalogExpandIcon.setImageResource(R.mipmap.expand_up);
                holder.isExpand = true;
                oldViewHolder = holder;
            }
        } else {
            if(position == 0 && !isFirst){
                expandedPosition = position;
                holder.termFunctionListLayout.setVisibility(View.VISIBLE);
                holder.termCatalogExpandIcon.setImageResource(R.mipmap.expand_up);
                holder.isExpand = true;
                oldViewHolder = holder;
            }
        }
        // Recorded so the click handler can ignore header rows.
        holder.isRoot = baseEntity.isRoot();
        if (baseEntity.isRoot()) {
            holder.termLayout.setVisibility(View.VISIBLE);
            holder.termName.setText(baseEntity.getTermName());
            holder.termCatalogLayout.setVisibility(View.GONE);
        } else {
            holder.termLayout.setVisibility(View.GONE);
            holder.termCatalogLayout.setVisibility(View.VISIBLE);
            holder.termCatalogName.setText(baseEntity.getSubjectName());
        }
        //判断显示不同分割
        if(baseEntity.isRoot()){
            holder.curriculumCatalogBottomLine.setVisibility(View.GONE);
        }else{
            // The bottom divider appears only under the last row, and only when that row is a
            // subject row.
            if(position != getCount()-1){
                holder.curriculumCatalogBottomLine.setVisibility(View.GONE);
            }else{
                holder.curriculumCatalogBottomLine.setVisibility(View.VISIBLE);
            }
        }



        // Registered anew on every bind. It reads the holder from the view tag, so it acts on
        // whatever position the recycled row shows now.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final CatalogViewHolder holder = (CatalogViewHolder) view.getTag();
                if(holder.isRoot){
                    return;
                }

                // From here on, getView stops opening the default row.
                isFirst = true ;

                // The icon is chosen from the state before the toggle, so a row that was open gets
                // the down arrow.
                holder.termCatalogExpandIcon.setImageResource(holder.isExpand ? R.mipmap.expand_down : R.mipmap.expand_up);
                holder.isExpand = !holder.isExpand;
                expandedPosition = holder.isExpand ? holder.position : -1;

                holder.termFunctionListLayout.setVisibility(holder.isExpand? View.VISIBLE : View.GONE);
                view.setTag(holder);
                // Collapses the previously opened row when it is a different row, and reports that
                // collapse before the clicked row's new state. roomClickListener is called without
                // a null check, so setRoomClickListener must be called before subject rows can be
                // clicked.
                if(oldViewHolder != null && oldViewHolder.isExpand && oldViewHolder.position != holder.position){
                    oldViewHolder.termCatalogExpandIcon.setImageResource(oldViewHolder.isExpand ? R.mipmap.expand_down : R.mipmap.expand_up);
                    oldViewHolder.termFunctionListLayout.setVisibility(View.GONE);
                    oldViewHolder.isExpand = !oldViewHolder.isExpand;
                    roomClickListener.onExpand(oldViewHolder.isExpand);
                }
                oldViewHolder = holder;
                roomClickListener.onExpand(holder.isExpand);
            }
        });
        // A fresh function adapter is built on every bind, header rows included. It shares this
        // adapter's listener, so function taps reach onItemClick with this row's entity.
        CurriculumFunctionsRecycleAdapter adapter = new CurriculumFunctionsRecycleAdapter(context, baseEntity);
        holder.recyclerView.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false);
        holder.recyclerView.setLayoutManager(linearLayoutManager);

        // The listener is copied at bind time, so a listener set later reaches function rows only
        // after they are bound again.
        adapter.setRoomClickListener(roomClickListener);

        return convertView;
    }

    public void setRoomClickListener(OnCommClickListener listener){
        roomClickListener=  listener;
    }
    /**
     * onItemClick carries the catalog entry and a CommFunctionEnum value. onExpand reports a row's
     * new open state after a click.
     */
    public interface  OnCommClickListener{
        void onItemClick(CommodityCatalogEntity dto, int type);
        void onExpand(boolean isExpand);
    }

    public class CatalogViewHolder {
        public LinearLayout termLayout;
        public TextView termName;
        public RelativeLayout termCatalogLayout;
        public TextView termCatalogName;
        public ImageView termCatalogExpandIcon;
        public LinearLayout termFunctionListLayout;
        public RecyclerView recyclerView;
        public View curriculumCatalogBottomLine;
        public int position;
        public boolean isExpand=false ;
        public boolean isRoot=false ;//true,root,false子元素
    }

}
