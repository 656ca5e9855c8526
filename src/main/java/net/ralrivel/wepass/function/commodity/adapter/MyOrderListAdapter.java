/*
 * Feeds a ListView with a flat list of order entries, where each entry's level picks which part of
 * one shared row layout is shown. Level 0 shows an order header with type, number and pay status.
 * Level 1 shows a commodity line with prices and links to the item, and any other level shows a
 * footer with time, paid price and cancel or pay actions. Recycled rows keep their views in a
 * ViewHolder stored as the row's tag. The field flag carries state from one getView call to the
 * next, so the spacing between commodity rows relies on rows being bound in list order. Cancelling
 * posts a close request and, on success, marks the matching entries closed and refreshes the list.
 */
package net.ralrivel.wepass.function.commodity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.BaseActivity;
import net.ralrivel.wepass.dictionary.HomeColumnTypeEnum;
import net.ralrivel.wepass.dictionary.TestPaperActionFlowEnum;
import net.ralrivel.wepass.entity.RecommendNetworkList;
import net.ralrivel.wepass.entity.SubjectEnitiy;
import net.ralrivel.wepass.function.commodity.Util;
import net.ralrivel.wepass.function.commodity.activity.CommodityDeatilInfoActivity;
import net.ralrivel.wepass.function.commodity.activity.CommodityOrderArgeementActivity;
import net.ralrivel.wepass.function.commodity.activity.CurriculumCommentActivity;
import net.ralrivel.wepass.function.commodity.entity.MyOrderDetailInfoPO;
import net.ralrivel.wepass.function.lesson.activity.LessonChapterActivity;
import net.ralrivel.wepass.function.live.activity.LiveLessonDetailActivity;
import net.ralrivel.wepass.function.live.activity.MyLiveListActivity;
import net.ralrivel.wepass.function.live.entity.LiveEntity;
import net.ralrivel.wepass.function.main.widget.FlexibleRoundedBitmapDisplayer;
import net.ralrivel.wepass.function.study.fragment.activity.MyLessonActivity;
import net.ralrivel.wepass.function.study.fragment.activity.MyMaterialsActivity;
import net.ralrivel.wepass.function.study.fragment.activity.MyTestActivity;
import net.ralrivel.wepass.function.study.fragment.activity.MyTestDetailActivity;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.pay.PayActivity;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 我的订单适配器
 */
public class MyOrderListAdapter extends BaseAdapter{
    
    /**
     * Used to inflate rows, read resources and start activities; the cancel callback also casts it
     * to BaseActivity, so cancelling needs an activity context of that type.
     */
    private Context context;
    /**
     * May be null until appendList creates it; getCount and getItem read it directly.
     */
    private List<MyOrderDetailInfoPO> dataList;
    /**
     * Reused by setLayoutParams, which overwrites it with the params of whichever center block it
     * is adjusting.
     */
    private LinearLayout.LayoutParams lp;
    /**
     * Set true after a commodity row is bound and reset to false by header and footer rows, so
     * only a commodity row directly after another commodity row gets a top margin.
     */
    private boolean flag = false;
    /**
     * Indexed directly by the order type code, so valid codes are 0 to 7; codes 1 to 5 have labels
     * and 0, 6 and 7 show empty text.
     */
    private static String[] ORDER_TYPE_ARRAY = {"", "[常规]", "[转商品]", "[差价]", "[退费]", "[常规转]", "", ""};
    /**
     * Indexed directly by the pay status code, valid range 0 to 5; only 1, 2 and 3 have labels.
     */
    private static String[] PAY_STATUS = {"", "等待付款", "支付成功", "支付失败", "", ""};
    /**
     * Built once in the constructor and shared by every commodity image load.
     */
    private DisplayImageOptions options;
    /**
     * Used only by the cancel callback to reach the adapter it must refresh.
     */
    private ListView mListView;
    
