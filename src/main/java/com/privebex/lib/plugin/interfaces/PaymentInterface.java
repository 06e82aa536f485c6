/*
 * Declares the contract each payment channel implements. A channel starts a pay from a parameter
 * map and reports through a handler, and it checks an activity result for success. It also reports
 * whether it is enabled or filtered out by a pay config, and describes its order handling through
 * getOrderType and getCreateOrderPoint.
 */
package com.privebex.lib.plugin.interfaces;

import android.content.Intent;

import com.privebex.lib.bean.PaymentMethod;
import com.privebex.lib.plugin.PluginResultHandler;

import java.util.HashMap;

/**
 * A payment channel: pays with the given params and reports through the handler.
 */
public interface PaymentInterface {
    void pay(HashMap<String, Object> params, PluginResultHandler handler);

    boolean isTransactionSuccess(int requestCode, int resultCode, Intent data);

    boolean hasAlreadyPaid();

    boolean shouldFilter(HashMap<String, Object> payConfig);

    void orderCreateBeforePaid(HashMap<String, Object> extras);

    boolean isEnabled();

    int getOrderType();

    int getCreateOrderPoint(PaymentMethod method);
}
