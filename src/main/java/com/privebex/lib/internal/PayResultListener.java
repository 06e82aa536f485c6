/*
 * Implemented by a channel to receive, through one method, the raw error code an outside activity
 * reports.
 */
package com.privebex.lib.internal;

/**
 * A payment channel that gets its final result from an outside activity (e.g. WeChat's
 * WXPayEntryActivity); errorCode 0 is success.
 */
public interface PayResultListener {
    void onPayResult(int errorCode);
}
