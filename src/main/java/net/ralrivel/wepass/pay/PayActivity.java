/*
 * Shows an order's items and price, lets the user pick a payment method and a coupon, and then
 * creates or settles the order on the server before handing payment to the WeChat SDK, the Alipay
 * SDK, or a URL opened in a viewer for the haimi option. onCreate reads the order from the intent,
 * builds comma-separated commodity and package id strings, and starts requests for coupons,
 * full-cut rules, the recalculated price and the available payment methods. Price results flow
 * through countOrderPrice into setPriceTvContent or setViewPrice, which keep totalPrice, the price
 * labels and the haimi repayment list in step. The confirm button runs generateOrder or
 * notifyServiceCouponInfo, then goPay or zeroPay. The worker-thread runnables read payFlag,
 * orderNo and totalPrice when they build the signed pay-center request, and their results return
 * to the main thread through handler, handlerTwo and mHandler.
 */
package net.ralrivel.wepass.pay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.utils.GsonUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.pay.thirdparty.cedupay.data.CedupayRequestData;
import net.ralrivel.pay.thirdparty.common.model.ResultData;
import net.ralrivel.pay.thirdparty.common.util.CedupaySignature;
import net.ralrivel.pay.thirdparty.common.util.GsonTool;
import net.ralrivel.pay.thirdparty.common.util.HttpClientTool;
import net.ralrivel.wepass.Configs;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.function.commodity.Util;
import net.ralrivel.wepass.function.commodity.activity.MyOrderActivity;
import net.ralrivel.wepass.function.commodity.adapter.OrderPayListAdapter;
import net.ralrivel.wepass.function.commodity.entity.CommodityDetailCouponInfo;
import net.ralrivel.wepass.function.commodity.entity.CommodityDiscountInfo;
import net.ralrivel.wepass.function.commodity.entity.GenerateCouponInfo;
import net.ralrivel.wepass.function.commodity.entity.MyOrderDetailInfo;
import net.ralrivel.wepass.function.commodity.entity.MyOrderList;
import net.ralrivel.wepass.function.commodity.entity.OrderNo;
import net.ralrivel.wepass.function.commodity.widget.PayPriceCouponPopDialog;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

import org.json.JSONObject;

/**
 * The activity is its own click listener, so every clickable view routes through the single switch
 * in onClick.
 */
public class PayActivity extends MainframeActivity implements View.OnClickListener{
    /**
     * These are the msg.what codes that mHandler switches on; payV2 sends the first with the SDK
     * result string.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * This is the app id put into the signed Alipay request in twoNetworkTask.
     */
    private static final String zfbAppId = "YOUR_ALIPAY_APP_ID";

    /**
     * This URL is queried once per screen by networkTask to learn which payment methods are
     * enabled for merchantNo.
     */
    private static final String notifyUrl = Urls.NOTIFY_URL;
    private static final String merchantNo = Urls.MERCHANT_NO;

    /**
     * The same id is used both to register the WeChat API in onCreate and as the appId of the
     * WeChat request in threeNetworkTask.
     */
    private static final String wxAppId = Urls.WEIXIN_KEY;

    /**
     * The pattern gives at least one integer digit and always two decimals, so 5 formats as "5.00"
     * and 99.5 as "99.50". totalPrice is kept in this form and later parsed back with new
     * BigDecimal.
     */
    private static final DecimalFormat df = new DecimalFormat("######0.00");
    private LinearLayout wxpayArea,alipayArea;
    private RadioButton wxpay;
    private RadioButton alipay;
    private TextView discountContent;
    private LinearLayout haimiArea;
    /**
     * This holds the format string read from resources in initView; it is filled with the number
     * of order items.
     */
    private String totalCommodityText = null;
    private ListView mListView;
    private Button confirmButton;
    private TextView tvPrice, bootomPriceTv, tvOldPrice, tvDiscount,totalCommodityTv;
    /**
     * This stays null until findOrderCouponInfo receives a non-empty list. Its size drives the
     * "use coupon" label, and a null or empty list makes the discount row show a toast instead of
     * the dialog.
     */
    private List<GenerateCouponInfo> generateCouponInfoList;
    private PayPriceCouponPopDialog mCouponPopDialog;
    private RelativeLayout discountLayout,fullCutLayout;
    /**
     * This is the coupon chosen in the dialog through couponCollect. While it is non-null, its
     * instance id takes priority over instanceId in every request, and setViewPrice(null) resets
     * it.
     */
    private GenerateCouponInfo couponEntity;
    /**
     * Both ids are built in onCreate as comma-terminated lists, for example "11,12,", and are sent
     * to the server unchanged.
     */
    private String commodityId = "", packageId = "";
    /**
     * This is the amount actually charged, held as a df-formatted string. It starts from the
     * order's pay price and is overwritten whenever the server recalculates the price.
     */
    private String totalPrice = "";
    /**
     * This is the coupon instance already attached to the order. It is only set when the incoming
     * order carries one, and it is the fallback when no couponEntity has been chosen.
     */
    private String instanceId = "";
    private CommodityDiscountInfo mCommodityDiscountInfo;
    /**
     * This becomes true once the settlement has been saved. From then on, back navigation opens
     * the order list instead of simply finishing.
     */
    private boolean isSaveCoupon = false;
    /**
     * This holds the item names joined with commas, and it is sent as the commodity name in the
     * haimi request.
     */
    private String commodityName = "";
    /**
     * This is the sum of present prices of the commodity items only, without packages. It is
     * compared against full-cut thresholds in setFullCutLayout.
     */
    private BigDecimal commodityPrice = BigDecimal.ZERO;
    /**
     * This is empty for a new order and filled after generateOrder succeeds. Whether it is empty
     * decides which path the confirm button takes.
     */
    private String orderNo = "";

    /**
     * This is the adapter behind the order item list, and it is built from the order detail list
     * in initView.
     */
    private OrderPayListAdapter myOrderListAdapter;
    

    // 根据支付中心返回的可用支付方式显示对应选项
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AesEntity aesEntity = (AesEntity) msg.getData().getSerializable("aesEntity");

