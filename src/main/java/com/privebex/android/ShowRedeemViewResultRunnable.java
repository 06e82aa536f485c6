/*
 * Delivers the result of the redeem view to the RedeemListener of the task behind its handler. The
 * plugin message goes to onRedeemSucceed when the status is OK and to onRedeemFail otherwise.
 */
package com.privebex.android;

import com.privebex.lib.plugin.PluginResult;

/**
 * 兑换结果的通知接口
 */
class ShowRedeemViewResultRunnable implements Runnable {
    ShowRedeemViewResultRunnable(ShowRedeemViewHandler outer, PluginResult result) {
        this.outer = outer;
        this.result = result;
    }

    @Override
    public void run() {
        if (result.getStatus() == PluginResult.Status.OK) {
            outer.outer.listener.onRedeemSucceed(result.getMessage());
        } else {
            outer.outer.listener.onRedeemFail(result.getMessage());
        }
    }

    final ShowRedeemViewHandler outer;
    final PluginResult result;
}
