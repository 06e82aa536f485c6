/*
 * Passes the result of an asynchronous givens-list request to the SkynetCallBack held by
 * GetGivensListTask. The plugin message goes to onSucceeded when the status is OK and to onFailed
 * otherwise. Nothing is called when the task has no callback.
 */
package com.privebex.android;

import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResultHandler;

/** 获取给予信息的PluginResult处理器 */
class GivensResultHandler implements PluginResultHandler {
    GivensResultHandler(GetGivensListTask outer) {
        this.outer = outer;
    }

    @Override
    public void onHandlePluginResult(PluginResult result) {
        String message = result.getMessage();
        if (result.getStatus() == PluginResult.Status.OK) {
            if (outer.cb != null) {
                outer.cb.onSucceeded(message);
            }
        } else {
            if (outer.cb != null) {
                outer.cb.onFailed(message);
            }
        }

    }

    final GetGivensListTask outer;
}
