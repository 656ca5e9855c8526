/*
 * Binds order line items to list rows in one of two modes, chosen by whether the item has a
 * package id. A single commodity shows its image, label, current price, struck-through original
 * price and gift rows. A package shows the main commodity's image and one row per contained
 * commodity. Both modes show the agreement link when the item's show flag is 1, and a click on it
 * opens the agreement screen with the item's protocol id and version number. Neither appendList
 * nor setDataList notifies the view, so the owner must call notifyDataSetChanged afterwards.
 */
package net.ralrivel.wepass.function.commodity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.function.commodity.Util;
import net.ralrivel.wepass.function.commodity.activity.CommodityOrderArgeementActivity;
import net.ralrivel.wepass.function.commodity.entity.MyOrderList;
import net.ralrivel.wepass.function.main.widget.FlexibleRoundedBitmapDisplayer;

public class OrderPayListAdapter extends BaseAdapter {
    /**
     * 商品list的的数据 *
     */
    private List<MyOrderList> dataList;
    private Context context;
    private String priceSymbol  = null;//价格单位符号
    private DisplayImageOptions options;

    public OrderPayListAdapter(Context context, List<MyOrderList> mList) {
        this.context = context;
        this.dataList = mList;
        // Read once here because every price in every row is formatted through this pattern, with
        // the price text as its one argument.
        priceSymbol = context.getResources().getString(R.string.price_symbol);
        // Built once and reused for every row; RGB_565 decodes bitmaps at two bytes per pixel
        // instead of four for ARGB_8888, at the cost of transparency.
        options = new DisplayImageOptions.Builder()  //构建完成
                .showImageOnLoading(R.mipmap.commodity_error_img_contrary)  //设置图片下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.commodity_error_img_contrary)  //设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.commodity_error_img_contrary)  //设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)  //设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)  //设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FlexibleRoundedBitmapDisplayer((int) context.getResources().getDimension(R.dimen.length_30), 6))
                .build();
    }

    /**
     * Creates the list on first use if the adapter was built with null, then copies in only the
     * elements of the given list, not the list object itself.
     */
    public void appendList(List<MyOrderList> list) {
        if (dataList == null) {
            dataList = new ArrayList<MyOrderList>();
        }
        dataList.addAll(list);
    }

