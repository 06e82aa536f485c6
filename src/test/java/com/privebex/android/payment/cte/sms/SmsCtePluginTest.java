/*
 * Checks the eStore SMS plugin. Without a channel code, pay fails at once with ERROR and
 * not_supported. When the purchase goes through the charge page, the page starts eStore for a
 * result and passes that result to the plugin. The second test runs one ChargeSession twice, first
 * unpaid and then paid. Each time it builds the eStore activity from the captured intent and feeds
 * the activity's result back to the page.
 */
package com.privebex.android.payment.cte.sms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;

import com.estore.ui.CTEStoreSDKActivity;
import com.privebex.android.payment.frame.ui.PriveBexActivity;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResultHandler;

import org.robolectric.shadows.ShadowActivity;

import support.ChargeSession;
import support.Wait;

@RunWith(RobolectricTestRunner.class)
public class SmsCtePluginTest {

    @Test
    public void payWithoutChannelCodeIsNotSupported() {
        final PluginResult[] got = new PluginResult[1];
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("id", "p1");
        params.put("methodid", "12");
        params.put("context", Robolectric.buildActivity(Activity.class).setup().get());
        params.put("price", Float.valueOf(6f));
        new SmsCtePlugin().pay(params, new PluginResultHandler() {
            @Override
            public void onHandlePluginResult(PluginResult result) {
                got[0] = result;
            }
        });
        // The result is read right after pay with no wait, because this failure is reported
        // synchronously.
        assertEquals(PluginResult.Status.ERROR, got[0].getStatus());
        assertEquals("not_supported", got[0].getMessage());
    }

    @After
    public void unpaid() {
        CTEStoreSDKActivity.paid = false;
    }

    /** Buys with eStore (84) on the charge page; eStore's activity result goes back to the page. */
    private static PluginResult.Status buyWithEstore(ChargeSession session) {
        // Method 84 is eStore.
        final PriveBexActivity page = session.buy(84, 64);
        final ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        Wait.until(new Wait.Condition() {
            @Override
            public boolean holds() {
                request[0] = shadowOf(page).getNextStartedActivityForResult();
                // Only a request with code 0 is accepted; other started-for-result intents are
                // taken off the queue and skipped.
                return request[0] != null && request[0].requestCode == 0;
            }
        }, 10000);
        Intent asked = request[0].intent;
        assertEquals("90210001", asked.getStringExtra("appcode"));
        // Building the eStore activity from the requested intent runs its setup, which sets the
        // result code and intent read below.
        Activity estore = Robolectric.buildActivity(CTEStoreSDKActivity.class, asked).setup().get();
        // Delivering the result to the page is what lets the plugin's outcome reach the session.
        shadowOf(page).receiveResult(asked, shadowOf(estore).getResultCode(),
                shadowOf(estore).getResultIntent());
        return session.result().getStatus();
    }

    @Test
    public void estoreResultReachesThePluginThroughTheChargePage() throws Exception {
        ChargeSession session = new ChargeSession();
        // Unpaid, the result is ERROR, not CANCEL.
        assertEquals(PluginResult.Status.ERROR, buyWithEstore(session));
        CTEStoreSDKActivity.paid = true;
        assertEquals(PluginResult.Status.OK, buyWithEstore(session));
    }
}
