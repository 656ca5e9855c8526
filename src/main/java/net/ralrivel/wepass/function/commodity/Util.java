/*
 * Shared shop helpers: date parsing to epoch milliseconds, label and coupon text, flattening
 * orders into list rows, and requesting a new order. convertToPO turns each order into header,
 * item and footer rows, which share the order's fields through orderRow. generateOrder shows a
 * loading dialog and posts the request asynchronously; its Handler callback dismisses the dialog
 * and either opens PayActivity with the returned order or shows a toast.
 */
package net.ralrivel.wepass.function.commodity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.Configs;
import net.ralrivel.wepass.function.commodity.entity.GenerateCouponInfo;
import net.ralrivel.wepass.function.commodity.entity.MyOrderDetailInfo;
import net.ralrivel.wepass.function.commodity.entity.MyOrderDetailInfoPO;
import net.ralrivel.wepass.function.commodity.entity.MyOrderList;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.pay.PayActivity;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 商城公用方法
 */
public class Util {

    public static Date stringToDate(String time, String format) throws ParseException {
        // A new SimpleDateFormat is built on every call, using the default locale and time zone,
        // so no parser state is shared between calls.
        return new SimpleDateFormat(format).parse(time);
    }

    public static long stringToLong(String time, String format) throws ParseException {
        return stringToDate(time, format).getTime();
    }

    public static long dateToLong(Date date) {
        // A null date maps to 0, the same value the string overload returns when parsing fails.
        return date == null ? 0 : date.getTime();
    }

    /** 按 "yyyy-MM-dd HH:mm:ss" 解析，失败返回0 */
    public static long dateToLong(String time) {
        try {
            // Any exception, such as unparsable text, yields 0, so callers cannot tell a failure
            // from the epoch itself.
            return stringToLong(time, "yyyy-MM-dd HH:mm:ss");
        } catch (Exception e) {
            return 0;
        }
    }

    /** 商品标签（热门，推荐，即将上线，促销），无标签时隐藏 */
    public static void setCommodityLabel(String labelName, TextView labelView) {
        labelView.setText(labelName);
        // The text is set first either way; a null or empty label then hides the view.
        labelView.setVisibility(StringUtil.isEmpty(labelName) ? View.GONE : View.VISIBLE);
    }

    /** 优惠券的说明：减免券 "满X减Y"/"减Y"，折扣券 "Z折" */
    public static String getCouponContent(GenerateCouponInfo coupon) {
        // A null coupon means no coupon was chosen.
        if (coupon == null) {
            return "不使用优惠券";
        }
        // Rule 2 is a discount: the value times ten gives the shown rate, e.g. 0.85 becomes 8.5折
        // and 0.80 becomes 8折 after stripping zeros.
        if (coupon.getRuleResult() == 2) {
            return coupon.getDiscount().multiply(BigDecimal.TEN).stripTrailingZeros().toPlainString() + "折";
        }
        // Any other rule is a fixed reduction, e.g. 20.00 gives 减20元; toPlainString matters
        // because 100.00 strips to 1E+2, which it prints as 100.
        String reduce = "减" + coupon.getDiscount().stripTrailingZeros().toPlainString() + "元";
        // A threshold that is null or zero yields only the reduction; otherwise a minimum of 100
        // with a reduction of 20 gives 满100减20元.
        if (coupon.getMinAmountLimit() == null || coupon.getMinAmountLimit().compareTo(BigDecimal.ZERO) == 0) {
            return reduce;
        }
        return "满" + coupon.getMinAmountLimit().stripTrailingZeros().toPlainString() + reduce;
    }

    /**
     * 订单列表转换成列表行：每个订单一行订单头(level 0)、每个商品一行(level 1)、一行订单尾(level 2)
     */
    public static List<MyOrderDetailInfoPO> convertToPO(List<MyOrderDetailInfo> orders) {
        // Example: one order with two items yields four rows in order: level 0, two level 1 rows,
        // then level 2.
        List<MyOrderDetailInfoPO> rows = new ArrayList<MyOrderDetailInfoPO>();
        for (MyOrderDetailInfo order : orders) {
            rows.add(orderRow(order, 0));
            // An order with a null detail list still gets its header and footer rows.
            if (order.getDetailList() != null) {
                for (MyOrderList item : order.getDetailList()) {
                    MyOrderDetailInfoPO row = orderRow(order, 1);
                    row.setCommodityId(item.getCommodityId());
                    // Falls back to the package name when the item has no commodity name.
                    row.setCommodityName(StringUtil.isEmpty(item.getCommodityName()) ? item.getPackageName() : item.getCommodityName());
                    row.setCommodityImgUrl(item.getCommodityImgUrl());
                    row.setLabelName(item.getLabelName());
                    row.setProductId(item.getProductId());
                    row.setConstitute(item.getConstitute());
                    row.setOriginalPrice(item.getOriginalPrice());
                    row.setPresentPrice(item.getPresentPrice());
                    row.setIsShow(item.getIsShow());
                    row.setProtocolId(item.getProtocolId());
                    row.setVersionNum(item.getVersionNum());
                    rows.add(row);
                }
            }
            rows.add(orderRow(order, 2));
        }
        return rows;
    }

    /**
     * Every row carries the whole order plus its shared fields, so any row can show or act on its
     * order.
     */
    private static MyOrderDetailInfoPO orderRow(MyOrderDetailInfo order, int level) {
        MyOrderDetailInfoPO row = new MyOrderDetailInfoPO();
        row.setLevel(level);
        row.setMyOrderDetailInfo(order);
        row.setOrderId(order.getOrderId());
        row.setOrderNo(order.getOrderNo());
        row.setOrderType(order.getOrderType());
        row.setIsClose(order.getIsClose());
        row.setPayStatus(order.getPayStatus());
        row.setPayPrice(order.getPayPrice());
        row.setOriginalCost(order.getOriginalCost());
        row.setTime(order.getTime());
        return row;
    }

    /**
     * 生成待确认的订单（商品或套餐），成功后进入确认订单/支付页面
     */
    public static void generateOrder(final Context context, String commodityId, String packageId) {
        LoadingProgressDialog.showLoadingProgressDialog(context);
        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        params.put("commodityIds", commodityId);
        params.put("packageId", packageId);
        // hasPackage follows packageId: "1" when one is given, "0" otherwise.
        params.put("hasPackage", StringUtil.isEmpty(packageId) ? "0" : "1");
        params.put("v", Configs.VERSION_V4);
        WepassHttpUtil.sendAsyncPostRequest("education.order.generateOrder", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                LoadingProgressDialog.cancelLoadingDialog();
                // arg2 of 0 with a body counts as success; a non-zero code or a missing body shows
                // the retry toast.
                if (msg.arg2 == 0 && msg.obj != null) {
                    Intent intent = new Intent(context, PayActivity.class);
                    // The order goes to PayActivity under the key liveEntity, the same key
                    // ShoppingCartActivity uses for its order.
                    intent.putExtra("liveEntity", (MyOrderDetailInfo) msg.obj);
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, "无法生成订单，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }
        }, 0, MyOrderDetailInfo.class);
    }
}
