/*
 * Checks the card payment plugin's dialog. A card number made only of spaces is refused locally
 * with a toast, the dialog stays open, and no result is reported. Dismissing the dialog then
 * reports CANCEL. The dialog and its inputs are reached through static fields on CardPayDialog,
 * and the submit control is the first Button in the dialog's view tree.
 */
package com.privebex.android.payment.charge19pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResultHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;

import support.Wait;

@RunWith(RobolectricTestRunner.class)
public class Charge19PayPluginTest {

    @Test
    public void aCardWithoutNumberIsRefusedAndClosingCancels() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Charge19PayPlugin plugin = new Charge19PayPlugin();
        // Initialization happens before pay, and res, read in the toast assertion, is then in
        // place.
        plugin.onInitialize(activity.getApplicationContext());
        final ArrayList<PluginResult> results = new ArrayList<PluginResult>();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("context", activity);
        params.put("order.id", "1");
        params.put("methodid", "85");
        params.put("price", Float.valueOf(10f));
        plugin.pay(params, new PluginResultHandler() {
            @Override
            public void onHandlePluginResult(PluginResult result) {
                results.add(result);
            }
        });

        // Per the toast asserted below, a number made only of spaces counts as no number.
        CardPayDialog.cardNumberInput.setText("  ");
        CardPayDialog.passwordInput.setText("pw");
        button(CardPayDialog.dialog.getWindow().getDecorView()).performClick();
        // The idle lets queued work run, so that a request to the server, had one been sent, would
        // have produced a different toast.
        Wait.idleFor(300);

        // nothing was sent (a sent card would answer with a refusal toast)
        assertEquals(plugin.res.getString("card_pay_no_number"), ShadowToast.getTextOfLatestToast());
        assertTrue(CardPayDialog.dialog.isShowing());
        assertTrue(results.isEmpty());
        // Dismissing is the cancel path; its result is the first and only entry in results.
        CardPayDialog.dialog.dismiss();
        Wait.idleFor(100);
        assertEquals(PluginResult.Status.CANCEL, results.get(0).getStatus());
    }

    /**
     * Searches depth-first and returns the first Button, or null if the tree has none.
     */
    static Button button(View root) {
        if (root instanceof Button) {
            return (Button) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Button b = button(((ViewGroup) root).getChildAt(i));
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
