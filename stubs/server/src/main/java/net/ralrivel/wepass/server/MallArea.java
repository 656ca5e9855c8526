// Part of the backend stand-in (see WepassServer): the methods of the mall, orders and pay, and the
// pay centre that PayActivity reaches through HttpClientTool (every payment it starts ends unpaid).
package net.ralrivel.wepass.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Data kept here (seed-mall.json): "commodities" (CommodityInfo and AppCommodityListEntity fields,
 * with the filter fields professionId, levelId, subjectId, labelId, projectId, type, and "detail":
 * the rest of CommodityDetailInfo), "orders" (MyOrderDetailInfo with userId and commodityIds; the
 * detailList is built from the commodities), "commodityComments", "commodityCatalogs",
 * "commodityTeachers", "catalogResources" ("{root}" in an address: this server's root URL),
 * "fullCuts", "flashSales" (DiscountCommodity by session 0..2: the session before, the one running
 * now and the next one), "limitedBuys", "hotWords",
 * "shoppingCars" ({userId, commodityId, createTime}), "protocols", "mallLabels", "mallProjects".
 * Coupons are MainArea's ("coupons", claimed ones in "userCoupons"). Writes: orders (submitted,
 * settled, closed, zero-price paid), comments, the cart, and the pay centre's "payments" (all
 * unpaid).
 */
class MallArea extends Area {

    /** The merchant key that the app encrypts pay-centre data with (Urls.PAY_PRIVATE_KEY). */
    private static final String PAY_PRIVATE_KEY = "YOUR_PAY_PRIVATE_KEY";

    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    MallArea(WepassServer server) {
        super(server, "mall");
    }

    @Override
    JsonElement call(String method, Map<String, String> p) throws WepassServer.ApiError {
        if (method.equals("education.app.commodityList")) {
            return commodityList(p);
        } else if (method.equals("education.labelList")) {
            return db.get("mallLabels");
        } else if (method.equals("education.projectList")) {
            return db.has("mallProjects") ? db.get("mallProjects") : new JsonArray();
        } else if (method.equals("education.queryHotWordsSubjectList")) {
            return db.get("hotWords");
        } else if (method.equals("education.commodity.detailInfo")) {
            return detailInfo(p);
        } else if (method.equals("education.findCommodityCoupon")) {
            return commodityCoupon(p);
        } else if (method.equals("education.findCommodityCouponList")) {
            return couponList(p.get("userId"));
        } else if (method.equals("education.commodityCatelog")) {
            return of("commodityCatalogs", "commodityId", p.get("commodityId"));
        } else if (method.equals("education.commodity.findCommodityTeacherInfo")) {
            return of("commodityTeachers", "commodityId", p.get("commodityId"));
        } else if (method.equals("education.commodity.catalogResourceList")) {
            JsonArray found = new JsonArray();
            for (JsonElement e : of("catalogResources", "commodityId", p.get("commodityId"))) {
                JsonObject r = e.getAsJsonObject();
                if (r.get("subjectId").getAsString().equals(p.get("subjectId")) && r.get("type").getAsString().equals(p.get("type"))) {
                    found.add(JsonParser.parseString(r.toString().replace("{root}", server.root)));
                }
            }
            return found;
        } else if (method.equals("education.commodity.commentList")) {
            JsonObject reply = page(of("commodityComments", "commodityId", p.get("commodityId")), p, "evaluationInfo");
            reply.add("pageDto", reply.remove("page"));
            return reply;
        } else if (method.equals("education.commodity.saveComment")) {
            return saveComment(p);
        } else if (method.equals("education.commodity.recommendList")) {
            JsonArray found = new JsonArray();
            for (JsonElement e : db.getAsJsonArray("commodities")) {
                JsonObject detail = e.getAsJsonObject().getAsJsonObject("detail");
                if (detail != null && !empty(p.get("productId"))
                        && ("," + detail.get("productIds").getAsString() + ",").contains("," + p.get("productId") + ",")) {
                    found.add(e);
                }
            }
            return found;
        } else if (method.equals("education.flashSaleTime")) {
            return flashSaleTime();
        } else if (method.equals("education.flashSaleList")) {
            return flashSaleList(p.get("time"));
        } else if (method.equals("education.limitedBuying")) {
            return db.get("limitedBuys");
        } else if (method.equals("education.addShoppingCar")) {
            return addShoppingCar(p);
        } else if (method.equals("education.findShoppingCar")) {
            return findShoppingCar(userId(p));
        } else if (method.equals("education.deleteShoppingCar")) {
            String userId = userId(p);
            List<String> ids = ids(p.get("commodityIds"));
            JsonArray kept = new JsonArray();
            for (JsonElement e : db.getAsJsonArray("shoppingCars")) {
                JsonObject item = e.getAsJsonObject();
                if (!item.get("userId").getAsString().equals(userId) || !ids.contains(item.get("commodityId").getAsString())) {
                    kept.add(item);
                }
            }
            db.add("shoppingCars", kept);
            return WepassServer.success();
        } else if (method.equals("education.order.generateOrder")) {
            userId(p);
            return orderView(newOrder(null, ids(p.get("commodityIds"))));
        } else if (method.equals("education.order.findOrderCouponInfo")) {
            return orderCoupons(userId(p));
        } else if (method.equals("education.countOrderPrice")) {
            return countOrderPrice(userId(p), ids(p.get("commodityId")), p.get("instanceId"));
        } else if (method.equals("education.order.submitOrderByCommodityId")) {
            return submitOrder(p);
        } else if (method.equals("education.saveOrderSettlement")) {
            return saveSettlement(p);
        } else if (method.equals("education.order.zeroPay")) {
            return zeroPay(p);
        } else if (method.equals("education.order.findUserMyOrder")) {
            return myOrders(p);
        } else if (method.equals("education.order.closeOrder")) {
            JsonObject order = order("orderId", p.get("orderId"), userId(p));
            JsonObject reply = new JsonObject();
            boolean open = order != null && order.get("payStatus").getAsInt() == 1 && order.get("isClose").getAsInt() == 0;
            if (open) {
                order.addProperty("isClose", 1);
            }
            reply.addProperty("success", open);
            return reply;
        } else if (method.equals("education.order.findProtocol")) {
            for (JsonElement e : db.getAsJsonArray("protocols")) {
                JsonObject protocol = e.getAsJsonObject();
                if (protocol.get("protocolId").getAsString().equals(p.get("protocolId"))) {
                    return protocol;
                }
            }
            return null;
        }
        return UNKNOWN;
    }