    /**
     * Replaces the list reference; getCount dereferences it, so it must not be null when the view
     * asks for rows.
     */
    public void setDataList(List<MyOrderList> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public MyOrderList getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view without a holder tag is inflated afresh; otherwise its cached child
        // views are reused, so findViewById runs once per inflated row.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.order_pay_list, null, false);
            holder = new ViewHolder();
            holder.centerOrderinfoLl = (LinearLayout) convertView.findViewById(R.id.center_orderinfo_ll);
            holder.ivCommodityimgurl = (ImageView) convertView.findViewById(R.id.iv_commodityimgurl);
            holder.ivCommoditytype = (TextView) convertView.findViewById(R.id.iv_commoditytype);
            holder.tvCommodityName = (TextView) convertView.findViewById(R.id.tv_commodity_name);
            holder.tvOrderAgreement = (TextView) convertView.findViewById(R.id.tv_order_agreement);
            holder.tvClassComment = (TextView) convertView.findViewById(R.id.tv_class_comment);
            holder.giveLabel = (ImageView) convertView.findViewById(R.id.give_label);
            holder.commPrice = (TextView) convertView.findViewById(R.id.comm_price);
            holder.commOldPrice = (TextView) convertView.findViewById(R.id.comm_old_price);
            holder.giveParentLayout = (LinearLayout) convertView.findViewById(R.id.give_parent_layout);
            holder.bottomGiveInfo = (RelativeLayout) convertView.findViewById(R.id.bottom_give_info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MyOrderList entity = getItem(position);
        // A null package id marks a single commodity; any non-null id takes the package branch
        // below.
        if (entity.getPackageId() == null) {
            if (StringUtil.isNotEmpty(entity.getLabelName())) {
                Util.setCommodityLabel(entity.getLabelName(), holder.ivCommoditytype);
                holder.ivCommoditytype.setVisibility(View.VISIBLE);
            } else {
                holder.ivCommoditytype.setVisibility(View.GONE);
            }

            ImageLoader.getInstance().displayImage(entity.getCommodityImgUrl(), holder.ivCommodityimgurl, options);
            holder.tvCommodityName.setText(entity.getCommodityName());
            // stripTrailingZeros then toPlainString trims the decimal text: 12.50 becomes "12.5",
            // and 100.00 becomes "100" rather than "1E+2". A missing price shows as 0.
            if (entity.getPresentPrice() != null) {//当前价格
                holder.commPrice.setText(String.format(priceSymbol, entity.getPresentPrice().stripTrailingZeros().toPlainString()));
            } else {
                holder.commPrice.setText(String.format(priceSymbol, "0"));
            }

            holder.commOldPrice.setVisibility(View.VISIBLE);

            // compareTo ignores scale, so 10.0 and 10.00 count as equal and hide the old price;
            // the old price shows only when the two values differ.
            if (entity.getPresentPrice() == null || entity.getPresentPrice().compareTo(entity.getOriginalPrice()) == 0) {
                holder.commOldPrice.setVisibility(View.GONE);
            } else {
                holder.commOldPrice.setVisibility(View.VISIBLE);
                holder.commOldPrice.setText(String.format(priceSymbol, entity.getOriginalPrice().stripTrailingZeros().toPlainString()));
                // The strike-through flag is OR'd into the current paint flags, so flags already
                // set on the paint stay set.
                holder.commOldPrice.getPaint().setFlags(holder.commOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }

            //单一商品礼物
            if (entity.getGiftListVos() == null || entity.getGiftListVos().size() == 0) {
                holder.bottomGiveInfo.setVisibility(View.GONE);
            } else {
                holder.bottomGiveInfo.setVisibility(View.VISIBLE);
                holder.giveLabel.setBackgroundResource(R.mipmap.give_label);
                // Cleared first because a recycled row may still hold gift rows from the item it
                // showed before; one row is then inflated per gift name.
                holder.giveParentLayout.removeAllViews();
                //创建赠送的礼物
                for (MyOrderList gift : entity.getGiftListVos()) {
                    View giftView = View.inflate(context, R.layout.shop_cart_give_item, null);
                    TextView giveContent = (TextView) giftView.findViewById(R.id.give_content);
                    giveContent.setText(gift.getName());
                    holder.giveParentLayout.addView(giftView);
                }
            }
        } else {
            // A null commodity list is treated as empty. The image and label come from the entry
            // whose main flag is 1, and if several entries are flagged, the last one wins.
            for (MyOrderList entryPower2 : entity.getPakeageCommodityVos() != null ? entity.getPakeageCommodityVos() : new ArrayList<MyOrderList>()) {
                if (entryPower2.getIsMainCommodity() == 1) {
                    ImageLoader.getInstance().displayImage(entryPower2.getCoverPictureUrl(), holder.ivCommodityimgurl, options);
                    if (StringUtil.isNotEmpty(entryPower2.getLabelName())) {
                        Util.setCommodityLabel(entryPower2.getLabelName(), holder.ivCommoditytype);
                        holder.ivCommoditytype.setVisibility(View.VISIBLE);
                    } else {
                        holder.ivCommoditytype.setVisibility(View.GONE);
                    }
                }
            }

            holder.tvCommodityName.setText(entity.getPackageName());
            if (entity.getPackagePrice() != null) {//当前价格
                holder.commPrice.setText(String.format(priceSymbol, entity.getPackagePrice().stripTrailingZeros().toPlainString()));
            } else {
                holder.commPrice.setText(String.format(priceSymbol, "0"));
            }

            // Package rows never show an original price.
            holder.commOldPrice.setVisibility(View.GONE);
            //套餐
            if (entity.getPakeageCommodityVos() == null || entity.getPakeageCommodityVos().size() == 0) {
                holder.bottomGiveInfo.setVisibility(View.GONE);
            } else {
                holder.bottomGiveInfo.setVisibility(View.VISIBLE);
                // Uses the same container as the gift rows, marked with the package icon; here
                // each row names one commodity in the package.
                holder.giveLabel.setBackgroundResource(R.mipmap.package_label);
                holder.giveParentLayout.removeAllViews();
                for (MyOrderList entryPower2 : entity.getPakeageCommodityVos()) {
                    View giftView = View.inflate(context, R.layout.shop_cart_give_item, null);
                    TextView giveContent = (TextView) giftView.findViewById(R.id.give_content);
                    // Rows are added only while the child count differs from the package size.
                    // The layout is cleared first, so each bind adds one row per commodity.
                    if (holder.giveParentLayout.getChildCount() != entity.getPakeageCommodityVos().size()) {
                        giveContent.setText(entryPower2.getName());
                        holder.giveParentLayout.addView(giftView);
                    }
                }
            }
        }
        holder.centerOrderinfoLl.setVisibility(View.VISIBLE);
        //这块的点击事件
        if (entity.getIsShow() == 1) {
            holder.tvOrderAgreement.setVisibility(View.VISIBLE);
        } else {
            holder.tvOrderAgreement.setVisibility(View.GONE);
        }
        // A new listener is set on every bind, so on a recycled row it captures the entity now
        // shown rather than an earlier one.
        holder.tvOrderAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CommodityOrderArgeementActivity.class);
                intent.putExtra("protocolId", entity.getProtocolId());
                intent.putExtra("versionNum", entity.getVersionNum());
                context.startActivity(intent);
            }
        });
        // Joins a fixed yen sign to the present price's own string form, without the priceSymbol
        // pattern or zero trimming, so 12.50 shows as "¥12.50".
        holder.tvClassComment.setText("¥" + entity.getPresentPrice());
        return convertView;
    }

    /**
     * Caches a row's child views on the row's tag so rebinding skips the view lookups.
     */
    class ViewHolder {
        ImageView ivCommodityimgurl;
        TextView ivCommoditytype;
        TextView tvCommodityName;
        TextView tvClassComment;
        TextView tvOrderAgreement;
        LinearLayout centerOrderinfoLl;
        LinearLayout giveParentLayout;
        TextView commPrice;
        TextView commOldPrice;
        ImageView giveLabel;
        RelativeLayout bottomGiveInfo;
    }
}
