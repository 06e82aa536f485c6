/*
 * Formats order and pay events into "pay=... method=..." detail strings and hands them to
 * EventReporter under the source "EventTracker". Nothing is kept or sent beyond that debug log
 * line.
 */
package com.privebex.lib.stats;

/**
 * Order and pay events of the server-side channels (fire and forget; through EventReporter).
 */
public final class EventTracker {
    private static final String TAG = "EventTracker";

    public static final String PAY_START = "pay_start";
    public static final String PAY_SUCCESS = "pay_success";
    public static final String PAY_FAILURE = "pay_failure";
    public static final String SMS_NOT_REPORTED = "sms_not_reported";
    public static final String ORDER_CREATED = "order_created";
    public static final String ORDER_CREATE_FAILED = "order_create_failed";

    private EventTracker() {
    }

    /**
     * Event names here match some in PayStatistics ("pay_start", "pay_success"); the source tag in
     * the logged line tells them apart.
     */
    public static void track(String payId, String event, String methodId) {
        EventReporter.report(TAG, event, "pay=" + payId + " method=" + methodId);
    }

    /**
     * trackWithSource("p1", ORDER_CREATED, "sdk", "m2") gives "order_created pay=p1 from=sdk
     * method=m2".
     */
    public static void trackWithSource(String payId, String event, String payFrom, String methodId) {
        EventReporter.report(TAG, event, "pay=" + payId + " from=" + payFrom + " method=" + methodId);
    }
}
