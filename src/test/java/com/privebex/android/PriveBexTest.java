/*
 * Exercises the PriveBex facade against the stub server: initialization, product lookup, redeem
 * codes, the exit prompt, plugin registration, and a charge call routed through Skynet. Calls
 * implements every listener and records each callback in a map under a short name. Its has method
 * polls that map, so tests can wait for asynchronous callbacks. Every test first clears the static
 * init flag, initializes again on a fresh activity and waits for the init callback. Dialog tests
 * poll for the newest alert dialog that differs from the previous one, then fill its first text
 * field.
 */
package com.privebex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dornero.android.Skynet;
import com.dornero.android.SkynetSettings;
import com.privebex.lib.bean.PaymentMethod;
import com.privebex.lib.config.AppConfig;
import com.privebex.lib.internal.SdkManager;
import com.privebex.lib.plugin.PluginResultHandler;
import com.privebex.lib.plugin.interfaces.DynamicPaymentPlugin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import server.Accounts;
import server.StubServer;
import support.Wait;

@RunWith(RobolectricTestRunner.class)
public class PriveBexTest {

    /** Records every callback the API makes, by name. */
    static final class Calls extends PriveBex.SkynetInterface implements PriveBex.ProductListener,
            PriveBex.RedeemListener, PriveBex.ExitCallback {
        /**
         * A repeated callback overwrites its entry, so a test that expects the same callback twice
         * must remove the key first.
         */
        final HashMap<String, Object> got = new HashMap<String, Object>();

        boolean has(final String name) {
            // After 10 s without the key this returns false instead of throwing, so callers wrap
            // it in assertTrue.
            return Wait.until(new Wait.Condition() {
                @Override
                public boolean holds() {
                    return got.containsKey(name);
                }
            }, 10000);
        }

        @Override public void onSdkInitializeCompleted() { got.put("init", true); }
        @Override public void onGetProductInfoSuccessed(PriveBex.Product p) { got.put("product", p); }
        @Override public void onGetProductInfoFail(String e) { got.put("productFail", e); }
        @Override public void onRedeemSucceed(String m) { got.put("redeemed", m); }
        @Override public void onRedeemFail(String m) { got.put("redeemFail", m); }
        @Override public void onExitConfirmed() { got.put("exit", true); }
        @Override public void onExitCanceled() { got.put("stay", true); }
    }

    /**
     * Its methods do nothing; it exists only so registration can be checked by its type.
     */
    public static class GamePayPlugin extends DynamicPaymentPlugin {
        @Override protected void onInitialize(android.content.Context c) { }
        @Override public boolean isEnabled() { return true; }
        @Override public void pay(HashMap<String, Object> p, PluginResultHandler h) { }
    }

    Activity activity;
    Calls calls;

    @Before
    public void initialize() throws Exception {
        StubServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        calls = new Calls();
        // Clearing the static flag lets each test's initialize run from the start and deliver the
        // init callback awaited below.
        PriveBex.sHasInitializingDone = false;
        PriveBex.initialize(activity, new PriveBexSettings("pb-key", "pb-secret", "1001"), calls);
        assertTrue(calls.has("init"));
    }

    void login() {
        // The nanoTime suffix gives each call a new account name, so repeated logins never collide
        // with an existing account on the stub server.
        Accounts.Player player = Accounts.create("pb" + System.nanoTime(), "pw", false);
        String[] token = Accounts.issueToken(player);
        PriveBex.setAccountInfo(activity, new PriveBexAccount(token[0], token[1], player.id, "g1"));
    }

    @Test
    public void initializeCompletesWithConfigPluginsAndChannels() {
        assertTrue(PriveBex.isSdkInitCompleted());
        // The server URL points at the stub server on localhost port 18080.
        assertEquals("http://127.0.0.1:18080/privebex/", AppConfig.SERVER_URL);
        assertNotNull(SdkManager.getInstance().getValue("a_meta"));
        long supported = (Long) SdkManager.getInstance().getValue("supported_p_list");
        // Bit 0 of the supported mask is the one the message names as the coin channel.
        assertTrue("the coin channel is enabled", (supported & 1) != 0);
        assertTrue(Plugins.payment().getPaymentPlugin(132) instanceof
                com.privebex.android.payment.ldb.LdbPlugin);
        // Pay config 89 comes from the initialization data, and its cpid is checked as a sample
        // value.
        assertEquals("86000001", Plugins.payment().getPayConfig(89).get("cpid"));
        assertFalse(PriveBex.isOperaterVersion());
        assertEquals(PriveBex.SOUND_STATUS_ON, PriveBex.getSoundStatus());
    }

