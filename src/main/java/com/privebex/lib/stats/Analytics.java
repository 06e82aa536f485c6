/*
 * Formats page and entry events into detail strings and passes them to EventReporter.report under
 * the source "Analytics". No state is kept between calls, and null arguments print as "null".
 */
package com.privebex.lib.stats;

/**
 * Events of the SDK's own pages and entry points (fire and forget; through EventReporter).
 */
public final class Analytics {
    private static final String TAG = "Analytics";

    /** Which page a pay was chosen on; put into the pay params as "pay_from". */
    public static final String FROM_CHARGE_LIST = "charge_list";
    public static final String FROM_LAST_PAYMENT = "last_payment";

    /**
     * Plain text tags; trackWithMethod prints whatever pricePoint it receives, so PRICE_30 appears
     * as "price=price_30".
     */
    public static final String PRICE_10 = "price_10";
    public static final String PRICE_30 = "price_30";
    public static final String PRICE_50 = "price_50";
    public static final String PRICE_100 = "price_100";
    public static final String PRICE_200 = "price_200";
    public static final String PRICE_500 = "price_500";

    public static final String EVENT_SELECT_PRICE = "select_price";
    public static final String EVENT_SHOW_CHARGE_LIST = "show_charge_list";

    /** API entry points, with the caller as source. */
    public static final String ENTRY_PURCHASE = "entry_purchase";
    public static final String ENTRY_CHARGE_PAGE = "entry_charge_page";
    public static final String SOURCE_API = "api";

    private Analytics() {
    }

    /**
     * track("p", EVENT_SELECT_PRICE, null) gives the details "product=p extra=null".
     */
    public static void track(String productId, String event, String extra) {
        EventReporter.report(TAG, event, "product=" + productId + " extra=" + extra);
    }

    public static void trackWithMethod(String productId, String event, String pricePoint, String method) {
        EventReporter.report(TAG, event, "product=" + productId + " price=" + pricePoint + " method=" + method);
    }

    /**
     * The entry itself is the event, so trackEntry(ENTRY_PURCHASE, SOURCE_API) logs
     * "entry_purchase source=api".
     */
    public static void trackEntry(String entry, String source) {
        EventReporter.report(TAG, entry, "source=" + source);
    }
}
