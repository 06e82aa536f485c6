/*
 * Implements the charge frame on top of the PriveBex SDK through one lazily created shared
 * instance. onInitialize sets up PriveBex with the consumer key, secret and channel id held in
 * SkynetCache. onUserLoggedIn then gives PriveBex the account token, token secret, user id and
 * gid. Each charge or purchase call first points PriveBex at the cached current activity. It then
 * passes the caller's handler inside a new adapter that turns PriveBex events into PluginResults.
 */
package com.dornero.android.charge.frame;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.ChargeFrameInterface;
import com.s1.lib.plugin.interfaces.UserInterface;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.leisure.interfaces.OnLoginListener;
import com.privebex.android.PriveBex;
import com.privebex.android.PriveBexAccount;
import com.privebex.android.PriveBexSettings;

public class ChargePlugin extends Plugin implements ChargeFrameInterface, OnLoginListener {

    private static ChargePlugin instance;

    /**
     * Captured in onInitialize and reused by onUserLoggedIn, both to look up the user plugin and
     * to set account info.
     */
    private Activity activity;

    /**
     * Package-private so that the callback adapters in this package log under the same tag.
     */
    String logTag = "DefrayPlugin";

    private boolean chargeOnce = false;

    public static ChargePlugin getInstance() {
        // Created on the first call; later calls return the same object, so activity and
        // chargeOnce are shared.
        if (instance == null) {
            instance = new ChargePlugin();
        }
        return instance;
    }

    @Override
    protected void onInitialize(Context context) {
        activity = SkynetCache.get().getCurrentActivity();
        String consumerKey = SkynetCache.get().getConsumerKey();
        String consumerSecret = SkynetCache.get().getConsumerSecret();
        String channelId = SkynetCache.get().getChannelId();

        PriveBex.initialize(activity, new PriveBexSettings(consumerKey, consumerSecret, channelId), new SdkInitListener(this));
    }

    @Override
    public void onUserLoggedIn(UserInterface userInterface) {
        // 从用户插件取得登录用户信息
        UserInterface user = (UserInterface) PluginManager.getInstance(activity).getPlugin("user");
        String accessToken = SkynetCache.get().getAccessToken();
        String tokenSecret = SkynetCache.get().getTokenSecret();
        // uid and gid come from the "user" plugin's extended values LAST_LOGIN_USER_ID and GID,
        // cast to String. The tokens come from SkynetCache.
        String uid = (String) user.getExtendValue("LAST_LOGIN_USER_ID");
        String gid = (String) user.getExtendValue("GID");
        PriveBex.setAccountInfo(activity, new PriveBexAccount(accessToken, tokenSecret, uid, gid));
    }

    @Override
    public void showChargeView(String extraInfo, String serverId, PluginResultHandler handler) {
        // Each charge entry point first hands PriveBex the cached current activity, since the one
        // captured at init may no longer be current.
        PriveBex.setCurrentActivity(SkynetCache.get().getCurrentActivity());
        // This overload sends -1.0F as the price and a null description, and its events go through
        // ChargeCallbackHandler.
        PriveBex.showChargePage(-1.0F, null, extraInfo, serverId, PriveBex.PAY_BEFORE_CREATED,
                new ChargeCallbackHandler(this, handler));
    }

    @Override
    public void showChargeView(float price, String desc, String extraInfo, String serverId, PluginResultHandler handler) {
        PriveBex.setCurrentActivity(SkynetCache.get().getCurrentActivity());
        PriveBex.showChargePage(price, desc, extraInfo, serverId, PriveBex.PAY_BEFORE_CREATED,
                new ChargeViewCallbackHandler(this, handler));
    }

    @Override
    public void purchaseProduct(Activity activity, String productId, PluginResultHandler handler) {
        PriveBex.setCurrentActivity(SkynetCache.get().getCurrentActivity());
        // PriveBex receives the cached activity as current but the caller's activity for the
        // purchase itself, and the two can differ.
        PriveBex.purchaseProduct(activity, productId, PriveBex.PAY_BEFORE_CREATED,
                new PurchaseCallbackHandler(this, handler));
    }

    @Override
    public void showHelpDialog(FragmentActivity activity, int dialogStyle) {
    }

    @Override
    public void setCharegeOnce(boolean isOnce) {
        // Also kept locally, so getCharegeOnce answers without asking PriveBex.
        this.chargeOnce = isOnce;
        PriveBex.setCharegeOnce(isOnce);
    }

    @Override
    public boolean getCharegeOnce() {
        return chargeOnce;
    }

    @Override
    public void setCharegeSuccess(boolean isSuccess) {
    }

    @Override
    public boolean getCharegeSuccess() {
        return false;
    }

    @Override
    public void orderCreated(String orderId) {

    }

    @Override
    public void onChargePageFinished() {

    }

    @Override
    public int getColor(String name) {
        return 0;
    }
}
