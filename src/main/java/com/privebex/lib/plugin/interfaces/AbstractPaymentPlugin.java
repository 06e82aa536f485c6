/*
 * Gives payment plugins a default for every PaymentInterface query and Activity lifecycle hook, so
 * a subclass overrides only what its channel needs. By default a plugin reports itself disabled,
 * initialized and never filtered out, with no earlier payment and no successful transaction. The
 * lifecycle and order hooks do nothing.
 */
package com.privebex.lib.plugin.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.privebex.lib.bean.PaymentMethod;
import com.privebex.lib.plugin.Plugin;

import java.util.HashMap;

public abstract class AbstractPaymentPlugin extends Plugin implements PaymentInterface {

    public static final String notSupported = "not_supported";
    public static final String alreadyPaid = "already_paid";

    @Override
    public boolean isTransactionSuccess(int requestCode, int resultCode, Intent data) {
        // Reports failure for any activity result unless a subclass checks the request code,
        // result code and data.
        return false;
    }

    @Override
    public boolean hasAlreadyPaid() {
        return false;
    }


    public boolean isInitialized() {
        return true;
    }

    public String getPayChannelId() {
        // Null means no channel id unless a subclass supplies one.
        return null;
    }

    @Override
    public boolean shouldFilter(HashMap<String, Object> payConfig) {
        return false;
    }

    @Override
    public void orderCreateBeforePaid(HashMap<String, Object> extras) {
    }



    public void onCreate(final Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public boolean isEnabled() {
        // Stays disabled unless a subclass overrides this.
        return false;
    }

    public void onDestroy(final Activity activity) {

    }

    public void onResume(final Activity activity) {

    }

    public void onPause(final Activity activity) {

    }

    public void onWindowFocusChanged(final Activity activity, final boolean hasFocus) {

    }

    @Override
    public int getOrderType() {
        return 2;
    }

    @Override
    public int getCreateOrderPoint(PaymentMethod method) {
        // Returns the same value for every payment method, since the argument is not read.
        return 5;
    }
}
