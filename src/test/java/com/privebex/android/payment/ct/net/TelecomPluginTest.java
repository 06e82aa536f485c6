/*
 * Checks the telecom payment plugin. The plugin is registered under ct.net, pay is called, and the
 * main looper is advanced past the plugin's delay. The result is OK only when EgamePay.paid is
 * set, and it is captured through the handler into a one-element array.
 */
package com.privebex.android.payment.ct.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import cn.egame.terminal.paysdk.EgamePay;

import com.privebex.lib.plugin.PluginManager;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResultHandler;

import java.time.Duration;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TelecomPluginTest {

    @After
    public void unpaid() {
        // The static flag is cleared after each test, so the next test starts unpaid.
        EgamePay.paid = false;
    }

    private static PluginResult pay(Float price) {
        final PluginResult[] got = new PluginResult[1];
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TelecomPlugin plugin = new TelecomPlugin();
        // Each call registers a new plugin with the manager of a new activity before paying.
        PluginManager.getInstance(activity).registerPlugin("ct.net", plugin);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("id", "p1");
        params.put("methodid", "83");
        params.put("context", activity);
        params.put("price", price);
        params.put("order.id", "o7");
        plugin.pay(params, new PluginResultHandler() {
            @Override
            public void onHandlePluginResult(PluginResult result) {
                got[0] = result;
            }
        });
        // the plugin waits 3 s before it calls Egame
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return got[0];
    }

    @Test
    public void paidOnlyWhenEgameSaysSo() {
        assertEquals(PluginResult.Status.CANCEL, pay(6f).getStatus());
        EgamePay.paid = true;
        PluginResult paid = pay(6f);
        assertEquals(PluginResult.Status.OK, paid.getStatus());
        // The OK message includes the order id o7.
        assertTrue(paid.getMessage(), paid.getMessage().contains("o7"));
    }
}