    @Test
    public void productInfoForKnownAndUnknownIdentifier() {
        PriveBex.getProductInfoByIdentifier("gold_100", calls);
        assertTrue(calls.has("product"));
        PriveBex.Product product = (PriveBex.Product) calls.got.get("product");
        assertEquals("100金币", product.name);
        assertEquals(6f, product.price, 0f);

        // An unknown identifier fails with a message that names it.
        PriveBex.getProductInfoByIdentifier("no_such_thing", calls);
        assertTrue(calls.has("productFail"));
        assertEquals("no product no_such_thing", calls.got.get("productFail"));
    }

    @Test
    public void redeemCodeAcceptedAndRefused() {
        login();
        // A null previous means any showing alert dialog qualifies.
        AlertDialog view = openRedeemView(null);
        // Submitting an empty entry gives a toast and no callback.
        view.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("请先输入兑换码", ShadowToast.getTextOfLatestToast());
        assertTrue("an empty entry keeps the view open", view.isShowing());
        // find returns the first EditText in the dialog, which is where the code is entered.
        find(view.getWindow().getDecorView()).setText("welcome100");
        view.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(calls.has("redeemed"));
        assertEquals("兑换成功，获得100金币", calls.got.get("redeemed"));

        // Passing the old dialog makes latestDialog wait for a different one, not the dialog just
        // used.
        AlertDialog again = openRedeemView(view);
        find(again.getWindow().getDecorView()).setText("welcome100");
        // The same code a second time is refused by the stub server.
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(calls.has("redeemFail"));
        assertEquals("兑换码已使用", calls.got.get("redeemFail"));

        // The key is removed so that has waits for a new failure instead of matching the one just
        // recorded.
        calls.got.remove("redeemFail");
        PriveBex.getRedeemResult(activity, "no-such-uuid", calls);
        assertTrue(calls.has("redeemFail"));
    }

    AlertDialog openRedeemView(AlertDialog previous) {
        PriveBex.showRedeemView(activity, calls);
        return latestDialog(previous);
    }

    /**
     * Searches depth-first and returns the first EditText, or null if the tree has none.
     */
    static EditText find(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = find(((ViewGroup) v).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    @Test
    public void exitConfirmedAndCancelled() {
        PriveBex.showExit(activity, calls);
        AlertDialog ask = latestDialog(null);
        // The negative button records stay and must not record exit.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(calls.has("stay"));
        assertFalse(calls.got.containsKey("exit"));

        PriveBex.showExit(activity, calls);
        // Passing the first dialog makes the helper wait for the new prompt.
        latestDialog(ask).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(calls.has("exit"));
    }

    /**
     * A failed poll fails the assertTrue, so the dialog returned afterwards is always a showing
     * one that differs from previous.
     */
    AlertDialog latestDialog(final AlertDialog previous) {
        assertTrue(Wait.until(new Wait.Condition() {
            @Override
            public boolean holds() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                return d != null && d != previous && d.isShowing();
            }
        }, 5000));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void registerPaymentPluginAddsAMethod() {
        PaymentMethod method = new PaymentMethod();
        method.identifier = 300;
        method.name = "game pay";
        // Bit 20 is 1048576. The poll below expects that bit in the supported mask once
        // registration has finished.
        method.flag = 1L << 20;
        PriveBex.registerPaymentPlugin(activity, GamePayPlugin.class, method);
        // Registration completes asynchronously, so the poll waits until the plugin is at id 300
        // and the bit is set.
        assertTrue(Wait.until(new Wait.Condition() {
            @Override
            public boolean holds() {
                Long supported = (Long) SdkManager.getInstance().getValue("supported_p_list");
                return Plugins.payment().getPaymentPlugin(300) instanceof GamePayPlugin
                        && (supported.longValue() & (1L << 20)) != 0;
            }
        }, 5000));
    }

    @Test
    public void chargePluginCallReachesPriveBexThroughSkynet() throws Exception {
        java.util.Properties game = new java.util.Properties();
        // The game config is read from the classpath, and its two properties become the Skynet
        // settings.
        java.io.InputStream in = getClass().getResourceAsStream("/com/talnolor/shell/config.properties");
        game.load(in);
        in.close();
        // Starting from false means the flag can only turn true through the Skynet call below.
        Plugins.payment().setChargeOnce(false);
        // Skynet's init loads its "charge" plugin, which initializes PriveBex; the call below is
        // queued behind it on Skynet's api thread.
        Skynet.initialize(activity, new SkynetSettings(game.getProperty("QD_Property1"),
                game.getProperty("QD_Property2")));

        // The poll sees true only after this call has gone through Skynet and the charge plugin to
        // the payment plugins.
        Skynet.setCharegeOnce(true);

        assertTrue(Wait.until(new Wait.Condition() {
            @Override
            public boolean holds() {
                return Plugins.payment().isChargeOnce();
            }
        }, 15000));
    }
}
