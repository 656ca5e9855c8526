/*
 * Feeds discounted commodities to a horizontal list, each cell showing a cover, name, optional
 * label, current and struck-through old price, and a purchase button. For type 11 items, getView
 * parses the start and end times and compares them with DateUtils.getRemoteServerTimeMillis() to
 * pick one of three states: not started, running, or ended. Every other type shows a sold/total
 * progress bar instead. The button text is chosen from these states and stock, and its click
 * handler branches on that same text. Tapping the cell outside the button opens
 * CommodityDeatilInfoActivity through the adapter's own onClick, using the position saved in the
 * ViewHolder.
 */
package net.ralrivel.wepass.function.main.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.util.List;

import net.ralrivel.lib.utils.DateUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.HorizontalListViewBaseAdapter;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.function.commodity.Util;
import net.ralrivel.wepass.function.commodity.activity.CommodityDeatilInfoActivity;
import net.ralrivel.wepass.function.main.entity.DiscountCommodity;
import net.ralrivel.wepass.function.main.widget.FlexibleRoundedBitmapDisplayer;
import net.ralrivel.wepass.function.study.fragment.activity.LoginActivity;
import net.ralrivel.wepass.manager.UserManager;

public class SeckillOrLimitedListAdapter extends HorizontalListViewBaseAdapter implements View.OnClickListener {

    private List<DiscountCommodity> mDataList;
    private LayoutInflater mInflater;
    private DisplayImageOptions options;
    private Context mContext;

