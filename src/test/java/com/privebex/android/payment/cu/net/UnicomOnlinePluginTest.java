/*
 * Checks the Unicom online plugin through a charge session using method 89. An unpaid purchase
 * cancels with a toast, and a paid one is OK. The stub server then records the order as paid with
 * type 8, and the result message carries the order id padded for UniPay.
 */
package com.privebex.android.payment.cu.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.privebex.lib.plugin.PluginResult;
import com.unicom.dcLoader.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.PayRoutes;
import support.ChargeSession;

@RunWith(RobolectricTestRunner.class)
public class UnicomOnlinePluginTest {

    @After
    public void unpaid() {
        // The static flag is cleared after the test, so it cannot leak into other tests.
        Utils.paid = false;
    }

    @Test
    public void initializedAtAppInitThenPaidOnlyWhenUniPaySaysSo() throws Exception {
        // PriveBex.initialize runs onAppInit, which initializes UniPay with pay config 89
        ChargeSession session = new ChargeSession();
        session.buy(89, 128);
        assertEquals(PluginResult.Status.CANCEL, session.result().getStatus());
        assertEquals("购买已取消", ShadowToast.getTextOfLatestToast());
        Utils.paid = true;
        session.buy(89, 128);
        PluginResult paid = session.result();
        assertEquals(PluginResult.Status.OK, paid.getStatus());
        PayRoutes.Order order = PayRoutes.lastOrder();
        assertTrue(order.paid);
        assertEquals("8", order.params.get("type"));
        // UniPay gets the order id left-padded with zeros to 24 digits
        String unipayOrder = String.format("%24s", order.id).replace(' ', '0');
        assertTrue(paid.getMessage(), paid.getMessage().contains("\"order_id\":\"" + unipayOrder + "\""));
    }
}
