package com.privebex.android.payment.ylpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.payeco.android.plugin.PayecoPluginLoadingActivity;
import com.privebex.lib.plugin.PluginResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.PayRoutes;
import support.ChargeSession;

@RunWith(RobolectricTestRunner.class)
public class YlpayChargePluginTest {

    @After
    public void unpaid() {
        PayecoPluginLoadingActivity.respCode = "W101";
    }

    /** Buys with Payeco (80) on the charge page, which creates the order first. */
    private static PluginResult.Status buyWithPayeco(ChargeSession session, String respCode) {
        PayecoPluginLoadingActivity.respCode = respCode;
        session.buy(80, 4);
        ChargeSession.started(PayecoPluginLoadingActivity.class);
        return session.result().getStatus();
    }

    @Test
    public void paidCancelledAndFailedAsPayecoAnswers() throws Exception {
        ChargeSession session = new ChargeSession();
        assertEquals(PluginResult.Status.CANCEL, buyWithPayeco(session, "W101"));
        assertEquals(PluginResult.Status.ERROR, buyWithPayeco(session, "E203"));
        assertEquals(PluginResult.Status.OK, buyWithPayeco(session, "0000"));
        PayRoutes.Order order = PayRoutes.lastOrder();
        assertTrue(order.paid);
        assertEquals("2.0.0", order.params.get("payeco_version"));
        assertTrue(String.valueOf(order.reply.get("extra")).contains("\"MerchOrderId\":\"" + order.id + "\""));
    }
}
