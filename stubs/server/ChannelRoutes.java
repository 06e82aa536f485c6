// Stand-in for the SDK backend: the pay channels' part of payments/create: WeChat's
// prepay fields for a WeChat order (paymethod 79) and Payeco's pay package ("extra") for an order
// created with payeco_version. Computed from the order; creating an order pays nothing.
package server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

final class ChannelRoutes {

    static final String WECHAT_METHOD = "79";
    /** Payeco's merchant number of the game. */
    static final String PAYECO_MERCHANT = "502050000001";

    private static boolean registered;

    private ChannelRoutes() {
    }

    static synchronized void register(StubServer server) {
        if (!registered) {
            PayRoutes.addExtension(new ChannelFields());
            registered = true;
        }
    }

    static final class ChannelFields implements PayRoutes.OrderExtension {
        @Override
        public void extend(PayRoutes.Order order, StubServer.Request request) {
            if (WECHAT_METHOD.equals(order.params.get("paymethod"))) {
                wechat(order);
            }
            if (order.params.containsKey("payeco_version")) {
                payeco(order);
            }
        }
    }

    /** The prepay of a WeChat order; appkey is the pay key the server keeps for the app id. */
    static void wechat(PayRoutes.Order order) {
        String appId = order.params.get("appid");
        Map<String, Object> reply = order.reply;
        reply.put("ref_no", "wx" + sha1("prepay:" + appId + ":" + order.id).substring(0, 30));
        reply.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        reply.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        reply.put("package_value", "WXPay");
        reply.put("appkey", sha1("appkey:" + appId));
    }

    /** Payeco's pay package: RetCode "0000" and the order's fields, or a refusal for no amount. */
    static void payeco(PayRoutes.Order order) {
        Map<String, Object> extra = new LinkedHashMap<String, Object>();
        Object amount = order.reply.get("amount");
        float yuan = amount instanceof Float ? (Float) amount : 0f;
        if (yuan <= 0f) {
            extra.put("RetCode", "0101");
            extra.put("RetMsg", "订单金额错误");
        } else {
            extra.put("RetCode", "0000");
            extra.put("RetMsg", "下单成功");
            extra.put("Version", order.params.get("payeco_version"));
            extra.put("MerchantId", PAYECO_MERCHANT);
            extra.put("MerchOrderId", order.id);
            extra.put("Amount", String.format(Locale.US, "%.2f", yuan));
            extra.put("TradeTime", new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()));
            extra.put("OrderId", "3020" + order.id);
            extra.put("Sign", sha1(PAYECO_MERCHANT + order.id + extra.get("Amount")));
        }
        order.reply.put("extra", StubServer.GSON.toJson(extra));
    }

    static String sha1(String text) {
        return StubServer.hexDigest("SHA-1", text);
    }
}
