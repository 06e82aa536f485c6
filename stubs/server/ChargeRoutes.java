// Stand-in for the SDK backend: the prepaid-card (19pay) channel of the charge page.
package server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Prepaid cards: the card method in the method list, and payments/card, which pays an order with
 * a card number and password. No card is good until a test makes one good; a good card pays once.
 */
public final class ChargeRoutes {

    /** The card method: its identifier in the method list and its flag bit. */
    public static final int METHOD_CARD = 85;
    public static final long FLAG_CARD = 256;

    public static final int ERR_NO_ORDER = 40402;
    public static final int ERR_CARD_REFUSED = 100000120;

    /** card number -> password of the cards that pay. */
    private static final Map<String, String> GOOD_CARDS = new ConcurrentHashMap<String, String>();

    private ChargeRoutes() {
    }

    /** Makes a card good for one payment (tests). */
    public static void setCardGood(String number, String password) {
        GOOD_CARDS.put(number, password);
    }

    static void register(StubServer server) {
        PayRoutes.addMethod(METHOD_CARD, "充值卡支付", FLAG_CARD);
        server.route("privebex/payments/card", new StubServer.Route() {
            @Override
            public StubServer.Reply handle(StubServer.Request request) {
                return payByCard(request);
            }
        });
    }

    static synchronized StubServer.Reply payByCard(StubServer.Request request) {
        Accounts.Player player = Accounts.byToken(request.token());
        if (player == null) {
            return StubServer.Reply.error(401, PayRoutes.ERR_NOT_LOGGED_IN, "not logged in");
        }
        String orderId = request.param("order_id");
        PayRoutes.Order order = orderId == null ? null : PayRoutes.order(orderId);
        if (order == null || !player.id.equals(order.playerId)) {
            return StubServer.Reply.error(404, ERR_NO_ORDER, "no such order");
        }
        if (order.paid) {
            return StubServer.Reply.error(400, PayRoutes.ERR_ALREADY_PAID, "already paid");
        }
        String number = request.param("card_no");
        String password = request.param("card_pwd");
        if (number == null || password == null || !password.equals(GOOD_CARDS.get(number))) {
            return StubServer.Reply.error(402, ERR_CARD_REFUSED, "充值卡无效");
        }
        GOOD_CARDS.remove(number);
        PayRoutes.pay(orderId);
        return StubServer.Reply.ok(order.reply);
    }
}