    public SeckillOrLimitedListAdapter(Context context, List<DiscountCommodity> dataList) {
        this.mContext = context;
        this.mDataList = dataList;
        this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The image options are built once and shared by every displayImage call; RGB_565 stores
        // two bytes per pixel instead of four and has no alpha channel.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.commodity_error_img_contrary) //设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.commodity_error_img_contrary)//设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.commodity_error_img_contrary)     //设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FlexibleRoundedBitmapDisplayer((int) mContext.getResources().getDimension(R.dimen.length_30), 6))
                .build();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public DiscountCommodity getItem(int position) {
        if (mDataList != null && mDataList.size() > position) {
            return mDataList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setDataList(List<DiscountCommodity> mDataList) {
        this.mDataList = mDataList;
    }

    public List<DiscountCommodity> getDataList() {
        return mDataList;
    }

    @Override
    public void setSelectIndex(int index) {
        // Keeps only indices 0 to index and redraws; for example a size of 4 with index 0 removes
        // indices 3, 2 and 1. The loop ends only when i reaches index, so index has to lie between
        // -1 and size - 1.
        for (int i = mDataList.size() - 1; i != index; i--) {
            mDataList.remove(i);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;

        // Only a null convertView gets a new layout; a recycled view is expected to carry this
        // adapter's ViewHolder as its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.seckill_limited_list_item, null);
            holder.aoredyOverIv = (TextView) view.findViewById(R.id.aoredy_over_iv);
            holder.commodityTab = (TextView) view.findViewById(R.id.commodity_tab);
            holder.commodityCoverIv = (ImageView) view.findViewById(R.id.commodity_cover_iv);
            holder.priceOldTv = (TextView) view.findViewById(R.id.price_old_tv);
            holder.soldCount = (TextView) view.findViewById(R.id.sold_count);
            holder.surplusTv = (TextView) view.findViewById(R.id.surplus_tv);
            holder.homeCommodityPrice = (TextView) view.findViewById(R.id.home_commodity_price);
            holder.commodityName = (TextView) view.findViewById(R.id.commodity_name);
            holder.purchaseTv = (TextView) view.findViewById(R.id.purchase_tv);
            holder.commodityPb = (ProgressBar) view.findViewById(R.id.commodity_pb);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final DiscountCommodity item = getItem(position);
        holder.position = position;//将position保存起来
        // Both times stay 0 unless a type 11 item parses successfully. A zero start time makes
        // every later "not started" check false, and a zero end time makes a type 11 item count as
        // ended for any positive server time.
        long endTime = 0;
        long startTime = 0;
        if (11 == item.getType()) {
            try {
                // Both strings use the yyyy-MM-dd HH:mm:ss pattern; on a ParseException the stack
                // trace is printed and the item is bound with whichever times were already set.
                endTime = Util.stringToLong(item.getEndTime(), "yyyy-MM-dd HH:mm:ss");//结束时间
                startTime = Util.stringToLong(item.getStartTime(), "yyyy-MM-dd HH:mm:ss");//开始时间
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (11 == item.getType()) {
            holder.soldCount.setVisibility(View.GONE);
            holder.commodityPb.setVisibility(View.GONE);
            // The end check comes first, so an item past its end counts as ended whatever its
            // start time. Example: server time 1000, start 500 and end 2000 give the running
            // state, where allNum 30 and buyNum 12 show "还剩18件".
            if (DateUtils.getRemoteServerTimeMillis() >= endTime) {//秒杀结束
                holder.aoredyOverIv.setVisibility(View.VISIBLE);
                holder.surplusTv.setVisibility(View.GONE);
            } else {
                if (DateUtils.getRemoteServerTimeMillis() < startTime) {//秒杀还未开始
                    holder.aoredyOverIv.setVisibility(View.GONE);
                    holder.surplusTv.setVisibility(View.GONE);
                } else {//秒杀进行中
                    holder.aoredyOverIv.setVisibility(View.GONE);
                    holder.surplusTv.setVisibility(View.VISIBLE);
                    holder.surplusTv.setText("还剩" + (item.getAllNum() - item.getBuyNum()) + "件");
                }
            }
        } else {//限时抢购
            // Other types show progress as buyNum out of allNum, e.g. 12 of 30, with the sold
            // count coloured through Html.fromHtml.
            holder.soldCount.setVisibility(View.VISIBLE);
            holder.commodityPb.setVisibility(View.VISIBLE);
            holder.commodityPb.setMax(item.getAllNum());
            holder.aoredyOverIv.setVisibility(View.GONE);
            holder.surplusTv.setVisibility(View.GONE);
            holder.commodityPb.setProgress(item.getBuyNum());
            String string = "<font color='#FF7A37'>" + item.getBuyNum() + "<font color='#cccccc'>/</font></font>" + item.getAllNum();
            holder.soldCount.setText(Html.fromHtml(string));
        }
        holder.commodityName.setText(item.getCommodityName());

        // The label view is hidden when the item has no label name, so a recycled cell does not
        // show an old label.
        if (StringUtil.isNotEmpty(item.getLabelName())) {
            Util.setCommodityLabel(item.getLabelName(), holder.commodityTab);
            holder.commodityTab.setVisibility(View.VISIBLE);
        } else {
            holder.commodityTab.setVisibility(View.GONE);
        }
        ImageLoader.getInstance().displayImage(item.getCommodityImg(), holder.commodityCoverIv, options);
        // When ruleResult is 1 the discount is subtracted from the price (100 minus 20 gives ¥80);
        // any other value multiplies the price by the discount (100 times 0.8 gives 80) and passes
        // the result through StringUtil.get2FractionDigits.
        if (item.getRuleResult() == 1) {
            holder.homeCommodityPrice.setText("¥" + item.getCommodityPrice().subtract(item.getDiscount()));
        } else {
            holder.homeCommodityPrice.setText("¥" + StringUtil.get2FractionDigits(item.getDiscount().multiply(item.getCommodityPrice())));
        }

        // startTime is 0 for types other than 11, so only type 11 items before their start reach
        // this branch; they show the struck-through old price and the begin_in_minute button text.
        if (DateUtils.getRemoteServerTimeMillis() < startTime) {//秒杀还未开始
            holder.priceOldTv.setVisibility(View.VISIBLE);
            holder.priceOldTv.setText("¥" + item.getCommodityPrice());
            holder.priceOldTv.setPaintFlags(holder.priceOldTv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.purchaseTv.setText(mContext.getResources().getString(R.string.begin_in_minute));
            holder.purchaseTv.setBackgroundResource(R.drawable.shape_gradient_button_green);
        } else {
            // The ended state is read back from the marker's visibility set above; the current
            // price is then replaced by the plain commodity price without the ¥ prefix, and the
            // old price is hidden.
            if (holder.aoredyOverIv.getVisibility() == View.VISIBLE) {
                holder.priceOldTv.setVisibility(View.GONE);
                holder.homeCommodityPrice.setText("" + item.getCommodityPrice());
                holder.purchaseTv.setText(mContext.getResources().getString(R.string.original_price_pay));
                holder.purchaseTv.setBackgroundResource(R.drawable.shape_gradient_button_orange);
            } else {
                holder.priceOldTv.setVisibility(View.VISIBLE);
                holder.priceOldTv.setText("¥" + item.getCommodityPrice());
                holder.priceOldTv.setPaintFlags(holder.priceOldTv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                // Remaining stock of zero or less, e.g. allNum 30 and buyNum 30, switches the
                // button to the sold-out text on a gray background.
                if (item.getAllNum() - item.getBuyNum() <= 0) {//无库存
                    holder.purchaseTv.setText(mContext.getResources().getString(R.string.already_over_panic));
                    holder.purchaseTv.setBackgroundResource(R.drawable.shape_gradient_button_gray);
                } else {
                    holder.purchaseTv.setText(mContext.getResources().getString(R.string.panic_buying_now));
                    holder.purchaseTv.setBackgroundResource(R.drawable.shape_gradient_button_orange);
                }
            }
        }

        // A new listener is attached on each bind and captures the current item and holder, so a
        // recycled button acts on its current row.
        holder.purchaseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a current user, the tap only opens LoginActivity.
                if (UserManager.getInstance().getCurrentUser() == null) {//用户未登录
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                    return;
                }
                // The action follows the button text set above: the begin_in_minute text opens the
                // detail screen, and any other text (running, ended or sold out) goes to
                // Util.generateOrder.
                if (holder.purchaseTv.getText().equals(mContext.getResources().getString(R.string.begin_in_minute))) {
                    Intent intent = new Intent(mContext, CommodityDeatilInfoActivity.class);
                    intent.putExtra("id", item.getCommodityId());
                    intent.putExtra("name", item.getCommodityName());
                    mContext.startActivity(intent);
                } else {
                    Util.generateOrder(mContext, item.getCommodityId(), "");
                }
            }
        });
        // The whole cell routes its clicks to the adapter's onClick, which finds the row through
        // the holder tag.
        view.setOnClickListener(this);
        return view;
    }

    private static class ViewHolder {
        int position;//保存起来的postion
        TextView priceOldTv;//原价
        TextView homeCommodityPrice;//现价
        ImageView commodityCoverIv;//封面
        TextView commodityName;//名称
        TextView surplusTv;//剩余数量(秒杀)
        TextView aoredyOverIv;//已经结束
        ProgressBar commodityPb;//进度条(限时抢购)
        TextView commodityTab;//标签
        TextView soldCount;//售出数量
        TextView purchaseTv;//购买（马上抢）
    }

    @Override
    public void onClick(View v) {
        // The position comes from the ViewHolder stored as the cell's tag, which getView updates
        // on every bind.
        final DiscountCommodity item = getItem(((ViewHolder) v.getTag()).position);//获取存在tag里面的值
        Intent intent = new Intent(mContext, CommodityDeatilInfoActivity.class);//跳转到CommodityDeatilInfoActivity
        intent.putExtra("id", item.getCommodityId());
        intent.putExtra("name", item.getCommodityName());
        mContext.startActivity(intent);
    }
}
