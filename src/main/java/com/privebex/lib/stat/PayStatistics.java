/*
 * Turns payment events into one log line each. Each method formats its ids into a "key=value"
 * detail string and passes it to EventReporter.report with "PayStatistics" as the source. The line
 * therefore appears only when debug logging is on. Nothing is stored or sent, and null ids print
 * as "null".
 */
package com.privebex.lib.stat;

import com.privebex.lib.stats.EventReporter;

/**
 * Payment events of the SMS and third-party channels (fire and forget; through EventReporter).
 */
public final class PayStatistics {
    private static final String TAG = "PayStatistics";

    /** Where a pay started (the "pay_from" of the pay params). */
    public static final String PAY_FROM_SDK = "sdk";
    public static final String PAY_FROM_WEB = "web";
    public static final String PAY_FROM_SCAN = "scan";

    public static final String EVENT_PAY_START = "pay_start";
    public static final String EVENT_CONFIRM = "pay_confirm";
    public static final String EVENT_CANCEL = "pay_cancel";
    public static final String EVENT_SUCCESS = "pay_success";
    public static final String EVENT_FAILED = "pay_failed";
    public static final String EVENT_TIMEOUT = "pay_timeout";
    public static final String EVENT_YLPAY_SUCCESS = "ylpay_success";
    public static final String EVENT_YLPAY_FAIL = "ylpay_fail";
    public static final String EVENT_YLPAY_CANCEL = "ylpay_cancel";
    public static final String EVENT_WECHAT_PAY_START = "wechat_pay_start";
    public static final String EVENT_WECHAT_PAY_SUCCESS = "wechat_pay_success";
    public static final String EVENT_WECHAT_PAY_FAIL = "wechat_pay_fail";

    private PayStatistics() {
    }

    /**
     * report("p1", EVENT_SUCCESS, "m2") gives the event "pay_success" with the details "pay=p1
     * method=m2".
     */
    public static void report(String payId, String event, String methodId) {
        EventReporter.report(TAG, event, "pay=" + payId + " method=" + methodId);
    }

    /**
     * payFrom is printed as given, so PAY_FROM_WEB yields "from=web" in the details.
     */
    public static void onPayEvent(String orderId, String event, String payFrom, String methodId) {
        EventReporter.report(TAG, event, "order=" + orderId + " from=" + payFrom + " method=" + methodId);
    }
}
