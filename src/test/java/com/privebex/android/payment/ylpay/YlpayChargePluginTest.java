/*
 * Checks Payeco payment (method 80): the respCode set on PayecoPluginLoadingActivity decides the
 * result, with "W101" giving CANCEL, "E203" ERROR and "0000" OK. The paid order must carry
 * "payeco_version" and a reply extra naming its own id as MerchOrderId. Another test starts a
 * second payment right after the first ends, and must get its own result. The last test calls the
 * plugin and PayecoBroadcastReceiver directly, so a refused pay package or a failure response with
 * no message must still reach the handler as ERROR.
 */
package com.privebex.android.payment.ylpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.payeco.android.plugin.PayecoPluginLoadingActivity;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResultHandler;

import java.util.Collections;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.PayRoutes;
import support.ChargeSession;
import support.Wait;

@RunWith(RobolectricTestRunner.class)
public class YlpayChargePluginTest {

    @After
    public void unpaid() {
        // respCode is static; "W101" is reset so each test starts from the cancel answer.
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
        // The order reply's "extra" must name this order's id as MerchOrderId, which ties the
        // Payeco request to the server order.
        assertTrue(String.valueOf(order.reply.get("extra")).contains("\"MerchOrderId\":\"" + order.id + "\""));
    }

    @Test
    public void aPaymentStartedBeforeTheLastPageIsDestroyedGetsItsOwnResult() throws Exception {
        // Android destroys a finished page later; the next payment may start before then
        final ChargeSession session = new ChargeSession();
        // The first payment is cancelled; once session.result is set, the second buy starts before
        // that page is destroyed.
        PayecoPluginLoadingActivity.respCode = "W101";
        session.buy(80, 4);
        ChargeSession.started(PayecoPluginLoadingActivity.class);
        assertTrue(Wait.until(new Wait.Condition() {
            @Override
            public boolean holds() {
                return session.result != null;
            }
        }, 10000));
        assertEquals(PluginResult.Status.OK, buyWithPayeco(session, "0000"));
    }

    @Test
    public void aRefusedPayPackageOrAFailureWithoutItsDescriptionReachesTheHandler() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        final PluginResult[] got = new PluginResult[1];
        PluginResultHandler handler = new PluginResultHandler() {
            @Override
            public void onHandlePluginResult(PluginResult result) {
                got[0] = result;
            }
        };
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("id", "17");
        params.put("context", page);
        // A "result.payment" whose extra carries RetCode "0101"; the plugin must report ERROR with
        // RetMsg as the message.
        params.put("result.payment", Collections.singletonMap("extra", "{\"RetCode\":\"0101\",\"RetMsg\":\"订单金额错误\"}"));
        YlpayChargePlugin plugin = new YlpayChargePlugin();
        plugin.pay(params, handler);
        // The result is checked only after onDestroy, so it must have been handed over by then.
        plugin.onDestroy(page);
        assertEquals(PluginResult.Status.ERROR, got[0].getStatus());
        assertEquals("订单金额错误", got[0].getMessage());

        got[0] = null;
        Intent answer = new Intent(PayecoBroadcastReceiver.ACTION_YLPAY);
        // A response with only respCode "E203" and no description must still reach the handler as
        // ERROR.
        answer.putExtra("upPay.Rsp", "{\"respCode\":\"E203\"}");
        new PayecoBroadcastReceiver(handler, "17", "sdk", "80").onReceive(page, answer);
        assertEquals(PluginResult.Status.ERROR, got[0].getStatus());
    }
}
