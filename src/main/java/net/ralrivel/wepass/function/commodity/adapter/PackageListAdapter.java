/*
 * Shows package choices as selectable rows, each with a title, a price and one line per
 * comma-separated commodity name, and keeps at most one package selected. A row click goes through
 * onClick, which toggles the selection, reports the chosen package or null to the listener and
 * refreshes the list. After the first click, or after a call to setAdapterTrue, getView rebuilds a
 * row's title, price and content lines only when that row view now holds a different position. A
 * refresh after a selection therefore only restyles the border and the tick.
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

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.function.commodity.entity.PackageInfoEntity;

public class PackageListAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    /**
     * 套餐list的的数据 *
     */
    private List<PackageInfoEntity> dataList = new ArrayList<PackageInfoEntity>();
    /**
     * 套餐的选择
     **/
    private OnItemClickListener baseEntityClickListener;
    /**
     * Preset titles for the first seven positions; positions from seven up rely on the package's
     * own name.
     */
    private String[] cnum = {"套餐一", "套餐二", "套餐三", "套餐四", "套餐五", "套餐六", "套餐七"};
    //为true时不再重建套餐内容
    private boolean click;

    public interface OnItemClickListener {
        void onItemClick(PackageInfoEntity baseEntity);
    }

    /**
     * Keeps the caller's list object itself, so later resetDataList calls clear and refill that
     * same object.
     */
    public PackageListAdapter(Context context, List<PackageInfoEntity> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    /**
     * 重设values
     *
     * @param mList
     */
    public void resetDataList(List<PackageInfoEntity> mList) {
        // Clears and refills in place rather than swapping the reference, so anyone holding the
        // list from the constructor or getDataList sees the new items.
        dataList.clear();
        dataList.addAll(mList);
    }

    /**
     * 获取List
     *
     * @return List
     */
    public List<PackageInfoEntity> getDataList() {
        return dataList;
    }


    /**
     * 设置Adapter的数据
     *
     * @param dataList
     */
    public void setDataList(List<PackageInfoEntity> dataList) {
        // Replaces only the reference; unlike resetDataList, the old list object is left
        // untouched.
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public PackageInfoEntity getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.package_list_item, null, false);
            holder = new ViewHolder();
            holder.packages = (TextView) convertView.findViewById(R.id.packages);
            holder.packagesPrice = (TextView) convertView.findViewById(R.id.packages_price);
            holder.packageContentParentLayout = (LinearLayout) convertView.findViewById(R.id.package_content_parent_layout);
            holder.packageContentLayout = (LinearLayout) convertView.findViewById(R.id.package_content_layout);
            holder.alreadySelectedIv = (ImageView) convertView.findViewById(R.id.already_selected_iv);
            // Number of children the layout itself provides; content lines are added after them,
            // and only those added lines are removed on a rebind. Example: with 2 static children
            // and 3 lines added, removeViews(2, 3) restores the original 2.
            holder.contentStart = holder.packageContentParentLayout.getChildCount();
            // -1 matches no position, so the first bind of a newly inflated row always builds its
            // content, even when click is already true.
            holder.position = -1;
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Stays empty when the commodity name is empty, so no content lines are added.
        String[] c = new String[0];
        String contents;
        PackageInfoEntity baseEntity = getItem(position);


        // Selection styling runs on every bind, outside the rebuild guard, so it always follows
        // the current flags after a refresh.
        if (baseEntity.isSlected()) {
            holder.packageContentLayout.setBackgroundResource(R.drawable.package_bg_stroke_blue);
            holder.alreadySelectedIv.setVisibility(View.VISIBLE);
        } else {
            holder.packageContentLayout.setBackgroundResource(R.drawable.package_bg_stroke_gray);
            holder.alreadySelectedIv.setVisibility(View.GONE);
        }

        // Once click is true, names, price and content rows are only rebuilt when the row view
        // now shows a different position.
        if (!click || holder.position != position) {
            // 处理点击，防止子Item里面的TextView绘制重新执行刷新此方法
            contents = baseEntity.getCommodityName();//商品的内容
            if (StringUtil.isNotEmpty(contents)) {
                // For example, "A,B,C" gives three content lines.
                c = contents.split(",");
            }

            // Positions 0 to 6 first take a preset title, which a non-empty package name then
            // overrides; from position 7 on, the package name is always used, even if it is empty.
            if (position < cnum.length) {
                holder.packages.setText(cnum[position]);
            }
            if (position >= cnum.length || StringUtil.isNotEmpty(baseEntity.getPackageName())) {
                holder.packages.setText(baseEntity.getPackageName());//标签标题
            }
            holder.packagesPrice.setText(baseEntity.getPackagePrice() + "");//标签价格
            holder.packageContentParentLayout.removeViews(holder.contentStart,
                    holder.packageContentParentLayout.getChildCount() - holder.contentStart);
            for (int i = 0; i < c.length; i++) {
                View view = View.inflate(context, R.layout.shop_cart_give_item, null);
                TextView giveContent = (TextView) view.findViewById(R.id.give_content);
                giveContent.setText(c[i]);
                holder.packageContentParentLayout.addView(view);
            }
        }
        // Recorded so that onClick can map the clicked view back to its item and the rebuild guard
        // can tell whether this view changed position.
        holder.position = position;


        //选中变色
        convertView.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View view) {
        // From here on, getView rebuilds row content only when a row view shows another item.
        click = true;

        // The clicked view is a row view whose tag holds the position set by its last bind.
        ViewHolder holder = (ViewHolder) view.getTag();
        int position = holder.position;

        PackageInfoEntity entity = getItem(position);
        // Clicking the selected package clears every selection and reports null. Clicking another
        // package reports it, clears all flags and then marks only that one, so at most one stays
        // selected.
        if (entity.isSlected()) {
            //回传
            if (baseEntityClickListener != null) {
                baseEntityClickListener.onItemClick(null);
            }
            doSelected();
        } else {
            //回传
            if (baseEntityClickListener != null) {
                baseEntityClickListener.onItemClick(entity);
            }
            doSelected();
            entity.setSlected(true);

        }

        // Re-binds the visible rows so their border and tick follow the new flags.
        notifyDataSetChanged();
    }

    /**
     * 停止重建套餐内容
     */
    public void setAdapterTrue() {
        // Has the same effect on getView as a first click: rows that keep their position are no
        // longer rebuilt.
        click = true;
    }

    private void doSelected() {
        for (PackageInfoEntity entity : dataList) {
            entity.setSlected(false);
        }
    }

    public void setBaseEntityClickListener(OnItemClickListener baseEntityClickListener) {
        this.baseEntityClickListener = baseEntityClickListener;
    }

    class ViewHolder {
        TextView packages;
        TextView packagesPrice;
        LinearLayout packageContentParentLayout;
        LinearLayout packageContentLayout;
        int position;
        int contentStart;
        ImageView alreadySelectedIv;
    }

}
