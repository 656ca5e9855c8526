/*
 * Lists the functions of one catalog entry as icon-and-label cells for the horizontal RecyclerView
 * inside an expanded catalog row. onBindViewHolder tags each cell's view with its
 * CommFunctionEnum. A single click listener shared by all cells reads that tag back and reports
 * the entry, together with the function's value, to the catalog adapter's OnCommClickListener.
 */
package net.ralrivel.wepass.function.commodity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.dictionary.CommFunctionEnum;
import net.ralrivel.wepass.function.commodity.entity.CommodityCatalogEntity;

public class CurriculumFunctionsRecycleAdapter extends RecyclerView.Adapter<CurriculumFunctionsRecycleAdapter.ViewHolder>{

    private Context mContext;
    private CommodityCatalogEntity commodityCatalogEntity;
    private List<CommFunctionEnum> roomFunctionList;

    private CurriculumCatalogAdapter.OnCommClickListener commClickListener;

    public CurriculumFunctionsRecycleAdapter(Context context, CommodityCatalogEntity baseEntity) {
        this.mContext = context;
        this.commodityCatalogEntity = baseEntity;
        // The function list is taken from the entry once, at construction.
        this.roomFunctionList = baseEntity.getFunctionList();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The click listener is attached once per created view; rebinding only changes the tag it
        // reads.
        View view = View.inflate(parent.getContext(),R.layout.curriculum_catalog_function_item,null);
        ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(listener);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CommFunctionEnum functionEnum = roomFunctionList.get(position);
        holder.functionIcon.setImageResource(functionEnum.getIcon());
        holder.position = position;
        holder.functionName.setText(functionEnum.getLabel());
        holder.type=functionEnum.getValue();
        // The click listener reads this tag, so it must be set on every bind.
        holder.itemView.setTag(functionEnum);
    }

    @Override
    public int getItemCount() {
        return roomFunctionList.size();
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CommFunctionEnum functionEnum = (CommFunctionEnum) view.getTag();
            // A view clicked before it has been bound has no tag, so the user is asked to refresh
            // instead.
            if(functionEnum == null){
                Toast.makeText(mContext, "请刷新数据！", Toast.LENGTH_SHORT).show();
                return;
            }
            // Without a registered listener the click is dropped.
            if (commClickListener != null) {
                commClickListener.onItemClick(commodityCatalogEntity, functionEnum.getValue());
            }
        }
    };

    public void setRoomClickListener(CurriculumCatalogAdapter.OnCommClickListener listener) {
        this.commClickListener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView functionIcon;
        private TextView functionName;
        private int position;
        private int type;

        public ViewHolder(View view) {
            super(view);
            functionIcon = (ImageView) view.findViewById(R.id.function_icon);
            functionName = (TextView) view.findViewById(R.id.function_name);
        }
    }

}
