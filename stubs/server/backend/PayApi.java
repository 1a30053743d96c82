// Backend replacement: the real-name product, its promotion, pay methods and orders (14001-14007); no order is ever paid by the server itself.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * An order is "check" (waiting for the pay provider's word) once the app reports success, or
 * "failed"/"cancel" as reported; only a zero-price order is done at once. The pay providers are
 * stand-ins that never confirm a payment, so no order becomes "success" here (a test may set it).
 */
final class PayApi {

    private PayApi() {
    }

    static void register(Backend b) {
        Store s = b.store;
        b.route("Order/Product/getProductDetail", true, r -> {
            JSONObject product = product(s, r.str("productId"));
            JSONObject data = new JSONObject(true);
            data.put("product", product);
            data.put("promotion", promotionFor(s, r.user));
            return data;
        });
        b.route("Order/Order/getPayMethods", true, r -> {
            JSONObject data = new JSONObject();
            data.put("payList", s.seed.getJSONArray("payMethods"));
            return data;
        });
        b.route("Order/Order/createOrder", true, r -> {
            User user = r.user;
            JSONObject product = product(s, r.need("productId"));
            if (hasPaid(s, user)) {
                throw new ApiError(14031, "您已支付，无需重复支付");
            }
            JSONObject promotion = promotionFor(s, user);
            String promotionId = r.str("promotionId");
            if (promotionId != null && (promotion == null || !promotionId.equals(promotion.getString("id")))) {
                throw new ApiError(14032, "优惠活动已结束，请重新获取价格");
            }
            int price = promotionId != null ? promotion.getIntValue("price") : product.getIntValue("price");
            if (r.integer("price", -1) != price) {
                throw new ApiError(14033, "价格已变动，请重新获取价格");
            }
            String payType = r.need("payType");
            if ("zeroPrice".equals(payType) != (price == 0)) {
                throw new ApiError(14034, "支付方式不可用");
            }
            boolean known = price == 0;
            for (Object o : s.seed.getJSONArray("payMethods")) {
                known |= payType.equals(((JSONObject) o).getString("payType"));
            }
            if (!known) {
                throw new ApiError(14034, "支付方式不可用");
            }
            JSONObject order = new JSONObject(true);
            String orderId = "CY" + Store.now() + s.newId();
            order.put("orderId", orderId);
            order.put("product", product);
            order.put("payResult", price == 0 ? "success" : "check");
            order.put("orderTime", Store.now());
            order.put("payTime", price == 0 ? Store.formatTime(Store.now()) : "");
            order.put("payType", payType);
            order.put("realPayPrice", price);
            order.put("userId", user.id);
            order.put("clientResult", "");
            s.orders.put(orderId, order);
            JSONObject data = new JSONObject(true);
            data.put("orderId", orderId);
            data.put("payType", payType);
            data.put("orderString", orderString(s, order, payType));
            return data;
        });
        b.route("Order/Order/uploadOrderResult", true, r -> {
            JSONObject order = ownOrder(s, r);
            String result = r.need("payResult");
            if (!List.of("success", "failed", "cancel").contains(result)) {
                throw new ApiError(14041, "支付结果不正确");
            }
            order.put("clientResult", result);
            if (!"success".equals(order.getString("payResult"))) {
                order.put("payResult", "success".equals(result) ? "check" : result);
            }
            return null;
        });
        b.route("Order/FreeCode/activeFreeCode", true, r -> {
            product(s, r.need("productId"));
            r.need("freeCode");
            throw new ApiError(14051, "免费码无效或已被使用");
        });
        b.route("Order/Order/getOrderList", true, r -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject order : s.orders.values()) {
                if (order.getString("userId").equals(r.user.id)) {
                    JSONObject item = order.clone();
                    item.remove("userId");
                    item.remove("clientResult");
                    list.add(0, item);
                }
            }
            JSONObject data = new JSONObject();
            data.put("orders", list);
            return data;
        });
        b.route("Order/Order/getOrderDetail", true, r -> {
            JSONObject order = ownOrder(s, r);
            JSONObject data = new JSONObject(true);
            data.put("product", order.get("product"));
            data.put("payResult", order.getString("payResult"));
            data.put("orderTime", Store.formatTime(order.getLongValue("orderTime")));
            data.put("payTime", order.getString("payTime"));
            data.put("payType", order.getString("payType"));
            data.put("realPayPrice", String.valueOf(order.getIntValue("realPayPrice")));
            return data;
        });
    }

    /** The real-name product has been paid: an order of this user is "success". */
    static boolean hasPaid(Store s, User user) {
        if (user.realAuthInfo.getIntValue("hasPayed") == 1) {
            return true;
        }
        for (JSONObject order : s.orders.values()) {
            if (order.getString("userId").equals(user.id) && "success".equals(order.getString("payResult"))) {
                return true;
            }
        }
        return false;
    }

    /** The running promotion for a user who has neither paid nor passed real-name auth, or null. */
    static JSONObject promotionFor(Store s, User user) {
        JSONObject seed = s.seed.getJSONObject("promotion");
        long end = s.started + seed.getLongValue("durationHours") * 3600;
        if (Store.now() >= end || hasPaid(s, user) || user.realState() == 3) {
            return null;
        }
        JSONObject promotion = new JSONObject(true);
        promotion.put("id", seed.getString("id"));
        promotion.put("content", seed.getString("content"));
        promotion.put("price", seed.getIntValue("price"));
        promotion.put("originalPrice", s.seed.getJSONObject("product").getIntValue("price"));
        promotion.put("remainTime", (end - Store.now()) * 1000);
        return promotion;
    }

    private static JSONObject product(Store s, String productId) {
        JSONObject product = s.seed.getJSONObject("product");
        if (productId != null && !productId.equals(product.getString("productId"))) {
            throw new ApiError(14011, "商品不存在");
        }
        return product;
    }

    private static JSONObject ownOrder(Store s, Req r) {
        JSONObject order = s.orders.get(r.need("orderId"));
        if (order == null || !order.getString("userId").equals(r.user.id)) {
            throw new ApiError(14071, "订单不存在");
        }
        return order;
    }

    /** What the app hands to the pay SDK: WeChat's PayReq fields as JSON, or Alipay's order string. */
    private static String orderString(Store s, JSONObject order, String payType) {
        JSONObject config = s.seed.getJSONObject("config");
        String now = String.valueOf(Store.now());
        if ("weixin".equals(payType)) {
            Map<String, String> req = new TreeMap<>();
            req.put("appid", config.getString("weixinAppId"));
            req.put("partnerid", config.getString("weixinPartnerId"));
            req.put("prepayid", "wx" + order.getString("orderId"));
            req.put("noncestr", Long.toHexString(s.random.nextLong()));
            req.put("timestamp", now);
            req.put("package", "Sign=WXPay");
            req.put("sign", sign(req, config.getString("merchantKey")).toUpperCase());
            return JSONObject.toJSONString(req);
        }
        if ("alipay".equals(payType)) {
            JSONObject biz = new JSONObject(true);
            biz.put("out_trade_no", order.getString("orderId"));
            biz.put("total_amount", String.format("%.2f", order.getIntValue("realPayPrice") / 100.0));
            biz.put("subject", order.getJSONObject("product").getString("productName"));
            biz.put("product_code", "QUICK_MSECURITY_PAY");
            Map<String, String> req = new TreeMap<>();
            req.put("app_id", config.getString("alipayAppId"));
            req.put("biz_content", biz.toJSONString());
            req.put("charset", "utf-8");
            req.put("method", "alipay.trade.app.pay");
            req.put("sign_type", "MD5");
            req.put("timestamp", Store.formatTime(Store.now()));
            req.put("version", "1.0");
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : req.entrySet()) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
            return sb.append("sign=").append(sign(req, config.getString("merchantKey"))).toString();
        }
        return "";
    }

    /** MD5 over the sorted "k=v&...&key=merchantKey" string. */
    private static String sign(Map<String, String> params, String key) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        sb.append("key=").append(key);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte d : digest) {
                hex.append(String.format("%02x", d));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
