/*
 * Checks that HfswSmsPlugin reports a payment as successful only when HFSWPay.paid is set, and
 * otherwise reports an error. Each pay call builds a new activity, registers a new plugin under
 * "hfb", sends fixed product parameters and waits for the plugin's result handler.
 */
package com.privebex.android.payment.hfb;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.privebex.lib.plugin.PluginManager;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResultHandler;
import com.umpay.huafubao.HFSWPay;

import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.Wait;

@RunWith(RobolectricTestRunner.class)
public class HfswSmsPluginTest {

    @After
    public void unpaid() {
        // The flag is static and so outlives a test; resetting it keeps the next test's first
        // payment unpaid.
        HFSWPay.paid = false;
    }

    private static PluginResult pay() {
        // One-slot array so the anonymous handler can hand its result out.
        final PluginResult[] got = new PluginResult[1];
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HfswSmsPlugin plugin = new HfswSmsPlugin();
        PluginManager.getInstance(activity).registerPlugin("hfb", plugin);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("id", "p1");
        params.put("methodid", "82");
        params.put("context", activity);
        params.put("merId", "9901");
        params.put("goodsId", "001");
        params.put("goodsPrice", "6.0");
        params.put("name", "60 gems");
        params.put("desc", "60 gems");
        plugin.pay(params, new PluginResultHandler() {
            @Override
            public void onHandlePluginResult(PluginResult result) {
                got[0] = result;
            }
        });
        // The wait's outcome is ignored; with no result by the 2000 limit this returns null.
        Wait.until(new Wait.Condition() {
            @Override
            public boolean holds() {
                return got[0] != null;
            }
        }, 2000);
        return got[0];
    }

    @Test
    public void paidOnlyWhenHuafubaoSaysSo() {
        // The same route runs twice: unpaid gives ERROR, and after setting the flag OK.
        assertEquals(PluginResult.Status.ERROR, pay().getStatus());
        HFSWPay.paid = true;
        assertEquals(PluginResult.Status.OK, pay().getStatus());
    }
}
