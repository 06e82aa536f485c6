/*
 * Acts as the hub for the payment channels. Each channel registers under its method identifier,
 * and the lookups, the supported-flags sum and the per-type config all come from that registry.
 * Server calls go through ApiClient and finish in small RequestCallback classes: ReplyCallback
 * maps a reply to OK or ERROR, PurchasedCallback refills the purchased map, and
 * PurchaseProductCallback opens the charge page after a product lookup. The registry, the
 * purchased map and the charge-once switch are only read and written under this object's lock.
 * Dialogs are posted to the main-thread handler.
 */
package com.privebex.android.payment.frame;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.privebex.android.payment.frame.ui.PriveBexActivity;
import com.privebex.lib.bean.PaymentMethod;
import com.privebex.lib.internal.ApiClient;
import com.privebex.lib.internal.ResourceLoader;
import com.privebex.lib.internal.SdkManager;
import com.privebex.lib.plugin.PluginResultHandler;
import com.privebex.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.privebex.lib.plugin.interfaces.PaymentFrameAbstract;
import com.privebex.lib.util.LogUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The "payment" plugin: keeps the payment channels by method, the pay config per channel type,
 * the player's purchased products with their givens and the charge-once switch, and opens the
 * charge page and the redeem view.
 */
public class PaymentFramePlugin extends PaymentFrameAbstract {
    private static final String TAG = "PaymentFramePlugin";

    /**
     * Passed unchanged as the flags argument of every ApiClient.request in this class.
     */
    static final int FLAGS = 1052929;

    /**
     * Keyed like channels and kept in insertion order. Registering an identifier again replaces
     * the entries in both maps, and the method keeps its first position.
     */
    private final LinkedHashMap<Integer, PaymentMethod> methods = new LinkedHashMap<Integer, PaymentMethod>();
    private final HashMap<Integer, AbstractPaymentPlugin> channels = new HashMap<Integer, AbstractPaymentPlugin>();

    /** Purchased product identifier to the JSON array text of its givens. */
    private final HashMap<String, String> purchased = new HashMap<String, String>();

    /**
     * Only stored and returned here, under the lock.
     */
    private boolean chargeOnce;

    final Handler mainHandler = new Handler(Looper.getMainLooper());

    ResourceLoader res;

    @Override
    protected void onInitialize(Context context) {
        res = new ResourceLoader(context);
        res.addValueResources("privebex/frame", "string", new String[] { "values.xml" });
        res.load();
    }

    @Override
    public synchronized void registerPaymentPlugin(PaymentMethod method, AbstractPaymentPlugin plugin) {
        // Both maps are only written here, together, so getSupportedFlags always finds a method
        // for every channel.
        methods.put(method.identifier, method);
        channels.put(method.identifier, plugin);
        LogUtil.debug(TAG, "method " + method.identifier + " -> " + plugin.getClass().getName());
    }

    /** The channel registered for the method identifier, or null. */
    public synchronized AbstractPaymentPlugin getPaymentPlugin(int identifier) {
        return channels.get(identifier);
    }

    public synchronized PaymentMethod getPaymentMethod(int identifier) {
        return methods.get(identifier);
    }

    /** The flags of the enabled channels ORed: the "supported_p_list" of the method list. */
    public synchronized long getSupportedFlags() {
        long flags = 0;
        for (Map.Entry<Integer, AbstractPaymentPlugin> entry : channels.entrySet()) {
            boolean enabled;
            try {
                // A channel whose isEnabled throws is logged and counted as disabled, so one
                // failing channel cannot break the whole sum.
                enabled = entry.getValue().isEnabled();
            } catch (Throwable e) {
                LogUtil.error(TAG, "isEnabled of " + entry.getKey() + ": " + e);
                enabled = false;
            }
            if (enabled) {
                // For example, enabled channels with flags 1 and 4 give 5; a disabled channel adds
                // nothing.
                flags |= methods.get(entry.getKey()).flag;
            }
        }
        return flags;
    }

    /** The config "pay.<type>.*" keys of the channel type, or null when it has none. */
    @Override
    public Map<String, Object> getPayConfig(int payChannelType) {
        // The key is "pay." followed by the type, so type 3 reads "pay.3".
        HashMap<String, String> config = SdkManager.getInstance().getPluginConfig("pay." + payChannelType);
        if (config == null) {
            return null;
        }
        // Copied into a new map with Object values, so changes made by callers do not reach the
        // map returned by getPluginConfig.
        return new HashMap<String, Object>(config);
    }

    public synchronized void setChargeOnce(boolean once) {
        chargeOnce = once;
    }

