// Stand-in for the SDK backend: privebex paths: products, givens, redeem, method list, payments/create, balance.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The billing side: the game's products (each with the items it gives), the player's purchases,
 * coin balances (zero until a test sets one), redeem codes, the payment methods offered and the
 * orders. Creating an order is not paying: only a coin payment with enough coins, or a test's
 * pay(orderId), pays one.
 */
public final class PayRoutes {

    /** Error codes the SDK reads. */
    public static final int ERR_ALREADY_PAID = 2;
    public static final int ERR_INSUFFICIENT_BALANCE = 100000110;
    public static final int ERR_NOT_LOGGED_IN = 401;
    public static final int ERR_NO_PRODUCT = 404;
    public static final int ERR_BAD_CODE = 40001;
    public static final int ERR_CODE_USED = 40002;
    public static final int ERR_NO_REDEMPTION = 40401;

    /** A product: type 0 activation (bought once), 1 consumable, 2 subscription, 3 charge. */
    static final class Product {
        String id;
        String identifier;
        String name;
        String description;
        String icon = "";
        float price;
        int type;
        transient List<Map<String, Object>> givens = new ArrayList<Map<String, Object>>();
    }

    /** An order as created: every param it was created with, its answer, and whether it is paid. */
    public static final class Order {
        public final String id;
        public final String playerId;
        public final Map<String, String> params;
        public final Map<String, Object> reply = new LinkedHashMap<String, Object>();
        public volatile boolean paid;

        Order(String id, String playerId, Map<String, String> params) {
            this.id = id;
            this.playerId = playerId;
            this.params = params;
        }
    }

    /** Adds the fields of one channel to the answer of payments/create. */
    public interface OrderExtension {
        void extend(Order order, StubServer.Request request);
    }

    private static final Map<String, Product> PRODUCTS = new ConcurrentHashMap<String, Product>();
    private static final Map<String, Set<String>> PURCHASES = new ConcurrentHashMap<String, Set<String>>();
    private static final Map<String, Integer> BALANCES = new ConcurrentHashMap<String, Integer>();
    private static final Map<String, Order> ORDERS = new ConcurrentHashMap<String, Order>();
    private static final Map<String, String> CODES = new ConcurrentHashMap<String, String>();
    /** uuid -> {player id, code, message}. */
    private static final Map<String, String[]> REDEMPTIONS = new ConcurrentHashMap<String, String[]>();
    private static final List<Map<String, Object>> METHODS = new CopyOnWriteArrayList<Map<String, Object>>();
    private static final List<OrderExtension> EXTENSIONS = new CopyOnWriteArrayList<OrderExtension>();
    private static final AtomicInteger NEXT_ORDER = new AtomicInteger(1);
    private static volatile Order sLastOrder;

    static {
        product("1", "gold_100", "100金币", "获得100金币", 6f, 1, "gold", 100);
        product("2", "remove_ads", "去除广告", "永久去除广告", 12f, 0, "no_ads", 1);
        product("3", "vip_month", "月卡", "30天会员", 30f, 2, "vip_days", 30);
        addRedeemCode("WELCOME100", "兑换成功，获得100金币");
        addMethod(132, "余额支付", 1);
        addMethod(79, "微信支付", 2);
        addMethod(80, "银联支付", 4);
        addMethod(81, "移动阅读", 8);
        addMethod(82, "话付宝", 16);
        addMethod(83, "爱游戏", 32);
        addMethod(84, "天翼短信", 64);
        addMethod(89, "联通沃商店", 128);
    }

    private PayRoutes() {
    }

    private static void product(String id, String identifier, String name, String desc,
            float price, int type, String item, int count) {
        Product p = new Product();
        p.id = id;
        p.identifier = identifier;
        p.name = name;
        p.description = desc;
        p.price = price;
        p.type = type;
        Map<String, Object> given = new LinkedHashMap<String, Object>();
        given.put("name", item);
        given.put("count", count);
        p.givens.add(given);
        PRODUCTS.put(identifier, p);
    }

    /** A code the server accepts, with the message it answers. */
    public static void addRedeemCode(String code, String message) {
        CODES.put(code, message);
    }

    /** A payment method the method list offers. */
    public static void addMethod(int identifier, String name, long flag) {
        Map<String, Object> method = new LinkedHashMap<String, Object>();
        method.put("identifier", identifier);
        method.put("name", name);
        method.put("flag", flag);
        METHODS.add(method);
    }

