/*
 * Acts as the single sink for every stats class. It joins source, event and details into one debug
 * line under the tag "PriveBexStats", so events show only while AppConfig.DEBUG is on.
 */
package com.privebex.lib.stats;

import com.privebex.lib.util.LogUtil;

/**
 * The one reporter of the SDK's payment and page events: every stats class hands its events
 * here. The analytics server is not part of this build, so events are logged (debug builds).
 */
public final class EventReporter {
    private static final String TAG = "PriveBexStats";

    private EventReporter() {
    }

    /** One event of a source (e.g. "PayStatistics"), with its details. */
    public static void report(String source, String event, String details) {
        LogUtil.debug(TAG, source + ": " + event + " " + details);
    }
}