    public synchronized boolean isChargeOnce() {
        return chargeOnce;
    }

    @Override
    public synchronized String getGivensForProduct(String productIdentifier) {
        String givens = purchased.get(productIdentifier);
        // A product with no stored givens, purchased or not, reads as the empty array text "[]".
        return givens == null ? "[]" : givens;
    }

    @Override
    public synchronized boolean isProductPurchased(String productIdentifier) {
        return purchased.containsKey(productIdentifier);
    }

    /** Replaces the purchased products (identifier to givens JSON text). */
    synchronized void setPurchased(Map<String, String> products) {
        // Clear and putAll run under the same lock, so a reader sees either the old set or the new
        // one, never a mix.
        purchased.clear();
        purchased.putAll(products);
    }

    /** Asks the server for the player's purchased products (after login and after a purchase). */
    public void refreshPurchases() {
        // Nothing is returned: on success PurchasedCallback replaces the map, and on failure it
        // only logs, so the old set stays.
        ApiClient.request("GET", "products/purchased", null, FLAGS, String.class,
                new PurchasedCallback(this));
    }

    /** OK with the JSON array text of the givens of every purchased product. */
    public void getGivensList(PluginResultHandler handler) {
        // With a null field, the whole body text becomes the OK value.
        ApiClient.request("GET", "products/givens", null, FLAGS, String.class,
                new ReplyCallback(handler, null));
    }

    /** OK with the product's JSON, ERROR with the server's message. */
    public void getProductInfo(String identifier, PluginResultHandler handler) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("identifier", identifier);
        // Sends the same lookup as purchaseProduct, but here the raw body goes straight back as
        // OK.
        ApiClient.request("GET", "products/info", params, FLAGS, String.class,
                new ReplyCallback(handler, null));
    }

    /**
     * Buys a product: looks it up, then opens the charge page at its price. OK once paid, ERROR
     * or CANCEL otherwise.
     */
    public void purchaseProduct(Activity activity, String identifier, int chooseServer,
            PluginResultHandler handler) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("identifier", identifier);
        // Sends the same lookup as getProductInfo, but the reply goes to PurchaseProductCallback,
        // which opens the charge page instead of returning the product.
        ApiClient.request("GET", "products/info", params, FLAGS, String.class,
                new PurchaseProductCallback(this, activity, identifier, chooseServer, handler));
    }

    /**
     * Opens the charge page (PriveBexActivity) for request: "price" (Float, -1 for none), "desc",
     * "extra_info", "server_id", "identifier", "choose_server" (Integer).
     */
    public void showChargePage(Activity activity, HashMap<String, Object> request,
            PluginResultHandler handler) {
        if (activity == null) {
            // When no activity is given, the SDK's current activity is used.
            activity = SdkManager.getInstance().getCurrentActivity();
        }
        PriveBexActivity.start(activity, request, handler);
    }

    /** A request for showChargePage; a product's "identifier" (and "type") are put by the caller. */
    public static HashMap<String, Object> chargeRequest(float price, String desc, String extraInfo,
            String serverId, int chooseServer) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        // Stored boxed, as the Float and Integer types that showChargePage describes for "price"
        // and "choose_server".
        request.put("price", Float.valueOf(price));
        request.put("desc", desc);
        request.put("extra_info", extraInfo);
        request.put("server_id", serverId);
        request.put("choose_server", Integer.valueOf(chooseServer));
        return request;
    }

    /** Shows the redeem-code view; OK with the server's message for an accepted code. */
    public void showRedeemView(Activity activity, PluginResultHandler handler) {
        // Posted to the main looper so the dialog is always built on the UI thread, whatever
        // thread calls this.
        mainHandler.post(new ShowRedeemDialogTask(this, activity, handler));
    }

    /** Sends a redeem code; OK with its message, ERROR with the server's reason. */
    public void redeem(String code, PluginResultHandler handler) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("code", code);
        // With field "message", the OK value is just that field's text, or "" when the reply has
        // no such field.
        ApiClient.request("POST", "redeem", params, FLAGS, String.class,
                new ReplyCallback(handler, "message"));
    }

    /** The message of an earlier redemption by its uuid. */
    public void getRedeemResult(String uuid, PluginResultHandler handler) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uuid", uuid);
        ApiClient.request("GET", "redeem/result", params, FLAGS, String.class,
                new ReplyCallback(handler, "message"));
    }

    /** A text of the frame's string table (the key itself when missing). */
    String text(String key) {
        // Before onInitialize, res is null; then, as with a missing string, the key itself is
        // returned, for example "redeem_hint".
        String s = res == null ? null : res.getString(key);
        return s == null ? key : s;
    }
}
