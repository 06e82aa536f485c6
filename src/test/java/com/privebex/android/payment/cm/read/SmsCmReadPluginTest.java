/*
 * Checks the read-SMS payment plugin. pay shows a confirmation alert, and the status reported
 * depends on which button is clicked and on the static PaymentUtil.paid flag. The pay helper
 * builds the parameters, clicks the given button on the newest alert, and then polls up to 2 s for
 * the result.
 */
package com.privebex.android.payment.cm.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.imread.rdo.PaymentUtil;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResultHandler;

import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import support.Wait;

@RunWith(RobolectricTestRunner.class)
public class SmsCmReadPluginTest {

    @After
    public void unpaid() {
        // The flag is static and some tests set it, so it is reset after each test to start the
        // next one unpaid.
        PaymentUtil.paid = false;
    }

    private static PluginResult pay(int button) {
        final PluginResult[] got = new PluginResult[1];
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("id", "p1");
        params.put("methodid", "81");
        // Each call gets a new activity as the plugin's context.
        params.put("context", Robolectric.buildActivity(Activity.class).setup().get());
        params.put("thirdPartyId", "7001");
        params.put("feeCode", "30001");
        params.put("order.id", "o1");
        params.put("desc", "60 gems");
        new SmsCmReadPlugin().pay(params, new PluginResultHandler() {
            @Override
            public void onHandlePluginResult(PluginResult result) {
                got[0] = result;
            }
        });
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        // The poll's result is ignored; if no result came, got[0] is null and the caller's
        // getStatus fails the test.
        Wait.until(new Wait.Condition() {
            @Override
            public boolean holds() {
                return got[0] != null;
            }
        }, 2000);
        return got[0];
    }

    @Test
    public void paidOnlyWhenTheReadSdkSaysSo() {
        // Confirming while the flag is false gives CANCEL.
        assertEquals(PluginResult.Status.CANCEL, pay(DialogInterface.BUTTON_POSITIVE).getStatus());
        PaymentUtil.paid = true;
        PluginResult paid = pay(DialogInterface.BUTTON_POSITIVE);
        assertEquals(PluginResult.Status.OK, paid.getStatus());
        // The OK message carries the order id o1 with a leading '#'.
        assertTrue(paid.getMessage(), paid.getMessage().contains("#o1"));
    }

    @Test
    public void declinedConfirmationCancelsWithoutAnOrder() {
        PaymentUtil.paid = true;
        // With the flag set, declining still gives CANCEL.
        assertEquals(PluginResult.Status.CANCEL, pay(DialogInterface.BUTTON_NEGATIVE).getStatus());
    }
}