    public MyOrderListAdapter(Context context, List<MyOrderDetailInfoPO> dataList, ListView mListView){
        this.context=context;
        this.dataList=dataList;
        this.mListView=mListView;
        // The same placeholder is shown while loading, for an empty URL and on failure; images are
        // cached in memory and on disk, drawn with rounded corners sized from the length_30
        // dimension, and decoded as RGB_565, which uses two bytes per pixel and has no alpha.
        options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.mipmap.commodity_error_img_contrary)
        .showImageForEmptyUri(R.mipmap.commodity_error_img_contrary)
        .showImageOnFail(R.mipmap.commodity_error_img_contrary)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .displayer(new FlexibleRoundedBitmapDisplayer(Float.valueOf(context.getResources().getDimension(
                        R.dimen.length_30)).intValue() , 6)).bitmapConfig(Bitmap.Config.RGB_565)
        .build();

    }

    /**
     * Adds entries in place, creating the list first if it is null; it does not call
     * notifyDataSetChanged, so the caller must. A null argument makes addAll throw.
     */
    public void appendList(List<MyOrderDetailInfoPO> e) {
        if (dataList == null) {
            dataList = new ArrayList<MyOrderDetailInfoPO>();
        }
        dataList.addAll(e);
    }
    /**
     * Swaps in the given list reference without refreshing; the caller must notify the adapter
     * afterwards.
     */
    public void setDataList(List<MyOrderDetailInfoPO> dataList) {
        this.dataList = dataList;
    }
    
    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public MyOrderDetailInfoPO getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder=null;
        // A recycled view without a ViewHolder tag is treated like a new one and inflated again.
        if (convertView == null || convertView.getTag()==null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.my_order_list, null, false);
            viewHolder = new ViewHolder();
            viewHolder.topOrderStatusLl=(LinearLayout)convertView.findViewById(R.id.top_order_status_ll);
            viewHolder.tvOrdertype=(TextView)convertView.findViewById(R.id.tv_ordertype);
            viewHolder.tvOrderno=(TextView)convertView.findViewById(R.id.tv_orderno);
            viewHolder.tvPaystatus=(TextView)convertView.findViewById(R.id.tv_paystatus);
            viewHolder.centerOrderinfoLl=(LinearLayout)convertView.findViewById(R.id.center_orderinfo_ll);
            viewHolder.ivCommodityimgurl=(ImageView)convertView.findViewById(R.id.iv_commodityimgurl);
            viewHolder.ivCommoditytype=(TextView)convertView.findViewById(R.id.iv_commoditytype);
            viewHolder.tvCommodityName=(TextView)convertView.findViewById(R.id.tv_commodity_name);
            viewHolder.tvOrderAgreement=(TextView)convertView.findViewById(R.id.tv_order_agreement);
            viewHolder.tvClassComment=(TextView)convertView.findViewById(R.id.tv_class_comment);
            viewHolder.bootomTimeInfo=(LinearLayout)convertView.findViewById(R.id.bootom_time_info);
            viewHolder.tvOrdertime=(TextView)convertView.findViewById(R.id.tv_ordertime);
            viewHolder.orderPrice=(TextView)convertView.findViewById(R.id.order_price);
            viewHolder.cancelOrder=(TextView)convertView.findViewById(R.id.cancel_order);
            viewHolder.tvGoPay=(TextView)convertView.findViewById(R.id.tv_go_pay);
            viewHolder.newPriceTv = (TextView)convertView.findViewById(R.id.new_price_tv);
            viewHolder.oldPriceTv = (TextView)convertView.findViewById(R.id.old_price_tv);
            viewHolder.discountPriceTv = (TextView)convertView.findViewById(R.id.discount_price_tv);
            viewHolder.originalPriceTv = (TextView)convertView.findViewById(R.id.original_price_tv);
            viewHolder.operationOrderRl= (RelativeLayout)convertView.findViewById(R.id.operation_order_rl);
            viewHolder.bootomRl = (RelativeLayout)convertView.findViewById(R.id.bootom_rl);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();  
        }
        // Despite its name, this holds the order entry for this position; the click listeners
        // below capture it.
        final MyOrderDetailInfoPO  liveEntity=getItem(position);
        
        // Level 0 is the order header: only the top status block is visible.
        if(liveEntity.getLevel()==0){
            flag = false;
            viewHolder.topOrderStatusLl.setVisibility(View.VISIBLE);
            viewHolder.centerOrderinfoLl.setVisibility(View.GONE);
            viewHolder.bootomTimeInfo.setVisibility(View.GONE);
            viewHolder.operationOrderRl.setVisibility(View.GONE);
            // An order type outside 0 to 7 would index past the array.
            viewHolder.tvOrdertype.setText(ORDER_TYPE_ARRAY[liveEntity.getOrderType()]);
            viewHolder.tvOrderno.setText("订单编号 "+liveEntity.getOrderNo());
            viewHolder.tvPaystatus.setText(getPayStatus(liveEntity.getIsClose(),liveEntity.getPayStatus()));
            
            // A closed order is grey whatever its pay status; otherwise waiting for payment,
            // success and other statuses each get their own colour.
            if(liveEntity.getIsClose() == 1){//交易关闭
                viewHolder.tvPaystatus.setTextColor(context.getResources().getColor(R.color.common_text_color_999));
            }else{
                if(liveEntity.getPayStatus() == 1){//等待付款
                    viewHolder.tvPaystatus.setTextColor(context.getResources().getColor(R.color.price_collection_text_color));
                }else if(liveEntity.getPayStatus() == 2){//支付成功
                    viewHolder.tvPaystatus.setTextColor(context.getResources().getColor(R.color.main_color));
                }else{//支付失败
                    viewHolder.tvPaystatus.setTextColor(context.getResources().getColor(R.color.common_text_color_999));
                }
            }
            // Clears any bottom padding of 24 left on a recycled footer row.
            viewHolder.bootomRl.setPadding(0, 0, 0, 0);
            // flag is false here, so the hidden center block's margin is reset to 0.
            setLayoutParams(flag,viewHolder.centerOrderinfoLl);
        }else if(liveEntity.getLevel()==1){
            viewHolder.topOrderStatusLl.setVisibility(View.GONE);
            viewHolder.centerOrderinfoLl.setVisibility(View.VISIBLE);
            viewHolder.bootomTimeInfo.setVisibility(View.GONE);
            viewHolder.operationOrderRl.setVisibility(View.GONE);
            
            ImageLoader.getInstance().displayImage(liveEntity.getCommodityImgUrl(), viewHolder.ivCommodityimgurl, options);
            // The label view is shown only when a label name exists, and Util.setCommodityLabel
            // fills it.
            if(StringUtil.isNotEmpty(liveEntity.getLabelName())){
                Util.setCommodityLabel(liveEntity.getLabelName(), viewHolder.ivCommoditytype);
                viewHolder.ivCommoditytype.setVisibility(View.VISIBLE);
            }else{
                viewHolder.ivCommoditytype.setVisibility(View.GONE);
            }
            viewHolder.tvCommodityName.setText(liveEntity.getCommodityName());
            // BigDecimal.compareTo ignores scale, so 100.0 and 100.00 count as equal and show a
            // single price. With original 199 and present 99, "¥199" is struck through and "¥99"
            // is the current price; a null present price also falls to the single-price branch
            // showing the original.
            if(liveEntity.getPresentPrice()!=null && liveEntity.getPresentPrice().compareTo(liveEntity.getOriginalPrice()) != 0){
                viewHolder.originalPriceTv.setVisibility(View.VISIBLE);
                viewHolder.originalPriceTv.setText("¥"+liveEntity.getOriginalPrice());
                // OR-ing keeps the view's other paint flags; the strike stays set on the view and
                // is hidden only by making the view GONE.
                viewHolder.originalPriceTv.setPaintFlags(viewHolder.originalPriceTv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                viewHolder.newPriceTv.setText("¥"+liveEntity.getPresentPrice());
            }else{//只显示当前价格
                viewHolder.originalPriceTv.setVisibility(View.GONE);
                viewHolder.newPriceTv.setText("¥"+liveEntity.getOriginalPrice());
            }
            
            if(liveEntity.getIsShow() == 1){//是否显示订单协议
                viewHolder.tvOrderAgreement.setVisibility(View.VISIBLE);
            }else{
                viewHolder.tvOrderAgreement.setVisibility(View.GONE);
            }
            // The listener is attached even when the agreement view is hidden; the protocol id and
            // version number go to the agreement screen as extras.
            viewHolder.tvOrderAgreement.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,CommodityOrderArgeementActivity.class);
                    intent.putExtra("protocolId",liveEntity.getProtocolId());
                    intent.putExtra("versionNum",liveEntity.getVersionNum());
                    context.startActivity(intent);
                }
            });
            
            // The comment button appears only when the pay status code is 2 and passes the whole
            // entry to the comment screen.
            if(liveEntity.getPayStatus()==2){//付款成功评论
                viewHolder.tvClassComment.setVisibility(View.VISIBLE);
                viewHolder.tvClassComment.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(context,CurriculumCommentActivity.class);
                        Bundle  bundle=new Bundle();
                        bundle.putSerializable("liveEntity", liveEntity);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
            }else{
                viewHolder.tvClassComment.setVisibility(View.GONE);
            }
            // Tapping the commodity line chooses a destination from the product id and the
            // constitute bitmask.
            viewHolder.centerOrderinfoLl.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    //产品ID为空走商品详情页跳转
                    if(liveEntity.getProductId()==null||liveEntity.getProductId().equals("")){
                        Intent intent = new Intent(context,CommodityDeatilInfoActivity.class);
                        intent.putExtra("id", liveEntity.getCommodityId());
                        intent.putExtra("name", liveEntity.getCommodityName());
                        intent.putExtra("actionFlow", "myOrder");
                        context.startActivity(intent);
                        return;
                            
                    }
                    Intent intent=null;
                    // A comma in the product id means several products, so the single-item screens
                    // below are used only for an id without a comma; constitute 1 opens the live
                    // lesson detail with only the live id filled in.
                    if (liveEntity.getConstitute() == 1 && !liveEntity.getProductId().contains(",")) {//判断是否直播类型商品
                        LiveEntity live = new LiveEntity();
                        live.setLiveId(liveEntity.getProductId());
                        live.setLiveName("");
                        live.setTimeTableId("");
                        intent=new Intent(context,LiveLessonDetailActivity.class);
                        intent.putExtra("liveEntity",live);
                    }else if(liveEntity.getConstitute() == 2 && !liveEntity.getProductId().contains(",")){//判断是否点播类型商品
                        RecommendNetworkList recommendNetworkList = new RecommendNetworkList();
                        recommendNetworkList.setId(liveEntity.getProductId());
                        recommendNetworkList.setName("");
                        recommendNetworkList.setCoverPictureUrl(liveEntity.getCommodityImgUrl());
                        intent=new Intent(context,LessonChapterActivity.class);
                        intent.putExtra("recommendNetworkList",recommendNetworkList);
                    }else if((liveEntity.getConstitute() == 4 || liveEntity.getConstitute()==16 || liveEntity.getConstitute()==20)&& !liveEntity.getProductId().contains(",")){//为测试商品
                        intent = new Intent(context, MyTestDetailActivity.class);
                        SubjectEnitiy enum1 = new SubjectEnitiy();
                        enum1.setName("");
                        enum1.setId(liveEntity.getProductId());
                        intent.putExtra("subject", enum1);
                        intent.putExtra("commodityId",liveEntity.getCommodityId());
                        intent.putExtra("testPaperFlow", TestPaperActionFlowEnum.FromMall.getValue());
                        intent.putExtra("subjectId",liveEntity.getProductId());
                    }else{//其他情况按组成类型位标志遍历
                        for (HomeColumnTypeEnum hcte : HomeColumnTypeEnum.getEnumValues())
                        {
                            // True when every bit of the enum value is set in constitute, e.g.
                            // value 8 matches constitute 12 (8 plus 4) but not 6.
                            if ((hcte.getValue() & liveEntity.getConstitute()) == hcte.getValue())
                            {
                                // Live, lesson and material matches stop the loop, while a test
                                // match does not, so a later matching value in the enum order can
                                // replace the test screen.
                                if(hcte.getValue() == 1)
                                {
                                    //直播
                                    intent = new Intent(context, MyLiveListActivity.class);
                                    break;
                                }
                                else if(hcte.getValue() == 2)
                                {
                                    //点播（课程）
                                    intent = new Intent(context, MyLessonActivity.class);
                                    break;
                                }
                                else if(hcte.getValue() == 4 || hcte.getValue() == 16)
                                {
                                    //测试
                                    intent = new Intent(context, MyTestActivity.class);
                                }
                                else if(hcte.getValue() == 8){
                                    //资料
                                    intent = new Intent(context, MyMaterialsActivity.class);
                                    break;
                                }
                            }
                        }
                    }
                    // When no rule matched, the commodity detail screen opens without any extras.
                    if(intent != null){
                        context.startActivity(intent);
                    }else{
                        Intent intent2 = new Intent(context,CommodityDeatilInfoActivity.class);
                        context.startActivity(intent2);
                    }
                } 
            });
            // The margin uses the flag from the previous row, then flag is set so a following
            // commodity row gets the 12 top margin.
            viewHolder.bootomRl.setPadding(0, 0, 0, 0);
            setLayoutParams(flag,viewHolder.centerOrderinfoLl);
            flag = true;
        }else{
            flag = false;
            viewHolder.topOrderStatusLl.setVisibility(View.GONE);
            viewHolder.centerOrderinfoLl.setVisibility(View.GONE);
            viewHolder.bootomTimeInfo.setVisibility(View.VISIBLE);
            viewHolder.tvOrdertime.setText(liveEntity.getTime());
            // With original cost 300 and paid 250, "¥300" is struck through and the discount text
            // shows 50. If the paid price is higher, the struck original still shows but the
            // discount stays hidden because the difference is not positive.
            if(liveEntity.getPayPrice().compareTo(liveEntity.getOriginalCost()) != 0){
                viewHolder.oldPriceTv.setVisibility(View.VISIBLE);
                viewHolder.oldPriceTv.setText("¥"+liveEntity.getOriginalCost());
                viewHolder.oldPriceTv.setPaintFlags(viewHolder.oldPriceTv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                if(liveEntity.getOriginalCost().subtract(liveEntity.getPayPrice()).compareTo(BigDecimal.ZERO)>0){
                    viewHolder.discountPriceTv.setVisibility(View.VISIBLE);
                    viewHolder.discountPriceTv.setText("优惠¥"+liveEntity.getOriginalCost().subtract(liveEntity.getPayPrice()));
                }else{
                    viewHolder.discountPriceTv.setVisibility(View.GONE);
                }
            }else{
                viewHolder.oldPriceTv.setVisibility(View.GONE);
                viewHolder.discountPriceTv.setVisibility(View.GONE);
            }
            // The paid price is formatted by StringUtil.get2FractionDigits.
            viewHolder.orderPrice.setText(StringUtil.get2FractionDigits(liveEntity.getPayPrice()));
            // Actions show only for an order that is not closed and whose pay status code is 1,
            // waiting for payment.
            if(liveEntity.getIsClose() != 1 && liveEntity.getPayStatus() == 1){
                viewHolder.operationOrderRl.setVisibility(View.VISIBLE);
              //取消订单
                viewHolder.cancelOrder.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        // Captures this row's entry; cancelOrder closes that order and marks it
                        // closed locally.
                        cancelOrder(liveEntity);
                    }
                });
                
                //支付
                viewHolder.tvGoPay.setTag(liveEntity);
                // The pay listener reads the entry from the view's tag, set just above, so it
                // always uses the row bound last.
                viewHolder.tvGoPay.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MyOrderDetailInfoPO myOrderDetailInfoPO = (MyOrderDetailInfoPO)v.getTag();
                        Intent intent=new Intent(context,PayActivity.class);
                        Bundle  bundle=new Bundle();
                        // Passes the entry's nested order detail rather than the row entry itself,
                        // and marks the caller as the order screen.
                        bundle.putSerializable("liveEntity", myOrderDetailInfoPO.getMyOrderDetailInfo());
                        bundle.putSerializable("from","orderActivity");
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
            }else{
                viewHolder.operationOrderRl.setVisibility(View.GONE);
            }
            // The footer ends each order's group, so it alone keeps 24 of bottom padding.
            viewHolder.bootomRl.setPadding(0, 0, 0, 24);
            setLayoutParams(flag,viewHolder.centerOrderinfoLl);
        }
        
        return convertView;
    }
    
    /**
     * Closed orders report the closed string whatever their pay status; otherwise the status code
     * indexes PAY_STATUS.
     */
    private String getPayStatus(int isClose,int payStatus){
        if(isClose == 1){
            return context.getString(R.string.transaction_closed);
        }else{
            return PAY_STATUS[payStatus];
        }
    }

    @SuppressWarnings("unchecked")
    private void cancelOrder(final MyOrderDetailInfoPO liveEntity){
        // The loading dialog opened here is closed first thing in both the success and failure
        // callbacks.
        LoadingProgressDialog.showLoadingProgressDialog(context);
        // Tells the HTTP layer to parse the response data as a map of string to Boolean, read
        // below under the "success" key.
        TypeToken<Map<String,Boolean>> typeToken = new TypeToken<Map<String,Boolean>>(){};
        Map<String, String> mapper = RequestParamsUtil.getParamsMapper();
        mapper.put("orderId", liveEntity.getOrderId());
        // Posts an async close request with the common parameters plus this entry's order id.
        WepassHttpUtil.sendAsyncPostRequest("education.order.closeOrder", mapper, new HttpResponseCallback(){

            @Override
            public void onSuccess(String requestUrl,
                    Map<String, String> requestParmas, HttpMessage message,
                    Object dataObject) {
                LoadingProgressDialog.cancelLoadingDialog();
                // A system error code is shown through the activity's dialog and ends handling, so
                // no toast or list change follows.
                if (((BaseActivity)context).isSysErrorAndShowDialog(message.code)) {
                    return;
                }
                Map<String, Boolean> map = (Map<String, Boolean>)dataObject;
                boolean success = map.get("success");
                if(success){
                    Toast.makeText(context, context.getString(R.string.cancel_order_success), Toast.LENGTH_SHORT).show();
                    // Every entry with the same order number is marked closed, so after refresh
                    // the header turns grey with the closed label and the footer hides its
                    // actions.
                    for (int i = 0; i < dataList.size(); i++) {
                        if(liveEntity.getOrderNo().equals( dataList.get(i).getOrderNo())){
                            dataList.get(i).setIsClose(1);
                        }
                    }
                    ((MyOrderListAdapter)mListView.getAdapter()).notifyDataSetChanged();
                }else{
                    Toast.makeText(context, context.getString(R.string.cancel_order_fail), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String requestUrl, HttpMessage message) {
                LoadingProgressDialog.cancelLoadingDialog();
                // Network failures only show a toast with the message; the list is left unchanged.
                Toast.makeText(context, "error:" + message.message, Toast.LENGTH_SHORT).show();
            }
            
        }, typeToken);
    }

    /**
     * 设置单项间距
     */
    private void setLayoutParams(boolean flag,LinearLayout cdiLl){
        // Edits the existing params in place, so the block's parent must give it LinearLayout
        // params; a flag of true adds a 12 top margin, otherwise all margins become 0.
        lp=(LinearLayout.LayoutParams) cdiLl.getLayoutParams();
        if(flag){
            lp.setMargins(0, 12, 0, 0);
            cdiLl.setLayoutParams(lp);
        }else{
            lp.setMargins(0, 0, 0, 0);
            cdiLl.setLayoutParams(lp);
        }
    }

    /**
     * Holds the row's views, found once per inflation, so rebinding skips findViewById; the level
     * branches in getView show or hide its blocks.
     */
    class ViewHolder{
        LinearLayout topOrderStatusLl;
        TextView tvOrdertype;
        TextView tvOrderno;
        TextView tvPaystatus;
        LinearLayout centerOrderinfoLl;
        ImageView ivCommodityimgurl;
        TextView ivCommoditytype;
        TextView tvCommodityName;
        TextView tvOrderAgreement;
        TextView tvClassComment;
        LinearLayout bootomTimeInfo;
        TextView tvOrdertime;
        TextView orderPrice;
        TextView cancelOrder;
        TextView tvGoPay;
        TextView newPriceTv;
        TextView oldPriceTv;
        TextView discountPriceTv;
        TextView originalPriceTv;
        RelativeLayout operationOrderRl;
        RelativeLayout bootomRl;
    }
}
