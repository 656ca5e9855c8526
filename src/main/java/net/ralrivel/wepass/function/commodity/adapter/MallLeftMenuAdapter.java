/*
 * Shows a list of Profession entries as a left-hand menu, drawing the selected entry with a
 * highlight background and white text, and every other entry on white with dark text. Row clicks
 * are resolved through the row's tagged ViewHolder and passed to the listener set with
 * setMenuClickListener, together with the entry and its position. Selection state lives on each
 * Profession, so callers change it there and refresh the adapter.
 */
package net.ralrivel.wepass.function.commodity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.entity.Profession;

public class MallLeftMenuAdapter extends BaseAdapter implements View.OnClickListener{
    /**
     * The initial empty list is replaced by the constructor's argument. Passing null makes
     * getCount throw.
     */
    private List<Profession> professionList=new ArrayList<Profession>();
    private Context context;
    private OnItemClickListener baseEntityClickListener;

    public MallLeftMenuAdapter(Context context,List<Profession> professionList) {
        this.context = context;
        this.professionList=professionList;
    }

    @Override
    public int getCount() {
        return professionList.size();
    }

    @Override
    public Profession getItem(int i) {
        return professionList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //view 复用
        ViewHolder viewHolder=null;
        View view = convertView;
        if (convertView == null || convertView.getTag() == null) {
            view= LayoutInflater.from(context).inflate(R.layout.mall_menu_adapter, null, false);
            viewHolder=new ViewHolder();
            viewHolder.menuName=(TextView)view.findViewById(R.id.menu_name);
            view.setTag(viewHolder);
        } else {
            viewHolder=(ViewHolder) view.getTag();
        }

       //专业信息
        Profession profession=getItem(position);
        //设置被选中时的颜色
        if(profession.isSeclected()) {
            viewHolder.menuName.setBackgroundResource(R.mipmap.mall_left_select_bg);
            viewHolder.menuName.setTextColor(context.getResources().getColor(R.color.white));
        }else{
            viewHolder.menuName.setBackgroundColor(context.getResources().getColor(R.color.white));
            viewHolder.menuName.setTextColor(context.getResources().getColor(R.color.common_text_color_black_dark));
        }
        // Updated on every bind so that clicks on recycled rows resolve to the entry now shown.
        viewHolder.position=position;
        viewHolder.menuName.setText(profession.getName());
        view.setOnClickListener(this);
        return view;
    }

    class ViewHolder{
        //菜单名称
        TextView menuName;
        int position;
    }

    @Override
    public void onClick(View view) {
        ViewHolder viewHolder=(ViewHolder)view.getTag();
        int position=viewHolder.position;
        Profession profession=getItem(position);
        // Clicks are ignored until a listener is set.
        if (baseEntityClickListener != null) {
            baseEntityClickListener.onItemClick(profession,position);
        }
    }

    /**
     * Replaces any earlier listener; passing null turns click forwarding off.
     */
    public void setMenuClickListener(OnItemClickListener  baseEntityClickListener1){
        this.baseEntityClickListener = baseEntityClickListener1;
    }
    /**
     * Callback receiving the tapped Profession and its position in the adapter's list.
     */
    public interface OnItemClickListener {
        void onItemClick(Profession  baseEntity, int position);
    }
}