    public static void addExtension(OrderExtension extension) {
        EXTENSIONS.add(extension);
    }

    /** Sets a player's coin balance (tests). */
    public static void setBalance(String playerId, int coins) {
        BALANCES.put(playerId, coins);
    }

    public static int balance(String playerId) {
        Integer coins = BALANCES.get(playerId);
        return coins == null ? 0 : coins;
    }

    public static Order order(String id) {
        return ORDERS.get(id);
    }

    public static Order lastOrder() {
        return sLastOrder;
    }

    /**
     * Pays an order, as a pay channel's notice to the backend does (sent by a test or by a billing
     * stand-in that answers paid): its product is bought. An unknown id pays nothing.
     */
    public static void pay(String orderId) {
        Order order = orderId == null ? null : ORDERS.get(orderId);
        if (order != null) {
            markPaid(order);
        }
    }

    /** Pays the order whose ref_no (WeChat's prepay id) is refNo. */
    public static void payByRef(String refNo) {
        for (Order order : ORDERS.values()) {
            if (order.reply.containsKey("ref_no") && order.reply.get("ref_no").equals(refNo)) {
                markPaid(order);
            }
        }
    }

    public static boolean isPurchased(String playerId, String identifier) {
        Set<String> bought = PURCHASES.get(playerId);
        return bought != null && bought.contains(identifier);
    }

    private static void markPaid(Order order) {
        order.paid = true;
        order.reply.put("orderstate", true);
        order.reply.put("paymentstate", true);
        String identifier = productOf(order.params);
        if (identifier != null && PRODUCTS.containsKey(identifier)) {
            Set<String> bought = PURCHASES.get(order.playerId);
            if (bought == null) {
                bought = new LinkedHashSet<String>();
                PURCHASES.put(order.playerId, bought);
            }
            bought.add(identifier);
            order.reply.put("productstate", true);
        }
    }

    private static String productOf(Map<String, String> params) {
        String identifier = params.get("identifier");
        return identifier != null ? identifier : params.get("product_id");
    }

    static void register(StubServer server) {
        server.route("privebex/products/info", new StubServer.Route() {
            @Override
            public StubServer.Reply handle(StubServer.Request request) {
                Product p = PRODUCTS.get(String.valueOf(request.param("identifier")));
                if (p == null) {
                    return StubServer.Reply.error(404, ERR_NO_PRODUCT,
                            "no product " + request.param("identifier"));
                }
                return StubServer.Reply.ok(p);
            }
        });
        server.route("privebex/products/purchased", new StubServer.Route() {
            @Override
            public StubServer.Reply handle(StubServer.Request request) {
                Accounts.Player player = Accounts.byToken(request.token());
                if (player == null) {
                    return notLoggedIn();
                }
                Map<String, Object> reply = new LinkedHashMap<String, Object>();
                reply.put("result", purchased(player.id));
                return StubServer.Reply.ok(reply);
            }
        });
        server.route("privebex/products/givens", new StubServer.Route() {
            @Override
            public StubServer.Reply handle(StubServer.Request request) {
                Accounts.Player player = Accounts.byToken(request.token());
                if (player == null) {
                    return notLoggedIn();
                }
                return StubServer.Reply.ok(purchased(player.id));
            }
        });
        server.route("privebex/redeem", new StubServer.Route() {
            @Override
            public StubServer.Reply handle(StubServer.Request request) {
                Accounts.Player player = Accounts.byToken(request.token());
                if (player == null) {
                    return notLoggedIn();
                }
                String code = request.param("code");
                String message = code == null ? null : CODES.get(code.trim().toUpperCase());
                if (message == null) {
                    return StubServer.Reply.error(400, ERR_BAD_CODE, "兑换码无效");
                }
                for (String[] done : REDEMPTIONS.values()) {
                    if (done[0].equals(player.id) && done[1].equals(code.trim().toUpperCase())) {
                        return StubServer.Reply.error(400, ERR_CODE_USED, "兑换码已使用");
                    }
                }
                String uuid = UUID.randomUUID().toString();
                REDEMPTIONS.put(uuid, new String[] { player.id, code.trim().toUpperCase(), message });
                Map<String, Object> reply = new LinkedHashMap<String, Object>();
                reply.put("uuid", uuid);
                reply.put("message", message);
                return StubServer.Reply.ok(reply);
            }
        });
        server.route("privebex/redeem/result", new StubServer.Route() {
            @Override
            public StubServer.Reply handle(StubServer.Request request) {
                Accounts.Player player = Accounts.byToken(request.token());
                String[] done = REDEMPTIONS.get(String.valueOf(request.param("uuid")));
                if (player == null || done == null || !done[0].equals(player.id)) {
                    return StubServer.Reply.error(404, ERR_NO_REDEMPTION, "没有这次兑换");
                }
                Map<String, Object> reply = new LinkedHashMap<String, Object>();
                reply.put("uuid", request.param("uuid"));
                reply.put("message", done[2]);
                return StubServer.Reply.ok(reply);
            }
        });
        server.route("privebex/payments/methods", new StubServer.Route() {
            @Override
            public StubServer.Reply handle(StubServer.Request request) {
                Accounts.Player player = Accounts.byToken(request.token());
                Map<String, Object> reply = new LinkedHashMap<String, Object>();
                reply.put("result", METHODS);
                reply.put("balance", player == null ? "-1" : String.valueOf(balance(player.id)));
                return StubServer.Reply.ok(reply);
            }
        });
        server.route("privebex/payments/create", new StubServer.Route() {
            @Override
            public StubServer.Reply handle(StubServer.Request request) {
                return create(request);
            }
        });
    }

