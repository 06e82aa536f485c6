/*
 * Records carrier-channel pay and SMS events by formatting a pay id and a method id and passing
 * them to EventReporter with the source "PaymentStats". It holds no state and produces only a
 * debug log line.
 */
package com.privebex.lib.stats;

/**
 * Pay and SMS events of the carrier channels (fire and forget; through EventReporter).
 */
public final class PaymentStats {
    private static final String TAG = "PaymentStats";

    /**
     * Event names carry a channel prefix (ct_net, cte_sms, cu_net), so a single record method
     * serves all three groups under the same source tag.
     */
    public static final String CT_NET_PAY_START = "ct_net_pay_start";
    public static final String CT_NET_PAY_SUCCESS = "ct_net_pay_success";
    public static final String CT_NET_PAY_FAILED = "ct_net_pay_failed";
    public static final String CT_NET_PAY_CANCEL = "ct_net_pay_cancel";
    public static final String CT_NET_SMS_SENT = "ct_net_sms_sent";
    public static final String CT_NET_SMS_FAILED = "ct_net_sms_failed";
    public static final String CT_NET_SMS_UNKNOWN = "ct_net_sms_unknown";

    public static final String CTE_SMS_PAY_START = "cte_sms_pay_start";
    public static final String CTE_SMS_PAY_SUCCESS = "cte_sms_pay_success";
    public static final String CTE_SMS_PAY_CANCEL = "cte_sms_pay_cancel";
    public static final String CTE_SMS_PAY_FAILED = "cte_sms_pay_failed";
    public static final String CTE_SMS_SMS_UNKNOWN = "cte_sms_sms_unknown";

    public static final String CU_NET_PAY_START = "cu_net_pay_start";
    public static final String CU_NET_PAY_SUCCESS = "cu_net_pay_success";
    public static final String CU_NET_PAY_FAILED = "cu_net_pay_failed";
    public static final String CU_NET_PAY_CANCEL = "cu_net_pay_cancel";
    public static final String CU_NET_SMS_SENT = "cu_net_sms_sent";
    public static final String CU_NET_SMS_FAILED = "cu_net_sms_failed";
    public static final String CU_NET_SMS_UNKNOWN = "cu_net_sms_unknown";

    private PaymentStats() {
    }

    /**
     * record("p1", CU_NET_SMS_SENT, "m2") logs "PaymentStats: cu_net_sms_sent pay=p1 method=m2"
     * under the tag "PriveBexStats".
     */
    public static void record(String payId, String event, String methodId) {
        EventReporter.report(TAG, event, "pay=" + payId + " method=" + methodId);
    }
}