    /**
     * The pay centre: /pay/merchant answers the pay methods of the merchant, /pay/center starts a
     * payment (paymentType 2 Alipay, 3 WeChat, 101 Haimi instalments) that is kept unpaid. Replies
     * are ResultData {state, data}, data encrypted as AESTool does it.
     */
    @Override
    boolean serve(HttpExchange exchange, String path, byte[] body) throws IOException {
        if (!path.startsWith("/pay/")) {
            return false;
        }
        Map<String, String> p = new HashMap<String, String>();
        for (String pair : new String(body, "UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("state", false);
        try {
            synchronized (db) {
                if (path.equals("/pay/merchant")) {
                    JsonObject methods = new JsonObject();
                    methods.addProperty("wxpay", true);
                    methods.addProperty("alipay", true);
                    methods.addProperty("hasHaimi", true);
                    methods.addProperty("unionpay", false);
                    reply.addProperty("state", true);
                    reply.addProperty("data", crypt(Cipher.ENCRYPT_MODE, methods.toString()));
                } else if (path.equals("/pay/center") && p.get("cdata") != null) {
                    JsonObject request = JsonParser.parseString(crypt(Cipher.DECRYPT_MODE, p.get("cdata"))).getAsJsonObject();
                    String orderNo = request.has("payCenterOrderNo") ? request.get("payCenterOrderNo").getAsString() : "";
                    JsonObject order = order("orderNo", orderNo, null);
                    if (order != null && order.get("payStatus").getAsInt() == 1) {
                        JsonObject payment = new JsonObject();
                        payment.addProperty("orderNo", orderNo);
                        payment.addProperty("paymentType", p.get("paymentType"));
                        payment.add("totalFee", request.get("totalFee"));
                        payment.addProperty("status", "unpaid");
                        if (!db.has("payments")) {
                            db.add("payments", new JsonArray());
                        }
                        db.getAsJsonArray("payments").add(payment);
                        reply.addProperty("state", true);
                        reply.addProperty("data", crypt(Cipher.ENCRYPT_MODE, payData(p.get("paymentType"), request, exchange)));
                    }
                }
            }
        } catch (Exception e) {
            reply.addProperty("state", false);
        }
        WepassServer.send(exchange, 200, "application/json; charset=UTF-8", reply.toString().getBytes("UTF-8"));
        return true;
    }

    /** What the app hands to the pay SDK: Alipay's order string, WeChat's PayReq, Haimi's page. */
    private static String payData(String paymentType, JsonObject request, HttpExchange exchange) {
        String orderNo = request.get("payCenterOrderNo").getAsString();
        String fee = request.has("totalFee") ? request.get("totalFee").getAsString() : "0";
        if ("3".equals(paymentType)) {
            JsonObject req = new JsonObject();
            req.addProperty("appid", request.has("appId") ? request.get("appId").getAsString() : "");
            req.addProperty("partnerid", "1100000001");
            req.addProperty("prepayid", "wx" + orderNo);
            req.addProperty("noncestr", Long.toHexString(System.nanoTime()));
            req.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            req.addProperty("package", "Sign=WXPay");
            // The sign is the fixed text 0, not a signature computed over the other fields with
            // the merchant key as WeChat Pay expects for a PayReq, and partnerid and prepayid are
            // made up here rather than issued by WeChat Pay.
            req.addProperty("sign", "0");
            return req.toString();
        } else if ("101".equals(paymentType)) {
            return "http://127.0.0.1:" + exchange.getLocalAddress().getPort() + "/h5/haimi?orderNo=" + orderNo;
        }
        // This order string has no sign or sign_type fields, unlike the string that Alipay's app
        // payment hands to its SDK, which the Alipay server signs.
        return "app_id=" + (request.has("appId") ? request.get("appId").getAsString() : "") + "&out_trade_no=" + orderNo
                + "&total_amount=" + fee + "&subject=wepass";
    }

    /** AES/ECB/PKCS5Padding with the MD5 of the merchant key, Base64 text (as the app's AESTool). */
    private static String crypt(int mode, String text) throws Exception {
        byte[] key = MessageDigest.getInstance("MD5").digest(PAY_PRIVATE_KEY.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes("UTF-8")));
        }
        return new String(cipher.doFinal(Base64.getDecoder().decode(text)), "UTF-8");
    }

