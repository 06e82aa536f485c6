/*
 * Checks WeChat payment (method 79) through ChargeSession: StandInWXAPI.errCode decides the
 * outcome that WXPayEntryActivity delivers, and the created order carries the method and app id.
 * It also covers the game's purchaseProduct paths in PAY_BEFORE_CREATED mode, where the reported
 * order id must match the server's last order and a bought product must read as purchased. The
 * other tests cover a missing "weixin" plugin config and an order the server refuses for an
 * invalid account.
 */
package com.privebex.android.payment.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garronex.lyzt.byledou.ledou.wxapi.WXPayEntryActivity;
import com.privebex.android.PriveBex;
import com.privebex.android.PriveBexAccount;
import com.privebex.lib.internal.SdkManager;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.util.PrefUtils;
import com.tencent.mm.sdk.openapi.StandInWXAPI;

import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.PayRoutes;
import support.ChargeSession;
import support.Wait;

@RunWith(RobolectricTestRunner.class)
public class WechatPayPluginTest {

    @After
    public void unpaid() {
        // errCode is static; -2 is the value under which the first buy in the main test must fail.
        StandInWXAPI.errCode = -2;
    }

    /** Buys with WeChat (79) on the charge page; WeChat answers in WXPayEntryActivity. */
    private static PluginResult buyWithWechat(ChargeSession session) {
        session.buy(79, 2);
        // Waits for WeChat's answer activity to start; the plugin result follows from it.
        ChargeSession.started(WXPayEntryActivity.class);
        return session.result();
    }

    @Test
    public void paidOnlyWhenWechatSaysSoAndTheGameGetsItsOrderIdAndProduct() throws Exception {
        ChargeSession session = new ChargeSession();
        PluginResult unpaid = buyWithWechat(session);
        assertEquals(PluginResult.Status.ERROR, unpaid.getStatus());
        assertEquals("购买失败", unpaid.getMessage());
        StandInWXAPI.errCode = 0;
        // The same session is reused; with errCode 0 the next buy succeeds.
        assertEquals(PluginResult.Status.OK, buyWithWechat(session).getStatus());
        PayRoutes.Order order = PayRoutes.lastOrder();
        assertEquals("79", order.params.get("paymethod"));
        assertEquals("wx5d1e7c2b9a304f68", order.params.get("appid"));

        // the game's purchase of a product paid before its order is told: WeChat's own order id
        PrefUtils.putFloat("last_payment_method", 79);
        final String[] orderId = new String[1];
        // The callback writes "finished" if the page ends without an order, which the assertEquals
        // below then reports as a mismatch.
        PriveBex.purchaseProduct("gold_100", 6f, "100金币", "ex", "s1", PriveBex.PAY_BEFORE_CREATED,
                new PriveBex.ChargeCallback() {
                    @Override
                    public void onOrderCreated(String extraInfo, String serverId, String id) {
                        orderId[0] = id;
                    }

                    @Override
                    public void onChargePageFinished() {
                        orderId[0] = "finished";
                    }
                });
        session.confirmLast();
        ChargeSession.started(WXPayEntryActivity.class);
        // The wait's outcome is ignored; a timeout shows up as a null mismatch in the next assert.
        Wait.until(new Wait.Condition() {
            @Override
            public boolean holds() {
                return orderId[0] != null;
            }
        }, 10000);
        assertEquals(PayRoutes.lastOrder().id, orderId[0]);

        // a product bought through WeChat is paid on the server: the SDK reads it as purchased
        // (in this test: WeChat's API is registered once, with the first test's context)
        final String[] bought = new String[1];
        // A product purchase without price; it succeeds only once the SDK reads "remove_ads" as
        // purchased.
        PriveBex.purchaseProduct(session.game, "remove_ads", PriveBex.PAY_BEFORE_CREATED,
                new PriveBex.PurchaseCallback() {
                    @Override
                    public void onPurchaseSucceeded(String identifier) {
                        bought[0] = identifier;
                    }

                    @Override
                    public void onPurchaseFailed(String identifier, String message) {
                        bought[0] = "failed: " + message;
                    }
                });
        session.confirmLast();
        ChargeSession.started(WXPayEntryActivity.class);
        assertTrue(Wait.until(new Wait.Condition() {
            @Override
            public boolean holds() {
                return PriveBex.isProductPurchased("remove_ads");
            }
        }, 10000));
        assertEquals("remove_ads", bought[0]);
    }

    @Test
    public void refusedWhenNotConfigured() throws Exception {
        ChargeSession session = new ChargeSession();
        // The config map is read by reflection from SdkManager's instance; removing "weixin" must
        // make the buy fail with that message.
        java.lang.reflect.Field field = SdkManager.class.getDeclaredField("pluginConfigs");
        field.setAccessible(true);
        HashMap<String, Object> configs = (HashMap<String, Object>) field.get(SdkManager.getInstance());
        Object weixin = configs.remove("weixin");
        try {
            session.buy(79, 2);
            assertEquals("微信配置错误", session.result().getMessage());
        } finally {
            // Put back in finally, so a failing assert cannot leave later tests without the
            // config.
            configs.put("weixin", weixin);
        }
    }

    @Test
    public void orderRefusedByTheServer() throws Exception {
        ChargeSession session = new ChargeSession();
        // Replaces the player's account with an unknown one; the server refuses the order and the
        // message must contain "not logged in".
        PriveBex.setAccountInfo(session.game, new PriveBexAccount("expired", "x", "nobody", "g1"));
        session.buy(79, 2);
        PluginResult refused = session.result();
        assertEquals(PluginResult.Status.ERROR, refused.getStatus());
        assertTrue(refused.getMessage(), refused.getMessage().contains("not logged in"));
    }
}
