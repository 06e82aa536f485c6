/*
 * Stores a logged-in account's token, secret, user id and gid in SdkManager. If the payment plugin
 * is loaded, it then asks the plugin to refresh the player's purchases.
 */
package com.privebex.android;

import android.app.Activity;

import com.privebex.android.payment.frame.PaymentFramePlugin;
import com.privebex.lib.internal.SdkManager;

/** 保存登录账户信息的任务 */
class SetAccountInfoTask implements Runnable {
    SetAccountInfoTask(Activity activity, PriveBexAccount account) {
        this.activity = activity;
        this.account = account;
    }

    @Override
    public void run() {
        SdkManager env = SdkManager.getInstance();
        env.setValue(SdkManager.KEY_ACCESS_TOKEN, account.accessToken);
        env.setValue(SdkManager.KEY_TOKEN_SECRET, account.tokenSecret);
        env.setValue("user_id", account.uid);
        env.setValue("gid", account.gid);
        // The player's purchased products (isProductPurchased, getGivensForProduct).
        PaymentFramePlugin frame = Plugins.payment();
        // Before initialize there is no plugin: the values are still stored, but no refresh
        // happens.
        if (frame != null) {
            frame.refreshPurchases();
        }
    }

    final Activity activity;
    final PriveBexAccount account;
}