            // The options are checked in the order wx, ali, haimi, so the first available one
            // becomes the default method. The default only applies while payFlag is still empty,
            // so a choice the user has already made is kept.
            if(aesEntity.isWxpay()){
                if(payFlag.equals("")){
                    payFlag = "wxPay";
                }
                wxpayArea.setVisibility(View.VISIBLE);
            }
            if(aesEntity.isAlipay()){
                if(payFlag.equals("")){
                    payFlag = "aliPay";
                }
                alipayArea.setVisibility(View.VISIBLE);
            }
            if (aesEntity.isHasHaimi()){
                if(payFlag.equals("")){
                    payFlag = "hmPay";
                }
                haimiArea.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Runs on a plain Thread started by loadOrderData. It asks the pay center which methods this
     * merchant supports and posts the decrypted result to handler, since views may only be changed
     * on the main thread.
     */
    Runnable networkTask = new Runnable() {
        @Override
        public void run() {
            Map<String, String> paramMap =  new HashMap<String, String>(1);
            paramMap.put("merchantNo",merchantNo);
            AesEntity aesEntity = null;
            try {
                String response = HttpClientTool.post(notifyUrl, paramMap);
                ResultData myBookMemberData = GsonTool.fromJson(response, ResultData.class);
                // The data is only decrypted and parsed when the response state is true; otherwise
                // a null entity is posted.
                if(myBookMemberData.getState()){
                    String data = myBookMemberData.getData();
                    data = AESTool.decrypt(data,Urls.PAY_PRIVATE_KEY);
                    aesEntity = GsonTool.fromJson(data, AesEntity.class);
                }
                // The entity travels as a Serializable in the message bundle under the key
                // "aesEntity", which handler reads back.
                Message msg=Message.obtain();
                Bundle bundle=new Bundle();
                bundle.putSerializable("aesEntity",aesEntity);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };
    private LinearLayout fullCutParentLayout;

    /**
     * Builds the signed Alipay pay-center request from orderNo and totalPrice as they stand when
     * the thread runs. That is why goPay only starts this after an order number has been set.
     */
    Runnable twoNetworkTask = new Runnable() {
        @Override
        public void run() {
            CedupayRequestData data = new CedupayRequestData();
            data.setAppId(zfbAppId);
            data.setMerchantNo(merchantNo);
            String ss = new SimpleDateFormat("yyyyMMddhhmmss").format(new Date());
            data.setPayCenterOrderNo(orderNo);
            data.setNotifyUrl(Urls.PAY_NOTIFY_URL);
            data.setTotalFee(totalPrice);
            data.setPrivateKey(Urls.PAY_PRIVATE_KEY);
            // The signature is computed from the fields set so far, so any field set after this
            // call is not covered by it.
            String sign  = CedupaySignature.getSignature(data);
            data.setSign(sign);

            Map<String, String> paramMap =  new HashMap<String, String>(3);
            paramMap.put("merchantNo",merchantNo);
            // The whole request object, including its sign, is encrypted into a single cdata
            // parameter. Only the merchant number and the payment type code are sent in clear.
            paramMap.put("cdata",CedupayCore.encryptRequestData(data));
            paramMap.put("paymentType","2");
            try {
                // This is a blocking HTTP post, which is why this code runs on a worker thread and
                // not on the main thread.
                String response = HttpClientTool.post(Urls.PAY_CENTER, paramMap);
                ResultData teacherResultData = GsonTool.fromJson(response, ResultData.class);
                String ret = null;
                // When the state is false, ret stays null and is still posted, so handlerTwo
                // receives a null string.
                if(teacherResultData.getState()){
                    String resutlData = teacherResultData.getData();
                    ret = AESTool.decrypt(resutlData,Urls.PAY_PRIVATE_KEY);
                }
                Message msg=new Message();
                Bundle bundle=new Bundle();
                bundle.putString("ret",ret);
                msg.setData(bundle);
                // handlerTwo decides what to do with ret by looking at payFlag, not by checking
                // which runnable sent the message.
                handlerTwo.sendMessage(msg);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Builds the same signed request as twoNetworkTask, but with the WeChat app id and a different
     * payment type code. The decrypted result is expected to be the JSON that handlerTwo turns
     * into a PayReq.
     */
    Runnable threeNetworkTask = new Runnable() {
        @Override
        public void run() {
            CedupayRequestData data = new CedupayRequestData();
            data.setAppId(wxAppId);
            data.setMerchantNo(merchantNo);
            String ss = new SimpleDateFormat("yyyyMMddhhmmss").format(new Date());

            data.setPayCenterOrderNo(orderNo);
            data.setNotifyUrl(Urls.PAY_NOTIFY_URL);
            data.setTotalFee(totalPrice);
            data.setPrivateKey(Urls.PAY_PRIVATE_KEY);
            String sign  = CedupaySignature.getSignature(data);
            data.setSign(sign);

            Map<String, String> paramMap =  new HashMap<String, String>(3);
            paramMap.put("merchantNo",merchantNo);
            paramMap.put("cdata",CedupayCore.encryptRequestData(data));
            paramMap.put("paymentType","3");
            try {
                String response = HttpClientTool.post(Urls.PAY_CENTER, paramMap);
                ResultData myBookMemberData = GsonTool.fromJson(response, ResultData.class);
                String ret = null;
                if(myBookMemberData.getState()){
                    String data1 = myBookMemberData.getData();
                    ret = AESTool.decrypt(data1,Urls.PAY_PRIVATE_KEY);
                }
                Message msg=new Message();
                Bundle bundle=new Bundle();
                bundle.putString("ret",ret);
                msg.setData(bundle);
                handlerTwo.sendMessage(msg);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Builds a signed request without an app id and adds a JSON custom-content payload. The
     * decrypted result is treated as a URL and opened directly from this worker thread, with no
     * trip through a handler.
     */
    Runnable fourNetworkTask = new Runnable() {
        @Override
        public void run() {
            CedupayRequestData data = new CedupayRequestData();
            data.setMerchantNo(merchantNo);
            String ss = new SimpleDateFormat("yyyyMMddhhmmss").format(new Date());
            data.setPayCenterOrderNo(orderNo);
            data.setNotifyUrl(Urls.PAY_NOTIFY_URL);
            data.setTotalFee(totalPrice);
            data.setPrivateKey(Urls.PAY_PRIVATE_KEY);
            String sign  = CedupaySignature.getSignature(data);
            data.setSign(sign);

            // This payload carries the user's phone number, the commodity ids, the item names, the
            // chosen repayment term and orderNo as the contract number, together with fixed
            // literal values for the name and address fields.
            HaimiCustomData customData = new HaimiCustomData();
            customData.setMobile(UserManager.getInstance().getCurrentUser().getPhonenum());
            customData.setMerProductNo(commodityId);
            customData.setCommodityName(commodityName);
            // This reads the current hmListAdapter. That adapter exists only after
            // setPriceTvContent or setViewPrice(null) has run, which needs a finished price
            // calculation.
            customData.setApplyTerm(hmListAdapter.getRepayment());
            customData.setContractNo(orderNo);
            customData.setStudentName("胡歌");
            customData.setApplicantName("胡歌");
            customData.setHomeAddress("北京朝阳区");
            String customStr = GsonUtils.toJson(customData);
            data.setCustomContent(customStr);

            Map<String, String> paramMap =  new HashMap<String, String>(3);
            paramMap.put("merchantNo",merchantNo);
            paramMap.put("cdata",CedupayCore.encryptRequestData(data));
            paramMap.put("paymentType","101");

            try {
                String response = HttpClientTool.post(Urls.PAY_CENTER, paramMap);
                ResultData myBookMemberData = GsonTool.fromJson(response, ResultData.class);
                String ret = null;
                if(myBookMemberData.getState()){
                    String data1 = myBookMemberData.getData();
                    ret = AESTool.decrypt(data1,Urls.PAY_PRIVATE_KEY);
                }
                // The decrypted string is parsed as a URI and handed to ACTION_VIEW, so whichever
                // app handles that link shows the haimi page.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                // NEW_TASK is added because this startActivity call is made from a background
                // thread rather than from a UI callback.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri content_url = Uri.parse(ret);
                intent.setData(content_url);
                startActivity(intent);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Call order matters here. The WeChat API is registered first, then the order is read, the
     * views are built, the id strings are derived and the price and option requests are fired.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderTitle(R.string.confirm_order);
        mBtnHeaderLeftDefaultButton.setOnClickListener(this);
        // The API is created and registered here so that api.sendReq in handlerTwo and
        // isWXAppInstalled in goPay can use it later.
        api = WXAPIFactory.createWXAPI(this, wxAppId);
        api.registerApp(wxAppId);
        setContentView(R.layout.pay_activity);
        Intent intent = getIntent();
        // Every later step reads this order detail, so the activity expects the "liveEntity" extra
        // to be present.
        liveEntity = (MyOrderDetailInfo) intent.getSerializableExtra("liveEntity");

        // A null pay price falls back to "0.00", which later sends confirm down the zeroPay path.
        if(liveEntity.getPayPrice()!=null)
            totalPrice  = df.format(liveEntity.getPayPrice());
        else
            totalPrice = "0.00";

        // An order that already has a number skips creation and goes straight to settlement when
        // confirm is pressed.
        orderNo = liveEntity.getOrderNo();
        // A non-empty "from" extra switches the loop below to classify items by their order form
        // instead of by commodity id.
        from = intent.getStringExtra("from");
        // initView must run after liveEntity is set, because it builds the list adapter and price
        // labels from it.
        initView();

        // Builds comma-terminated id lists. For example, items with commodity ids 11 and 12 and
        // one package 7 give commodityId "11,12,", packageId "7,", and commodityPrice equal to the
        // two present prices added together.
        for (int i = 0; i < liveEntity.getDetailList().size(); i++) {
            MyOrderList myOrderList = liveEntity.getDetailList().get(i);

            // In this mode an item with form "0" counts as a commodity and one with form "1" as a
            // package, while an empty form or "2" is skipped entirely.
            if (StringUtil.isNotEmpty(from)){
                if (StringUtil.isNotEmpty(myOrderList.getOrderForm()) && !myOrderList.getOrderForm().equals("2")){
                    if (myOrderList.getOrderForm().equals("0")){
                        commodityId = commodityId + liveEntity.getDetailList().get(i).getCommodityId() + ",";
                        commodityPrice = commodityPrice.add(myOrderList.getPresentPrice());
                    } else if (myOrderList.getOrderForm().equals("1") && !packageId.contains(myOrderList.getPackageIds())){
                        packageId = packageId + liveEntity.getDetailList().get(i).getPackageIds() + ",";
                    }
                }
            } else {
                if (StringUtil.isNotEmpty(myOrderList.getCommodityId())) {
                    commodityId = commodityId + liveEntity.getDetailList().get(i).getCommodityId() + ",";
                    commodityPrice = commodityPrice.add(myOrderList.getPresentPrice());
                } else {
                    packageId = packageId + liveEntity.getDetailList().get(i).getPackageId() + ",";
                }
            }
        }

        // All item names are joined with commas whether the item is a commodity or a package, for
        // example "A,B".
        commodityName = Stream.of(liveEntity.getDetailList()).map(i -> i.getCommodityName()).collect(Collectors.joining(","));


        // Without a pre-attached coupon, the code loads the available coupons and the full-cut
        // rules, and the price is recalculated once those rules arrive. With one, the price is
        // recalculated straight away and the full-cut rules are not loaded.
        if (liveEntity.getInstanceId() == null) {
            //获取订单优惠券信息
            findOrderCouponInfo();
            //获取课程满减信息
            loadCommodityDiscountInfo();
        } else {
            instanceId = liveEntity.getInstanceId();
            countOrderPrice(false);
        }
        // The available payment methods are fetched in either case, on a separate thread.
        loadOrderData();
    }

    private TextView reducePriceTv;
    /**
     * Finds and wires every view this activity uses. Fields created here, such as hmRecyclerView
     * and confirmButton, are used by the network callbacks later.
     */
    private void initView() {
        mListView = (ListView) findViewById(R.id.myorder_listView);
        myOrderListAdapter = new OrderPayListAdapter(PayActivity.this, liveEntity.getDetailList());
        mListView.setAdapter(myOrderListAdapter);
        // The list is resized to show every item at full height, presumably because it sits inside
        // a scrolling page.
        setListViewHeightBasedOnChildren(mListView);

        wxpay = (RadioButton) findViewById(R.id.wxpay);
        wxpay.setOnClickListener(this);
        alipay = (RadioButton) findViewById(R.id.alipay);
        alipay.setOnClickListener(this);
        hmpay = (RadioButton) findViewById(R.id.hmpay);
        hmpay.setOnClickListener(this);

        confirmButton = (Button) findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(this);

        tvPrice = (TextView) findViewById(R.id.tv_price);
        // The initial prices show the order's own pay price until countOrderPrice replaces them
        // with the server's figure.
        tvPrice.setText(df.format(liveEntity.getPayPrice()));
        bootomPriceTv = (TextView) findViewById(R.id.bootom_price_tv);
        bootomPriceTv.setText(df.format(liveEntity.getPayPrice()));

        wxpayArea = (LinearLayout) findViewById(R.id.wxpay_area);
        wxpayArea.setOnClickListener(this);
        alipayArea = (LinearLayout) findViewById(R.id.alipay_area);
        alipayArea.setOnClickListener(this);
        haimiArea = (LinearLayout) findViewById(R.id.haimi_area);
        haimiArea.setOnClickListener(this);

        totalCommodityText = getResources().getString(R.string.total_commodity);
        totalCommodityTv = (TextView) findViewById(R.id.total_commodity_tv);
        // The total-items label is filled with the count of detail entries, including packages.
        totalCommodityTv.setText(String.format(totalCommodityText,liveEntity.getDetailList().size()));

        discountLayout = (RelativeLayout) findViewById(R.id.discount_layout);
        // The discount row is always shown. Its click handler decides between the coupon dialog
        // and a toast.
        discountLayout.setVisibility(View.VISIBLE);
        discountLayout.setOnClickListener(this);
        tvOldPrice = (TextView) findViewById(R.id.tv_old_price);
        tvDiscount = (TextView) findViewById(R.id.tv_discount);
        discountContent = (TextView) findViewById(R.id.discount_content);

        hmRecyclerView = (RecyclerView) findViewById(R.id.hm_list);
        // Nested scrolling is turned off so the repayment list scrolls with the outer page rather
        // than on its own.
        hmRecyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
        hmRecyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Fetches the full-cut rules for the commodity ids and then always recalculates the price with
     * isLoadRule true, so that the full-cut banner can be drawn from these rules.
     */
    public void loadCommodityDiscountInfo() {
        LoadingProgressDialog.showLoadingProgressDialog(PayActivity.this);
        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        params.put("commodityId", commodityId);
        String url = "education.findCommodityCoupon";
        WepassHttpUtil.sendAsyncPostRequest(url, params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadingProgressDialog.cancelLoadingDialog();
                // When the base class reports a system error and shows a dialog, the price
                // recalculation below is skipped as well.
                if (isSysErrorAndShowDialog(msg.arg2)) {
                    return;
                }
                // Here arg2 0 marks success. Any other code leaves mCommodityDiscountInfo as it
                // was but still triggers the recalculation.
                if (msg.arg2 == 0) {
                    if (msg.obj != null){
                        mCommodityDiscountInfo = (CommodityDiscountInfo) msg.obj;
                    }
                }
                countOrderPrice(true);
            }
        }, 0, CommodityDiscountInfo.class);
    }

    /**
     * 根据课程ID查询订单优惠券信息
     */
    private void findOrderCouponInfo() {
        // A TypeToken is needed because the response is a generic List, which Gson cannot infer
        // from a plain class.
        TypeToken<List<GenerateCouponInfo>> typeToken = new TypeToken<List<GenerateCouponInfo>>(){};
        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        params.put("commodityIds", commodityId);
        String url = "education.order.findOrderCouponInfo";
        WepassHttpUtil.sendAsyncPostRequest(url, params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.arg2 == 0) {
                    List<GenerateCouponInfo> couponInfos = (List<GenerateCouponInfo>) msg.obj;
                    // A null or empty response leaves generateCouponInfoList and the label
                    // unchanged, so the discount row keeps its earlier text.
                    if (couponInfos != null && !couponInfos.isEmpty()) {
                        generateCouponInfoList = couponInfos;
                        setDiscountLayout();
                    }
                }
            }
        }, 0, typeToken);
    }

    /**
     * Writes the number of available coupons into the discount row, using "0" when the list is
     * null or empty.
     */
    private void setDiscountLayout() {
        if (generateCouponInfoList != null && generateCouponInfoList.size() != 0) {
            discountContent.setText(String.format(getResources().getString(R.string.use_coupon_num), "" + generateCouponInfoList.size()));
        } else {
            discountContent.setText(String.format(getResources().getString(R.string.use_coupon_num), "0"));
        }
    }

    /**
     * 课程满减
     */
    private void setFullCutLayout(List<CommodityDetailCouponInfo> list) {

        //将list进行从大到小排序
        Collections.sort(list, Collections.<CommodityDetailCouponInfo> reverseOrder());
        // effectInfoList collects the rules whose threshold commodityPrice has not yet reached,
        // and resultInfoList is the subset shown as tags.
        List<CommodityDetailCouponInfo> effectInfoList = new ArrayList<>();
        List<CommodityDetailCouponInfo> resultInfoList = new ArrayList<>();

        String priceStr = getResources().getString(R.string.format_reduce);
        fullCutLayout = (RelativeLayout) findViewById(R.id.full_cut_layout);
        fullCutLayout.setVisibility(View.VISIBLE);
        reducePriceTv = (TextView) findViewById(R.id.reduce_price_tv);
        fullCutParentLayout = (LinearLayout) findViewById(R.id.full_cut_parent_layout);

        // index ends up at the first rule whose threshold has been reached, or stays -1 when none
        // has.
        int index = -1;
        // The scan stops at the first reached rule. For example, with sorted limits 300, 200, 100
        // and commodityPrice 150, rules 300 and 200 go into effectInfoList and index becomes 2.
        for(int i = 0; i < list.size(); i++) {
            if (commodityPrice.compareTo(list.get(i).getMinAmountLimit()) < 0){
                effectInfoList.add(list.get(i));
            } else {
                index = i;
                break;
            }
        }

        int tempSize = 2;

        // When some rule has been reached, its discount goes into the reduce label and at most two
        // unreached rules are shown. If none are unreached, the tag row is hidden and the method
        // returns.
        if (effectInfoList.size() != list.size()){
            reducePriceTv.setText(String.format(priceStr, list.get(index).getDiscount()));
            if (effectInfoList.size() > 0) {
                if (effectInfoList.size() < 2) {
                    tempSize = 1;
                }  else {
                    tempSize = 2;
                }
            } else {
                fullCutParentLayout.setVisibility(View.GONE);
                return;
            }
        } else {
            // When no rule has been reached, the method shows one tag for one rule, two for two,
            // and three when there are more than two.
            if (effectInfoList.size() > 0) {
                if (effectInfoList.size() == 1) {
                    tempSize = 1;
                } else if (effectInfoList.size() > 2){
                    tempSize = 3;
                }
            } else {
                return;
            }
        }

        // Rules are taken from the tail of effectInfoList, which holds the unreached rules nearest
        // the reached one. In the example above, 200 is taken before 300.
        int temp = effectInfoList.size() - 1;
        for(int i = 0; i < effectInfoList.size(); i++){
            // The loop runs over the whole list but stops adding once tempSize quota is used up.
            if (tempSize < 1){
                continue;
            }
            resultInfoList.add(effectInfoList.get(temp));
            tempSize--;
            temp--;
        }

        // The selected rules are put back into the list's reverse natural order before the tags
        // are created.
        Collections.sort(resultInfoList, Collections.<CommodityDetailCouponInfo> reverseOrder());

        for (int i = 0; i < resultInfoList.size(); i++){
            // When getRuleResult() is 1, the tag reads as an amount off, either "满X减Y" or a
            // no-limit coupon text when the limit is zero. Otherwise the discount is shown times
            // ten as 折, so 0.85 becomes "8.5折" after stripTrailingZeros.
            addCouponLayoutView(resultInfoList.get(i).getRuleResult() == 1 ?
                    (resultInfoList.get(i).getMinAmountLimit().compareTo(BigDecimal.ZERO) == 0 ? resultInfoList.get(i).getDiscount() + "元优惠券(无限制)" :
                            "满" + resultInfoList.get(i).getMinAmountLimit() + "减" + resultInfoList.get(i).getDiscount()) :
                    (resultInfoList.get(i).getMinAmountLimit().compareTo(BigDecimal.ZERO) == 0 ? resultInfoList.get(i).getDiscount().multiply(new BigDecimal(10)).stripTrailingZeros().toPlainString() + "折" + "(无限制)" :
                            "满" + resultInfoList.get(i).getMinAmountLimit() + "打" + resultInfoList.get(i).getDiscount().multiply(new BigDecimal(10)).stripTrailingZeros().toPlainString() + "折"));
        }
    }

    /**
     * Creates one tag view with a fixed background, size and single ellipsized line, and appends
     * it to fullCutParentLayout.
     */
    private void addCouponLayoutView(String name) {
        TextView TextView = new TextView(PayActivity.this);
        TextView.setGravity(Gravity.CENTER_VERTICAL);
        TextView.setText(name);
        TextView.setTextSize(12);
        TextView.setTextColor(getResources().getColor(R.color.white));
        TextView.setBackgroundResource(R.mipmap.full_cut);
        TextView.setPadding((int)getResources().getDimension(R.dimen.length_54),0,0,0);
        TextView.setMaxLines(1);
        TextView.setEllipsize(TextUtils.TruncateAt.END);
        // The view is added before its layout params are read, because addView supplies default
        // LinearLayout params and the cast below relies on them.
        fullCutParentLayout.addView(TextView);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) TextView.getLayoutParams();
        // The right margin of 18 is in raw pixels, while width and height come from dimension
        // resources.
        lp.setMargins(0,0,18,0);
        lp.width = (int) getResources().getDimension(R.dimen.length_249);
        lp.height = (int) getResources().getDimension(R.dimen.length_60);
        TextView.setLayoutParams(lp);
    }

    /**
     * Each of these starters runs its request on a new Thread, so a repeated call sends a repeated
     * request.
     */
    public void loadOrderData() {
        new Thread(networkTask).start();
    }

    /**
     * This sends the WeChat pay-center request, which handlerTwo completes.
     */
    public void wxpay(){
        new Thread(threeNetworkTask).start();
    }
    /**
     * This sends the Alipay pay-center request, whose order string handlerTwo passes to payV2.
     */
    public void aliPay(){
        new Thread(twoNetworkTask).start();
    }
    /**
     * This sends the haimi request, which opens the returned link itself.
     */
    public void haimiPay(){
        new Thread(fourNetworkTask).start();
    }

    /**
     * 支付宝支付
     */
    public void payV2(final String orderInfo) {
        // PayTask.pay blocks until the payment finishes, so it runs on its own thread. Its result
        // string is posted to mHandler.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(PayActivity.this);
                // The true argument asks the SDK to show its own loading indicator while payment
                // runs.
                String result = alipay.pay(orderInfo,true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // After a successful payment the order list is opened and the user is
                        // flagged so that an account check runs later. This activity is not
                        // finished here.
                        startActivity(new Intent(PayActivity.this, MyOrderActivity.class));
                        UserManager.getInstance().getCurrentUser().setNeedCheckHasQk(true);
                        Toast.makeText(PayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(PayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(PayActivity.this,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
                                .show();

                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(PayActivity.this,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
                                .show();

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * This holds "", "wxPay", "aliPay" or "hmPay". It is set by the default chosen in handler or
     * by the radio clicks, and read by goPay and handlerTwo.
     */
    private String payFlag = "";

    /**
     * Runs on the main thread with the decrypted pay-center reply. For WeChat it builds and sends
     * a PayReq, for Alipay it hands the string to payV2, and for any other flag it does nothing.
     */
    Handler handlerTwo =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            String ret  = (String)data.get("ret");
            if(payFlag.equals("wxPay")) {
                try {
                    // A null or malformed ret throws here and only gets logged, so the user sees
                    // no toast.
                    JSONObject json = new JSONObject(ret);
                    // A "retcode" key in the reply is treated as an error, and its retmsg text is
                    // shown to the user.
                    if(json.has("retcode")){
                        Log.d("PAY_GET", "返回错误" + json.getString("retmsg"));
                        Toast.makeText(PayActivity.this, "返回错误" + json.getString("retmsg"), Toast.LENGTH_SHORT).show();
                    }else{
                        PayReq req = new PayReq();
                        req.appId		= json.getString("appid");
                        req.partnerId	= json.getString("partnerid");
                        req.prepayId	= json.getString("prepayid");
                        req.nonceStr    = json.getString("noncestr");
                        req.timeStamp   = json.getString("timestamp");
                        req.packageValue= json.getString("package");
                        req.sign		= json.getString("sign");
                        req.extData		= "app data"; // optional

                        // sendReq only hands the request to the WeChat app. The payment result
                        // arrives through the SDK's own callback, not here.
                        boolean flag = api.sendReq(req);
                        System.out.println("flag==========" + flag);
                    }
                }catch(Exception e){
                    Log.e("PAY_GET", "异常："+e.getMessage());
                }
            }else if(payFlag.equals("aliPay")){
                payV2(ret);
            }
        }
    };


    /**
     * Completes an order whose price is zero or less on the server without any payment SDK, and
     * opens the order list on success.
     */
    private void zeroPay() {
        // This guard stops the server call when there is no order number.
        if (!StringUtil.isNotEmpty(orderNo)) {
            Toast.makeText(this, "无法生成订单，请稍后重试", Toast.LENGTH_SHORT).show();
            return;
        }

        LoadingProgressDialog.showLoadingProgressDialog(PayActivity.this);
        TypeToken<Map<String, Boolean>> typeToken = new TypeToken<Map<String, Boolean>>(){};
        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        params.put("orderNo", orderNo);

        String url = "education.order.zeroPay";
        WepassHttpUtil.sendAsyncPostRequest(url, params, new HttpResponseCallback() {
            @Override
            public void onSuccess(String responseString, Map<String, String> headers, HttpMessage originMessage, Object obj) {
                LoadingProgressDialog.cancelLoadingDialog();
                if (isSysErrorAndShowDialog(originMessage.code)) {
                    return;
                }

                Map<String, Boolean> resp = (Map<String, Boolean>) obj;
                // The server's "success" boolean decides between the success and retry toasts.
                if (resp.get("success")) {
                    Toast.makeText(PayActivity.this,getResources().getString(R.string.purchase_success),Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(PayActivity.this, MyOrderActivity.class));
                    UserManager.getInstance().getCurrentUser().setNeedCheckHasQk(true);
                } else {
                    Toast.makeText(PayActivity.this, getResources().getString(R.string.purchase_failed_later_retry), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(String responseString, HttpMessage originMessage) {
                LoadingProgressDialog.cancelLoadingDialog();
                Toast.makeText(PayActivity.this, "error:" + originMessage.message, Toast.LENGTH_SHORT).show();
            }
        }, typeToken);
    }

    /**
     * This is the optional "from" extra read in onCreate, and it only changes how the item loop
     * classifies items.
     */
    private String from;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_header_left_default_button:
                // After the settlement has been saved, leaving the screen goes to the order list
                // instead of back to the previous one.
                if (isSaveCoupon){
                    startActivity(new Intent(PayActivity.this, MyOrderActivity.class));
                } else {
                    finish();
                }
                break;
            case R.id.wxpay_area:
            case R.id.wxpay:
                // The three radio buttons act as one group by hand. Each choice unchecks the other
                // two, sets payFlag, and shows the repayment list only for haimi.
                alipay.setChecked(false);
                hmpay.setChecked(false);
                wxpay.setChecked(true);
                payFlag = "wxPay";
                hmRecyclerView.setVisibility(View.GONE);
                break;
            case R.id.alipay_area:
            case R.id.alipay:
                wxpay.setChecked(false);
                hmpay.setChecked(false);
                alipay.setChecked(true);
                payFlag = "aliPay";
                hmRecyclerView.setVisibility(View.GONE);
                break;
            case R.id.haimi_area:
            case R.id.hmpay:
                alipay.setChecked(false);
                wxpay.setChecked(false);
                hmpay.setChecked(true);
                payFlag = "hmPay";
                hmRecyclerView.setVisibility(View.VISIBLE);
                break;
            case R.id.confirm_button:
                // An existing order only has its settlement saved, while a new order has to be
                // created first. Both paths end in goPay or zeroPay.
                if (StringUtil.isNotEmpty(orderNo)) {
                    notifyServiceCouponInfo();
                } else {
                    generateOrder();
                }
                break;
            case R.id.discount_layout:
                // The coupon dialog opens only when at least one coupon was loaded.
                if (generateCouponInfoList == null || generateCouponInfoList.size() == 0) {
                    Toast.makeText(PayActivity.this, "暂无优惠券可用~", Toast.LENGTH_SHORT).show();
                } else {
                    PayPriceCouponPopDialog dialog = getmCouponPopDialog();
                    // A fresh copy of the page layout is inflated only to serve as the view that
                    // the popup is shown against.
                    View mView = View.inflate(PayActivity.this, R.layout.pay_activity,null);
                    dialog.showWindow(mView);
                }
                break;
        }
    }

    /**
     * Submits the order to the server and stores the returned order number. Depending on
     * totalPrice, it then goes on to payment or to the zero-price flow.
     */
    private void generateOrder() {

        LoadingProgressDialog.showLoadingProgressDialog(PayActivity.this);
        Map<String, String> params = RequestParamsUtil.getParamsMapper();

        // hasPackage is "1" only when packageId has content, and it is "0" otherwise.
        if (!packageId.isEmpty()) {
            params.put("packageId", packageId);
            params.put("hasPackage", "1");
        } else {
            params.put("hasPackage", "0");
        }

        if (!commodityId.isEmpty()) {
            params.put("commodityIds", commodityId);
        }
        // The instance id is chosen in this order: the coupon picked in the dialog, then the one
        // attached to the incoming order, then an empty string. The same rule is repeated in
        // notifyServiceCouponInfo and countOrderPrice.
        if (couponEntity != null) {
            params.put("instanceId", couponEntity.getInstanceId());
        } else if (!instanceId.equals("")) {
            params.put("instanceId", instanceId);
        } else {
            params.put("instanceId", "");
        }
        params.put("v", Configs.VERSION_V4);
        String url = "education.order.submitOrderByCommodityId";
        WepassHttpUtil.sendAsyncPostRequestString(url, params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadingProgressDialog.cancelLoadingDialog();
                if (isSysErrorAndShowDialog(msg.arg2)) {
                    return;
                }
                // arg2 -1, a null order number and any other non-zero code all show the same retry
                // toast.
                if (msg.arg2 == -1) {
                    Toast.makeText(PayActivity.this, getResources().getString(R.string.pay_failed_onceagain_order), Toast.LENGTH_SHORT).show();
                } else if (msg.arg2 == 0) {
                    OrderNo orderNo = (OrderNo) msg.obj;
                    if (orderNo != null) {
                        // The outer field is assigned explicitly because the local variable
                        // shadows it.
                        PayActivity.this.orderNo = orderNo.getOrderNumber();
                        // For example, "12.00" goes to goPay, while "0.00" goes to zeroPay.
                        if (new BigDecimal(totalPrice).compareTo(BigDecimal.ZERO) > 0) {
                            goPay();
                        } else {
                            zeroPay();
                        }
                    } else {
                        Toast.makeText(PayActivity.this, getResources().getString(R.string.pay_failed_onceagain_order), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(PayActivity.this, getResources().getString(R.string.pay_failed_onceagain_order), Toast.LENGTH_SHORT).show();
                }
            }
        }, 0, OrderNo.class);
    }

    /**
     * 保存订单的相关数据
     */
    private void notifyServiceCouponInfo() {
        // Saves the chosen coupon and the current price against an existing order before payment.
        // A server code of "0" allows payment to go ahead.
        LoadingProgressDialog.showLoadingProgressDialog(PayActivity.this);
        TypeToken<Map<String, String>> typeToken = new TypeToken<Map<String, String>>(){};
        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        params.put("commodityId", commodityId);
        params.put("packageId", packageId);
        if (couponEntity != null) {
            params.put("instanceId", couponEntity.getInstanceId());
        } else if (!instanceId.equals("")) {
            params.put("instanceId", instanceId);
        } else {
            params.put("instanceId", "");
        }
        params.put("orderNo", orderNo);
        // The price sent here is the df-formatted totalPrice from the last recalculation.
        params.put("price", totalPrice);

        String url = "education.saveOrderSettlement";
        WepassHttpUtil.sendAsyncPostRequest(url, params, new HttpResponseCallback() {
            @Override
            public void onSuccess(String responseString, Map<String, String> headers, HttpMessage originMessage, Object obj) {
                LoadingProgressDialog.cancelLoadingDialog();
                if (isSysErrorAndShowDialog(originMessage.code)) {
                    return;
                }
                Map<String, String> resp = (Map<String, String>) obj;

                if (resp.get("code").equals("0")) {
                    // This is set before the payment starts, so the back button leads to the order
                    // list even if the payment is cancelled.
                    isSaveCoupon = true;
                    if (new BigDecimal(totalPrice).compareTo(BigDecimal.ZERO) > 0) {
                        goPay();
                    } else {
                        zeroPay();
                    }
                } else {
                    Toast.makeText(PayActivity.this, getResources().getString(R.string.pay_failed_onceagain_order), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(String responseString, HttpMessage originMessage) {
                LoadingProgressDialog.cancelLoadingDialog();
                Toast.makeText(PayActivity.this, "error:" + originMessage.message, Toast.LENGTH_SHORT).show();
            }
        }, typeToken);
    }

    /**
     * Dispatches on payFlag. WeChat needs the app installed, Alipay always proceeds, haimi needs a
     * minimum price, and an empty flag does nothing.
     */
    private void goPay() {
        if (!StringUtil.isNotEmpty(orderNo)) {
            Toast.makeText(this, "无法生成订单，请稍后重试", Toast.LENGTH_SHORT).show();
            return;
        }

        if (payFlag.equals("wxPay")) {
            if(!isWXAppInstalledAndSupported()){
                Toast.makeText(this, getResources().getString(R.string.please_download_wx_app), Toast.LENGTH_SHORT).show();
            } else {
                wxpay();
            }
        } else if (payFlag.equals("aliPay")) {
            aliPay();
        }else if(payFlag.equals("hmPay")){
            // The limit is inclusive, so "3000.00" proceeds while "2999.99" shows the toast.
            if(new BigDecimal(totalPrice).compareTo(new BigDecimal(3000)) >= 0) {
                haimiPay();
            }else{
                Toast.makeText(PayActivity.this, "3000元以内的课程无法使用海米分期哟~请选择其他支付方式", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The dialog is built once from the coupon list as it stands at that moment and is reused on
     * later clicks.
     */
    public PayPriceCouponPopDialog getmCouponPopDialog() {
        if (mCouponPopDialog == null) {
            mCouponPopDialog = new PayPriceCouponPopDialog(PayActivity.this, generateCouponInfoList);
            mCouponPopDialog.init();
        }
        return mCouponPopDialog;
    }

    /**
     * This only records the choice. The price changes when calculationPayPrice runs
     * countOrderPrice, which sends this coupon's instance id.
     */
    public void couponCollect(GenerateCouponInfo entity) {
        this.couponEntity = entity;
    }

    public void calculationPayPrice() {
        countOrderPrice(false);
    }

    /**
     * With a server result, this shows the coupon text and the discounted price and stores it in
     * totalPrice. With null, it reverts to the order's own price, drops the chosen coupon, clears
     * the dialog's selection and rebuilds the repayment list.
     */
    private void setViewPrice(Map<String, BigDecimal>  resp) {
        if (resp != null) {
            discountContent.setText(Util.getCouponContent(couponEntity));
            tvOldPrice.setVisibility(View.GONE);
            tvDiscount.setVisibility(View.GONE);
            // The original price is rebuilt as the present price plus the discount, so present 80
            // and discount 20 show "¥100".
            tvOldPrice.setText("¥" + resp.get("presentPrice").add(resp.get("discountPrice")).stripTrailingZeros().toPlainString());
            tvOldPrice.setPaintFlags(tvOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tvDiscount.setText(getResources().getString(R.string.discount) + "¥" + resp.get("discountPrice").stripTrailingZeros().toPlainString());
            setPriceTvContent(resp.get("presentPrice"));
            totalPrice = df.format(resp.get("presentPrice"));
        } else {
            if (generateCouponInfoList != null && generateCouponInfoList.size() != 0) {
                discountContent.setText(String.format(getResources().getString(R.string.use_coupon_num), "" + generateCouponInfoList.size()));
            } else {
                discountContent.setText(String.format(getResources().getString(R.string.use_coupon_num), "0"));
            }
            tvPrice.setText(df.format(liveEntity.getPayPrice()));
            bootomPriceTv.setText(df.format(liveEntity.getPayPrice()));
            tvOldPrice.setVisibility(View.GONE);
            tvDiscount.setVisibility(View.GONE);
            totalPrice = df.format(liveEntity.getPayPrice());
            // Clearing the coupon here means later requests fall back to instanceId or an empty
            // string.
            couponEntity = null;
            mCouponPopDialog.clearAdapter();

            hmListAdapter = new HmListAdapter(PayActivity.this, liveEntity.getPayPrice());
            hmRecyclerView.setAdapter(hmListAdapter);
        }
    }

    private RecyclerView hmRecyclerView;
    /**
     * This holds the last price map from the server, with "presentPrice" and "discountPrice" keys.
     */
    private Map<String, BigDecimal> resp;
    /**
     * Asks the server for the price with the current ids and coupon. The confirm button is enabled
     * on success and disabled on failure, so the user cannot pay at a price that was not
     * confirmed.
     */
    private void countOrderPrice(boolean isLoadRule) {

        LoadingProgressDialog.showLoadingProgressDialog(PayActivity.this);
        TypeToken<Map<String, BigDecimal>> typeToken = new TypeToken<Map<String, BigDecimal>>(){};
        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        params.put("commodityId", commodityId);
        params.put("packageId", packageId);
        if (couponEntity != null) {
            params.put("instanceId", couponEntity.getInstanceId());
        } else if (!instanceId.equals("")) {
            params.put("instanceId", instanceId);
        } else {
            params.put("instanceId", "");
        }
        String url = "education.countOrderPrice";
        WepassHttpUtil.sendAsyncPostRequest(url, params, new HttpResponseCallback() {
            @Override
            public void onSuccess(String responseString, Map<String, String> headers, HttpMessage originMessage, Object obj) {
                LoadingProgressDialog.cancelLoadingDialog();
                if (isSysErrorAndShowDialog(originMessage.code)) {
                    return;
                }
                confirmButton.setEnabled(true);
                resp = (Map<String, BigDecimal>) obj;

                // With a chosen coupon, an empty or null result counts as the coupon being
                // rejected and reverts the price. Without a coupon, an empty result leaves the
                // labels unchanged.
                if (couponEntity != null) {
                    if (resp != null && resp.size() != 0) {
                        setViewPrice(resp);
                    } else {
                        setViewPrice(null);
                        Toast.makeText(PayActivity.this, getResources().getString(R.string.coupon_used_fail_please_choice), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (resp != null && resp.size() != 0) {
                        setPriceTvContent(resp);
                    }
                }

                // The full-cut tags are drawn only on the recalculation started by
                // loadCommodityDiscountInfo, so later coupon recalculations do not add the tags a
                // second time.
                if (mCommodityDiscountInfo != null && mCommodityDiscountInfo.getFullCut() != null && mCommodityDiscountInfo.getFullCut().size() != 0 && isLoadRule){
                    setFullCutLayout(mCommodityDiscountInfo.getFullCut());
                }
            }

            @Override
            public void onFailure(String responseString, HttpMessage originMessage) {
                LoadingProgressDialog.cancelLoadingDialog();
                confirmButton.setEnabled(false);
                // A failed recalculation with a coupon also drops that coupon. Without a coupon,
                // only a retry toast is shown.
                if (couponEntity != null) {
                    setViewPrice(null);
                    Toast.makeText(PayActivity.this, "error:" + originMessage.message, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(PayActivity.this, getResources().getString(R.string.please_later_retry), Toast.LENGTH_SHORT).show();
                }
            }
        }, typeToken);
    }

    /**
     * Refreshes the coupon count, stores the present price in totalPrice, updates the price labels
     * and sets the old-price and discount texts when there is a discount.
     */
    private void setPriceTvContent(Map<String, BigDecimal> resp) {
        if (generateCouponInfoList != null && generateCouponInfoList.size() != 0) {
            discountContent.setText(String.format(getResources().getString(R.string.use_coupon_num), "" + generateCouponInfoList.size()));
        } else {
            discountContent.setText(String.format(getResources().getString(R.string.use_coupon_num), "0"));
        }

        // totalPrice takes the server's present price here, so a coupon chosen earlier is still
        // reflected in the amount that is charged.
        totalPrice = df.format(resp.get("presentPrice"));

        setPriceTvContent(resp.get("presentPrice"));

        if (resp.get("discountPrice").compareTo(BigDecimal.ZERO) > 0) {
            tvOldPrice.setVisibility(View.GONE);
            tvDiscount.setVisibility(View.GONE);
            // The struck-through old price is rebuilt as present plus discount, for example 90 +
            // 10 gives "¥100".
            tvOldPrice.setText("¥" + resp.get("presentPrice").add(resp.get("discountPrice")).stripTrailingZeros().toPlainString());
            tvOldPrice.setPaintFlags(tvOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tvDiscount.setText(getResources().getString(R.string.discount) + "¥" + resp.get("discountPrice").stripTrailingZeros().toPlainString());
        } else {
            tvOldPrice.setVisibility(View.GONE);
            tvDiscount.setVisibility(View.GONE);
        }
    }

    /**
     * A zero or negative price shows "0.0", while a positive one uses df, so 45 shows "45.00". The
     * repayment list is rebuilt from the same value.
     */
    private void setPriceTvContent(BigDecimal resp) {
        if(resp.compareTo(BigDecimal.ZERO) <= 0){
            tvPrice.setText("0.0");
            bootomPriceTv.setText("0.0");
        }else{
            tvPrice.setText(df.format(resp));
            bootomPriceTv.setText(df.format(resp));
        }
        //计算海米分期
        hmListAdapter = new HmListAdapter(PayActivity.this, resp);
        // Replacing the adapter also replaces the object that fourNetworkTask reads the repayment
        // term from, so any earlier selection is lost.
        hmRecyclerView.setAdapter(hmListAdapter);
    }


    /**
     * This is the order passed in through the intent. Its detail list and pay price are the
     * fallback figures used whenever the server price is unavailable.
     */
    private MyOrderDetailInfo liveEntity;
    private HmListAdapter hmListAdapter;
    private RadioButton hmpay;
    private IWXAPI api;

    /**
     * Only installation is checked here, not whether the installed version supports the payment
     * API.
     */
    private boolean isWXAppInstalledAndSupported() {
        return api.isWXAppInstalled();
    }
    /**
     * 动态修改ListView高度
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        // This sums each item's measured height plus the dividers between items. Three 100px items
        // with a 2px divider give 300 + 2 × 2 = 304.
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()是获取子项的个数
            // A new view is inflated for each position and measured unconstrained with measure(0,
            // 0), so items are measured at their natural height.
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight(); // listItem.getMeasuredHeight()是获取子项的高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams(); // listView.getLayoutParams()是获取整个listview的参数
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        // listView.getDividerHeight()是子项间分隔符的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Once the settlement has been saved, the back key opens the order list and consumes the
        // event. Otherwise the default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && isSaveCoupon) {
            startActivity(new Intent(this, MyOrderActivity.class));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