    private static List<Map<String, Object>> purchased(String playerId) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Set<String> bought = PURCHASES.get(playerId);
        if (bought != null) {
            for (String identifier : bought) {
                Map<String, Object> item = new LinkedHashMap<String, Object>();
                item.put("identifier", identifier);
                item.put("givens", PRODUCTS.get(identifier).givens);
                list.add(item);
            }
        }
        return list;
    }

    private static StubServer.Reply notLoggedIn() {
        return StubServer.Reply.error(401, ERR_NOT_LOGGED_IN, "not logged in");
    }

    /**
     * Creates an order from the request's params. A coin payment (paymentstate "1") pays at once
     * from the balance, or fails with the balance when it is short.
     */
    static synchronized StubServer.Reply create(StubServer.Request request) {
        Accounts.Player player = Accounts.byToken(request.token());
        if (player == null) {
            return notLoggedIn();
        }
        Map<String, String> params = new LinkedHashMap<String, String>(request.params);
        float price = number(params.get("price"));
        int quantity = Math.max(1, (int) number(params.get("quantity")));
        String identifier = productOf(params);
        Product product = identifier == null ? null : PRODUCTS.get(identifier);
        if (product != null && product.type == 0 && isPurchased(player.id, identifier)) {
            return StubServer.Reply.error(400, ERR_ALREADY_PAID, "already paid");
        }
        boolean coins = "1".equals(params.get("paymentstate"));
        int balance = balance(player.id);
        int cost = (int) Math.ceil(price * quantity);
        if (coins && cost > balance) {
            return StubServer.Reply.error(400, ERR_INSUFFICIENT_BALANCE, String.valueOf(balance));
        }
        long now = System.currentTimeMillis() / 1000;
        Order order = new Order(String.valueOf(NEXT_ORDER.getAndIncrement()), player.id, params);
        Map<String, Object> reply = order.reply;
        reply.put("id", order.id);
        reply.put("paymethod", (int) number(params.get("paymethod")));
        reply.put("created", now);
        reply.put("updated", now);
        reply.put("type", (int) number(params.get("type")));
        reply.put("price", price);
        reply.put("player_id", player.id);
        reply.put("game_id", request.oauth.get("oauth_consumer_key"));
        reply.put("quantity", quantity);
        reply.put("amount", price * quantity);
        reply.put("discount_amount", 0f);
        reply.put("code", 0);
        reply.put("cb", 0);
        reply.put("orderstate", false);
        reply.put("buycoinstate", false);
        reply.put("decutcoinstate", false);
        reply.put("paymentstate", false);
        reply.put("productstate", false);
        reply.put("payment_url", "");
        reply.put("extra", "");
        ORDERS.put(order.id, order);
        if (coins) {
            balance -= cost;
            BALANCES.put(player.id, balance);
            reply.put("decutcoinstate", true);
            markPaid(order);
        }
        reply.put("playercoins", balance);
        reply.put("balance", String.valueOf(balance));
        for (OrderExtension extension : EXTENSIONS) {
            extension.extend(order, request);
        }
        sLastOrder = order;
        return StubServer.Reply.ok(reply);
    }

    private static float number(String s) {
        try {
            return s == null ? 0f : Float.parseFloat(s.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }
}