    /**
     * The commodities that match every filter given (empty ones are ignored), one page of them:
     * {page: {pageNo, pageSize, totalPage, totalCount}, appCommodityList: [...]}.
     */
    private JsonElement commodityList(Map<String, String> p) {
        JsonArray found = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("commodities")) {
            JsonObject c = e.getAsJsonObject();
            if (matches(c, "professionId", p.get("professionId")) && matches(c, "levelId", p.get("levelId"))
                    && matches(c, "subjectId", p.get("subjectId"))
                    && (empty(p.get("labelId")) || ids(p.get("labelId")).contains(c.get("labelId").getAsString()))
                    && matches(c, "projectId", p.get("projectId")) && matches(c, "type", p.get("type"))
                    && hasBits(c, p.get("constitute")) && hasBits(c, "1".equals(p.get("questionCommodity")) ? "4" : null)
                    && inPrice(c, p.get("lowPrice"), p.get("highPrice"))
                    && (empty(p.get("name")) || c.get("name").getAsString().contains(p.get("name").trim()))) {
                found.add(c);
            }
        }
        return page(found, p, "appCommodityList");
    }

    /**
     * CommodityDetailInfo: the commodity, its "detail", whether the user bought it and whether it
     * is in the user's collections (MineArea's "collections").
     */
    private JsonElement detailInfo(Map<String, String> p) throws WepassServer.ApiError {
        JsonObject c = commodity(p.get("commodityId"));
        if (c == null) {
            throw new WepassServer.ApiError(404, "商品不存在");
        }
        JsonObject info = c.has("detail") ? c.getAsJsonObject("detail").deepCopy() : new JsonObject();
        info.add("commodityInfo", c);
        info.addProperty("hasBuy", bought(p.get("userId"), c.get("id").getAsString()) ? 1 : 0);
        boolean collected = false;
        if (db.has("collections")) {
            for (JsonElement e : db.getAsJsonArray("collections")) {
                JsonObject collection = e.getAsJsonObject();
                collected |= collection.get("collectId").getAsString().equals(c.get("id").getAsString())
                        && String.valueOf(p.get("userId")).equals(collection.get("studentId").getAsString());
            }
        }
        info.addProperty("hasCollect", collected ? 1 : 0);
        return info;
    }

    /**
     * CommodityDiscountInfo of one commodity or of several ("a,b,"): the coupons to take, the
     * full cuts and the running flash sale or limited buy.
     */
    private JsonElement commodityCoupon(Map<String, String> p) {
        List<String> ids = ids(p.get("commodityId"));
        JsonObject info = new JsonObject();
        JsonArray coupons = new JsonArray();
        for (JsonElement e : couponList(p.get("userId"))) {
            JsonObject coupon = e.getAsJsonObject().deepCopy();
            coupon.add("name", coupon.get("couponName"));
            coupons.add(coupon);
        }
        info.add("couponInfo", coupons);
        JsonArray fullCuts = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("fullCuts")) {
            if (ids.contains(e.getAsJsonObject().get("commodityId").getAsString())) {
                fullCuts.add(e);
            }
        }
        info.add("fullCut", fullCuts);
        info.add("preferentialInfo", preferential(ids));
        return info;
    }

    /** The running flash sales and the limited buys (DiscountCommodity) of the commodities. */
    private JsonArray preferential(List<String> ids) {
        JsonArray preferential = new JsonArray();
        for (JsonElement e : flashSaleList(format(sessionStart(1)))) {
            if (ids.contains(e.getAsJsonObject().get("commodityId").getAsString())) {
                preferential.add(e);
            }
        }
        for (JsonElement e : db.getAsJsonArray("limitedBuys")) {
            if (ids.contains(e.getAsJsonObject().get("commodityId").getAsString())) {
                preferential.add(e);
            }
        }
        return preferential;
    }

    /**
     * The commodity's price under its running flash sale or limited buy, as preferentialInfo
     * describes it (ruleResult 1: the price less the discount, else the price times the discount),
     * or its present price.
     */
    private BigDecimal price(JsonObject c) {
        BigDecimal price = c.get("presentPrice").getAsBigDecimal();
        for (JsonElement e : preferential(Collections.singletonList(c.get("id").getAsString()))) {
            BigDecimal discount = e.getAsJsonObject().get("discount").getAsBigDecimal();
            return e.getAsJsonObject().get("ruleResult").getAsInt() == 1 ? price.subtract(discount)
                    : price.multiply(discount).setScale(2, RoundingMode.HALF_UP);
        }
        return price;
    }

    /** MainArea's coupons (CouponEntity), hasHave 1 for those the user has taken. */
    private JsonArray couponList(String userId) {
        JsonArray list = new JsonArray();
        if (!db.has("coupons")) {
            return list;
        }
        for (JsonElement e : db.getAsJsonArray("coupons")) {
            JsonObject coupon = e.getAsJsonObject().deepCopy();
            coupon.remove("exchangeCode");
            coupon.addProperty("hasHave", heldCoupon(userId, coupon.get("couponId").getAsString()) != null ? 1 : 0);
            list.add(coupon);
        }
        return list;
    }

    /** The coupon the user took ("userCoupons": MineArea's records, with userId). */
    private JsonObject heldCoupon(String userId, String couponId) {
        if (userId == null || !db.has("userCoupons")) {
            return null;
        }
        for (JsonElement e : db.getAsJsonArray("userCoupons")) {
            JsonObject held = e.getAsJsonObject();
            if (held.get("userId").getAsString().equals(userId) && held.get("couponId").getAsString().equals(couponId)) {
                return held;
            }
        }
        return null;
    }

    /**
     * GenerateCouponInfo of the coupons the user holds, has not used and that have not expired
     * (instanceId = couponId).
     */
    private JsonElement orderCoupons(String userId) {
        JsonArray list = new JsonArray();
        if (!db.has("userCoupons")) {
            return list;
        }
        String now = format(new Date());
        for (JsonElement e : db.getAsJsonArray("userCoupons")) {
            JsonObject held = e.getAsJsonObject();
            if (!held.get("userId").getAsString().equals(userId) || (held.has("hasUse") && held.get("hasUse").getAsInt() == 1)
                    || (held.has("endTime") && held.get("endTime").getAsString().compareTo(now) < 0)) {
                continue;
            }
            JsonObject coupon = new JsonObject();
            coupon.add("instanceId", held.get("couponId"));
            coupon.add("couponName", held.get("couponName"));
            coupon.add("discount", held.get("discount"));
            coupon.add("minAmountLimit", held.get("minAmountLimit"));
            coupon.addProperty("ruleResult", held.has("ruleResult") ? held.get("ruleResult").getAsInt() : 1);
            coupon.add("endTime", held.get("endTime"));
            list.add(coupon);
        }
        return list;
    }

    /**
     * {presentPrice, discountPrice} of the commodities at their sale prices (price) with the best
     * full cut and the coupon (instanceId); {} when the coupon cannot be used on this total.
     */
    private JsonObject countOrderPrice(String userId, List<String> ids, String instanceId) {
        BigDecimal total = BigDecimal.ZERO;
        for (String id : ids) {
            JsonObject c = commodity(id);
            if (c != null) {
                total = total.add(price(c));
            }
        }
        BigDecimal discount = BigDecimal.ZERO;
        for (JsonElement e : db.getAsJsonArray("fullCuts")) {
            JsonObject cut = e.getAsJsonObject();
            if (ids.contains(cut.get("commodityId").getAsString()) && total.compareTo(cut.get("minAmountLimit").getAsBigDecimal()) >= 0
                    && cut.get("discount").getAsBigDecimal().compareTo(discount) > 0) {
                discount = cut.get("discount").getAsBigDecimal();
            }
        }
        JsonObject reply = new JsonObject();
        if (!empty(instanceId)) {
            JsonObject coupon = heldCoupon(userId, instanceId);
            BigDecimal rest = total.subtract(discount);
            if (coupon == null || (coupon.has("hasUse") && coupon.get("hasUse").getAsInt() == 1)
                    || rest.compareTo(coupon.get("minAmountLimit").getAsBigDecimal()) < 0) {
                return reply;
            }
            if (coupon.has("ruleResult") && coupon.get("ruleResult").getAsInt() == 2) {
                discount = discount.add(rest.subtract(rest.multiply(coupon.get("discount").getAsBigDecimal())));
            } else {
                discount = discount.add(coupon.get("discount").getAsBigDecimal().min(rest));
            }
        }
        reply.addProperty("presentPrice", total.subtract(discount));
        reply.addProperty("discountPrice", discount);
        return reply;
    }

    /** A new unpaid order of the user (userId null: a preview that is not kept). */
    private JsonObject newOrder(String userId, List<String> ids) throws WepassServer.ApiError {
        JsonArray commodityIds = new JsonArray();
        BigDecimal price = BigDecimal.ZERO;
        BigDecimal cost = BigDecimal.ZERO;
        for (String id : ids) {
            JsonObject c = commodity(id);
            if (c == null) {
                throw new WepassServer.ApiError(404, "商品不存在");
            }
            commodityIds.add(id);
            price = price.add(price(c));
            cost = cost.add(c.get("originalPrice").getAsBigDecimal());
        }
        if (ids.isEmpty()) {
            throw new WepassServer.ApiError(400, "请选择商品");
        }
        JsonObject order = new JsonObject();
        long now = System.currentTimeMillis();
        order.addProperty("orderId", userId == null ? "" : "o" + now);
        order.addProperty("orderNo", userId == null ? "" : new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date(now)));
        order.addProperty("userId", userId);
        order.addProperty("isClose", 0);
        order.addProperty("payStatus", 1);
        order.addProperty("orderSource", 1);
        order.addProperty("payPrice", price);
        order.addProperty("orderType", 1);
        order.addProperty("time", format(new Date(now)));
        order.addProperty("originalCost", cost);
        order.add("commodityIds", commodityIds);
        if (userId != null) {
            db.getAsJsonArray("orders").add(order);
        }
        return order;
    }

    /** An order as MyOrderDetailInfo: its detailList (MyOrderList) built from the commodities. */
    private JsonObject orderView(JsonObject order) {
        JsonObject view = order.deepCopy();
        view.remove("userId");
        view.remove("commodityIds");
        JsonArray details = new JsonArray();
        for (JsonElement id : order.getAsJsonArray("commodityIds")) {
            JsonObject c = commodity(id.getAsString());
            JsonObject item = commodityRow(c);
            item.addProperty("productId", c.has("detail") ? c.getAsJsonObject("detail").get("productIds").getAsString() : "");
            item.addProperty("orderForm", "0");
            item.addProperty("isMainCommodity", 1);
            item.addProperty("isShow", order.has("protocolId") ? 1 : 0);
            if (order.has("protocolId")) {
                item.add("protocolId", order.get("protocolId"));
                item.addProperty("versionNum", "1");
            }
            details.add(item);
        }
        view.add("detailList", details);
        view.add("packageList", new JsonArray());
        return view;
    }

    /** submitOrderByCommodityId: a new unpaid order at the counted price, answered as OrderNo. */
    private JsonElement submitOrder(Map<String, String> p) throws WepassServer.ApiError {
        String userId = userId(p);
        List<String> ids = ids(p.get("commodityIds"));
        JsonObject price = countOrderPrice(userId, ids, p.get("instanceId"));
        if (!price.has("presentPrice")) {
            throw new WepassServer.ApiError(400, "优惠券不可用");
        }
        JsonObject order = newOrder(userId, ids);
        order.add("payPrice", price.get("presentPrice"));
        if (!empty(p.get("instanceId"))) {
            order.addProperty("instanceId", p.get("instanceId"));
        }
        JsonObject orderNo = new JsonObject();
        orderNo.add("orderNumber", order.get("orderNo"));
        return orderNo;
    }

    /** saveOrderSettlement: the coupon and price chosen for an unpaid order; {"code": "0"} when kept. */
    private JsonElement saveSettlement(Map<String, String> p) throws WepassServer.ApiError {
        JsonObject order = order("orderNo", p.get("orderNo"), userId(p));
        JsonObject reply = new JsonObject();
        if (order == null || order.get("payStatus").getAsInt() != 1 || order.get("isClose").getAsInt() == 1) {
            reply.addProperty("code", "1");
            return reply;
        }
        if (!empty(p.get("instanceId"))) {
            order.addProperty("instanceId", p.get("instanceId"));
        }
        if (!empty(p.get("price"))) {
            order.addProperty("payPrice", new BigDecimal(p.get("price")));
        }
        reply.addProperty("code", "0");
        return reply;
    }

    /**
     * Two forms: {orderNo} pays an order whose price is 0 ({"success"}); {commodityIds|packageId,
     * hasPackage} enrols in free commodities at once (a plain answer, an error when one is not free).
     */
    private JsonElement zeroPay(Map<String, String> p) throws WepassServer.ApiError {
        String userId = userId(p);
        if (p.containsKey("orderNo")) {
            JsonObject order = order("orderNo", p.get("orderNo"), userId);
            boolean free = order != null && order.get("payStatus").getAsInt() == 1 && order.get("isClose").getAsInt() == 0
                    && order.get("payPrice").getAsBigDecimal().compareTo(BigDecimal.ZERO) <= 0;
            if (free) {
                paid(order);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("success", free);
            return reply;
        }
        List<String> ids = ids(p.get("commodityIds"));
        for (String id : ids) {
            JsonObject c = commodity(id);
            if (c == null || c.get("presentPrice").getAsBigDecimal().compareTo(BigDecimal.ZERO) > 0) {
                throw new WepassServer.ApiError(200, "商品不是免费商品");
            }
        }
        paid(newOrder(userId, ids));
        return new JsonPrimitive("报名成功");
    }

    private void paid(JsonObject order) {
        order.addProperty("payStatus", 2);
        if (order.has("instanceId")) {
            JsonObject coupon = heldCoupon(order.get("userId").getAsString(), order.get("instanceId").getAsString());
            if (coupon != null) {
                coupon.addProperty("hasUse", 1);
            }
        }
    }

    /**
     * MyOrderInfo {myOrderList, pageDto}: the user's orders, newest first: all of them, or the open
     * ones of one pay status.
     */
    private JsonElement myOrders(Map<String, String> p) throws WepassServer.ApiError {
        String userId = userId(p);
        List<JsonObject> mine = new ArrayList<JsonObject>();
        for (JsonElement e : db.getAsJsonArray("orders")) {
            JsonObject order = e.getAsJsonObject();
            if (order.get("userId").getAsString().equals(userId)
                    && (empty(p.get("payStatus")) || order.get("payStatus").getAsString().equals(p.get("payStatus"))
                    && order.get("isClose").getAsInt() == 0)) {
                mine.add(order);
            }
        }
        mine.sort((a, b) -> b.get("time").getAsString().compareTo(a.get("time").getAsString()));
        JsonArray views = new JsonArray();
        for (JsonObject order : mine) {
            views.add(orderView(order));
        }
        JsonObject reply = page(views, p, "myOrderList");
        reply.add("pageDto", reply.remove("page"));
        return reply;
    }

    private JsonElement saveComment(Map<String, String> p) throws WepassServer.ApiError {
        String userId = userId(p);
        JsonObject order = order("orderId", p.get("orderId"), userId);
        JsonObject c = commodity(p.get("commodityId"));
        JsonObject reply = new JsonObject();
        if (order == null || c == null || order.get("payStatus").getAsInt() != 2 || empty(p.get("content"))) {
            reply.addProperty("success", false);
            return reply;
        }
        JsonObject user = server.accountById(userId).getAsJsonObject("user");
        JsonObject comment = new JsonObject();
        comment.addProperty("commodityId", c.get("id").getAsString());
        comment.add("userName", user.get("nickname"));
        comment.add("headImgUrl", user.get("headimage"));
        comment.addProperty("content", p.get("content"));
        comment.addProperty("createTime", format(new Date()));
        comment.addProperty("score", Integer.parseInt(empty(p.get("contentScore")) ? "0" : p.get("contentScore")));
        JsonArray all = new JsonArray();
        all.add(comment);
        all.addAll(db.getAsJsonArray("commodityComments"));
        db.add("commodityComments", all);
        c.addProperty("allNum", c.get("allNum").getAsInt() + 1);
        reply.addProperty("success", true);
        return reply;
    }

    /** A commodity's fields as the order and cart rows (MyOrderList) carry them. */
    private static JsonObject commodityRow(JsonObject c) {
        JsonObject row = new JsonObject();
        row.add("commodityId", c.get("id"));
        row.add("commodityName", c.get("name"));
        row.add("name", c.get("name"));
        row.add("commodityImgUrl", c.get("coverPictureUrl"));
        row.add("coverPictureUrl", c.get("coverPictureUrl"));
        row.add("labelName", c.get("labelName"));
        row.add("constitute", c.get("constitute"));
        row.add("originalPrice", c.get("originalPrice"));
        row.add("presentPrice", c.get("presentPrice"));
        return row;
    }

    /** The cart as ShoppingCartListEntity: its commodities as MyOrderList with their createTime. */
    private JsonElement findShoppingCar(String userId) {
        JsonArray list = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("shoppingCars")) {
            JsonObject item = e.getAsJsonObject();
            JsonObject c = commodity(item.get("commodityId").getAsString());
            if (item.get("userId").getAsString().equals(userId) && c != null) {
                JsonObject row = commodityRow(c);
                row.addProperty("orderForm", "0");
                row.add("createTime", item.get("createTime"));
                list.add(row);
            }
        }
        JsonObject cart = new JsonObject();
        cart.add("commodityList", list);
        cart.add("packageList", new JsonArray());
        return cart;
    }

    private JsonElement addShoppingCar(Map<String, String> p) throws WepassServer.ApiError {
        String userId = userId(p);
        for (String id : ids(p.get("commodityIds"))) {
            if (commodity(id) == null) {
                throw new WepassServer.ApiError(404, "商品不存在");
            }
            boolean there = false;
            for (JsonElement e : db.getAsJsonArray("shoppingCars")) {
                JsonObject item = e.getAsJsonObject();
                there |= item.get("userId").getAsString().equals(userId) && item.get("commodityId").getAsString().equals(id);
            }
            if (!there) {
                JsonObject item = new JsonObject();
                item.addProperty("userId", userId);
                item.addProperty("commodityId", id);
                item.addProperty("createTime", format(new Date()));
                db.getAsJsonArray("shoppingCars").add(item);
            }
        }
        return new JsonPrimitive("加入购物车成功");
    }

    /** Today's three flash-sale sessions (SeckillTimeListEntity): ended, running now, next. */
    private JsonElement flashSaleTime() {
        JsonArray sessions = new JsonArray();
        for (int i = 0; i < 3; i++) {
            JsonObject session = new JsonObject();
            session.addProperty("startTime", sessionStart(i).getTime());
            session.addProperty("endTime", sessionStart(i + 1).getTime());
            sessions.add(session);
        }
        return sessions;
    }

    /** The flash sales of the session that starts at time ("yyyy-MM-dd HH:mm:ss"), with its times. */
    private JsonArray flashSaleList(String time) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < 3; i++) {
            if (!format(sessionStart(i)).equals(time)) {
                continue;
            }
            for (JsonElement e : db.getAsJsonArray("flashSales")) {
                JsonObject sale = e.getAsJsonObject().deepCopy();
                if (sale.get("session").getAsInt() == i) {
                    sale.remove("session");
                    sale.addProperty("startTime", format(sessionStart(i)));
                    sale.addProperty("endTime", format(sessionStart(i + 1)));
                    list.add(sale);
                }
            }
        }
        return list;
    }

    /** Three-hour sessions from the top of the hour (H): [H-4h, H-1h), [H-1h, H+2h) running now, [H+2h, H+5h). */
    private static Date sessionStart(int i) {
        Calendar start = Calendar.getInstance();
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        start.add(Calendar.HOUR_OF_DAY, -4 + 3 * i);
        return start.getTime();
    }

    private static String format(Date date) {
        return new SimpleDateFormat(TIME).format(date);
    }

    JsonObject commodity(String id) {
        for (JsonElement e : db.getAsJsonArray("commodities")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Whether the user has a paid order with the commodity. */
    boolean bought(String userId, String commodityId) {
        for (JsonElement e : db.getAsJsonArray("orders")) {
            JsonObject order = e.getAsJsonObject();
            if (order.get("userId").getAsString().equals(userId) && order.get("payStatus").getAsInt() == 2
                    && order.getAsJsonArray("commodityIds").contains(new JsonPrimitive(commodityId))) {
                return true;
            }
        }
        return false;
    }

    /** The order whose field has the value (and, when userId is given, of that user). */
    private JsonObject order(String field, String value, String userId) {
        for (JsonElement e : db.getAsJsonArray("orders")) {
            JsonObject order = e.getAsJsonObject();
            if (order.get(field).getAsString().equals(value) && (userId == null || order.get("userId").getAsString().equals(userId))) {
                return order;
            }
        }
        return null;
    }

    /** The records of a list whose field has the value. */
    private JsonArray of(String key, String field, String value) {
        JsonArray found = new JsonArray();
        for (JsonElement e : db.getAsJsonArray(key)) {
            if (e.getAsJsonObject().get(field).getAsString().equals(value)) {
                found.add(e);
            }
        }
        return found;
    }

    private String userId(Map<String, String> p) throws WepassServer.ApiError {
        String userId = p.get("userId");
        if (empty(userId) || server.accountById(userId) == null) {
            throw new WepassServer.ApiError(401, "请先登录");
        }
        return userId;
    }

    /** The ids of a comma-joined list ("a,b," as PayActivity joins them). */
    private static List<String> ids(String joined) {
        List<String> ids = new ArrayList<String>();
        if (joined != null) {
            for (String id : joined.split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(id.trim());
                }
            }
        }
        return ids;
    }

    /** One page of a list, under the given key, with the page info that the app's PageEntity reads. */
    static JsonObject page(JsonArray all, Map<String, String> p, String key) {
        int pageNo = empty(p.get("pageNo")) ? 1 : Integer.parseInt(p.get("pageNo"));
        int pageSize = empty(p.get("pageSize")) ? 20 : Integer.parseInt(p.get("pageSize"));
        JsonArray list = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(all.size(), pageNo * pageSize); i++) {
            list.add(all.get(i));
        }
        JsonObject page = new JsonObject();
        page.addProperty("pageNo", pageNo);
        page.addProperty("pageSize", pageSize);
        page.addProperty("totalPage", (all.size() + pageSize - 1) / pageSize);
        page.addProperty("totalCount", all.size());
        JsonObject reply = new JsonObject();
        reply.add("page", page);
        reply.add(key, list);
        return reply;
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static boolean matches(JsonObject record, String field, String wanted) {
        return empty(wanted) || (record.has(field) && record.get(field).getAsString().equals(wanted));
    }

    /** Constitute is a set of bits: a record matches when it has every bit asked for. */
    private static boolean hasBits(JsonObject record, String wanted) {
        if (empty(wanted)) {
            return true;
        }
        int bits = Integer.parseInt(wanted);
        return (record.get("constitute").getAsInt() & bits) == bits;
    }

    private static boolean inPrice(JsonObject record, String low, String high) {
        double price = record.get("presentPrice").getAsDouble();
        return (empty(low) || price >= Double.parseDouble(low)) && (empty(high) || price <= Double.parseDouble(high));
    }
}
