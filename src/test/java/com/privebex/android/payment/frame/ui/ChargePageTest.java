/*
 * Drives the charge page through Skynet's showChargePage and purchaseProduct under Robolectric,
 * against StubServer routes, and checks what the game's ChargeCallback receives and in what order.
 * Each test first gets a fresh player and token, a completed PriveBex init and a reset last
 * payment method, so the page opens on the method list. The tests reach the started
 * PriveBexActivity through ChargeSession.started and wait for its chargeDialog to show. They then
 * pick a method from the popup, press pay and find the resulting dialogs by the text they show.
 * Tests that replace the method-list route put the saved handler back in a finally block, so later
 * tests see the original handler.
 */
package com.privebex.android.payment.frame.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornero.android.Skynet;
import com.dornero.android.SkynetSettings;
import com.privebex.android.PriveBex;
import com.privebex.android.PriveBexAccount;
import com.privebex.android.payment.frame.bean.ChargeMethod;
import com.privebex.lib.util.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;
import java.util.concurrent.Semaphore;

import server.Accounts;
import server.ChargeRoutes;
import server.PayRoutes;
import server.StubServer;
import support.ChargeSession;
import support.Wait;

/** The charge page from the game's Skynet calls to its ChargeCallback. */
@RunWith(RobolectricTestRunner.class)
public class ChargePageTest {

    /**
     * Route path of the payment method list; tests swap its handler and must restore the one they
     * read first.
     */
    static final String METHODS = "privebex/payments/methods";

    /** The game's callback: "order ex|server|id" or "finished", in order. */
    static final class Game implements Skynet.ChargeCallback {
        /**
         * Entries in arrival order, so tests can assert on indexes, e.g. index 0 is the first
         * order and the last index is "finished".
         */
        final ArrayList<String> got = new ArrayList<String>();

        @Override public void onOrderCreated(String extraInfo, String serverId, String orderId) {
            // With extraInfo "ex-1", serverId "s-7" and order id 42 this records "order
            // ex-1|s-7|42".
            got.add("order " + extraInfo + "|" + serverId + "|" + orderId);
        }

        @Override public void onChargePageFinished() { got.add("finished"); }

        /**
         * Polls through Wait.until up to its 10000 limit and returns whether at least count
         * entries arrived; ">=" means extra entries do not fail this check, so tests check the
         * exact size separately.
         */
        boolean has(final int count) {
            return Wait.until(new Wait.Condition() {
                @Override public boolean holds() { return got.size() >= count; }
            }, 10000);
        }
    }

    /**
     * JUnit builds a new instance per test, so these fields and the Game recorder never carry over
     * between tests.
     */
    Activity game;
    Accounts.Player player;
    Game cb = new Game();

    @Before
    public void startSkynet() throws Exception {
        server.StubServer.start();
        Properties config = new Properties();
        InputStream in = getClass().getResourceAsStream("/com/talnolor/shell/config.properties");
        config.load(in);
        in.close();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Skynet's "charge" plugin initializes PriveBex
        Skynet.initialize(game, new SkynetSettings(config.getProperty("QD_Property1"),
                config.getProperty("QD_Property2")));
        // SDK init finishes asynchronously, so nothing may run before isSdkInitCompleted; the
        // assert makes a stalled init fail here rather than later.
        assertTrue(Wait.until(new Wait.Condition() {
            @Override public boolean holds() { return PriveBex.isSdkInitCompleted(); }
        }, 15000));
        // The nanoTime suffix gives every test a new account, so balances and orders from earlier
        // tests do not leak in.
        player = Accounts.create("cp" + System.nanoTime(), "pw", false);
        String[] token = Accounts.issueToken(player);
        PriveBex.setAccountInfo(game, new PriveBexAccount(token[0], token[1], player.id, "g1"));
        // no method used before: the page opens on the method list
        PrefUtils.putFloat("last_payment_method", -1f);
    }

    @After
    public void chargeAgain() {
        // aCardPaysTheOrderThePageCreatedAndThePageChargesOnce turns charge-once on; clearing it
        // here keeps other tests on multi-charge pages.
        Skynet.setCharegeOnce(false);
    }

    /**
     * The semaphore starts with one permit: the first method-list request is answered and each
     * later one blocks until the loop releases it. This holds the page at the moment between the
     * done dialog closing and the new list appearing.
     */
    @Test
    public void coinsPayTwoChargesOnOnePageAndTheGameGetsEachOrder() throws Exception {
        // the method list is answered only when the test lets it
        final Semaphore listReplies = new Semaphore(1);
        // The current handler is kept so the gated handler can delegate to it and the finally
        // block can restore it.
        final StubServer.Route methods = StubServer.start().route(METHODS);
        StubServer.start().route(METHODS, new StubServer.Route() {
            @Override public StubServer.Reply handle(StubServer.Request request) throws Exception {
                // Blocks the server's handler thread, not the main thread, so the page stays
                // responsive while its list request waits.
                listReplies.acquire();
                return methods.handle(request);
            }
        });
        try {
            coinsPayTwice(listReplies);
        } finally {
            StubServer.start().route(METHODS, methods);
            // Frees any handler thread still blocked on the semaphore, so the stub server is not
            // left stuck for later tests.
            listReplies.release(10);
        }
    }

    /**
     * Balance 100 and price 30: after the first pay the dialog must show 70 and after the second
     * 40, from 100 - 30 * paid.
     */
    void coinsPayTwice(Semaphore listReplies) {
        PayRoutes.setBalance(player.id, 100);
        Skynet.showChargePage(30f, "30 gems", "ex-1", "s-7", cb);
        PriveBexActivity page = (PriveBexActivity) ChargeSession.started(game, PriveBexActivity.class);
        for (int paid = 1; paid <= 2; paid++) {
            ChannelSelectDialog list = list(page);
            pick(list, 132);
            list.payButton.performClick();

            // Each payment adds exactly one "order" entry, so after payment n the entry at index n
            // - 1 must be that order.
            assertTrue(cb.has(paid));
            PayRoutes.Order order = PayRoutes.lastOrder();
            assertEquals("order ex-1|s-7|" + order.id, cb.got.get(paid - 1));
            assertTrue(order.paid);
            // the new balance is shown; its button leads back to the method list
            Dialog done = ShadowDialog.getLatestDialog();
            assertNotNull(find(done.getWindow().getDecorView(), (100 - 30 * paid) + " 乐逗币"));
            find(done.getWindow().getDecorView(), "返回游戏").performClick();
            // the dialog's dismiss answers CANCEL; before the new list is showing it must not end the page
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(page.isFinishing());
            // Lets the pending list request through, so list(page) on the next pass finds the
            // dialog showing.
            listReplies.release();
        }
        // Closing the list after two orders ends the page, adding "finished" as the third entry
        // and keeping 30 as the last payment price.
        list(page).close();
        assertTrue(cb.has(3));
        assertEquals("finished", cb.got.get(2));
        assertEquals(30f, PrefUtils.getFloat("last_payment_price"), 0f);
        assertEquals(3, cb.got.size());
        assertTrue(page.isFinishing());
    }

    /**
     * The list route answers an empty result with balance "0"; the page must finish at once with
     * only "finished" and no order.
     */
    @Test
    public void anEmptyMethodListEndsThePage() throws Exception {
        final StubServer.Route methods = StubServer.start().route(METHODS);
        StubServer.start().route(METHODS, new StubServer.Route() {
            @Override public StubServer.Reply handle(StubServer.Request request) {
                return StubServer.Reply.ok("{\"result\":[],\"balance\":\"0\"}");
            }
        });
        try {
            Skynet.showChargePage(30f, "30 gems", "ex-5", "s-7", cb);
            PriveBexActivity page = (PriveBexActivity) ChargeSession.started(game, PriveBexActivity.class);
            assertTrue(cb.has(1));
            assertEquals("[finished]", cb.got.toString());
            assertTrue(page.isFinishing());
        } finally {
            StubServer.start().route(METHODS, methods);
        }
    }

    @Test
    public void withoutCoinsThePageEndsWithoutAnOrder() {
        // No setBalance call here, unlike coinsPayTwice, so paying reaches the short-balance
        // dialog.
        Skynet.showChargePage(30f, "30 gems", "ex-2", "s-7", cb);
        ChannelSelectDialog list = list();
        // Snapshot of the last order; assertSame below proves the failed pay created none.
        PayRoutes.Order before = PayRoutes.lastOrder();
        pick(list, 132);
        list.payButton.performClick();

        Dialog short_ = ShadowDialog.getLatestDialog();
        assertNotNull(find(short_.getWindow().getDecorView(), "余额不足,请充值乐逗币"));
        // "recharge now" leads back to the method list
        find(short_.getWindow().getDecorView(), "立即充值").performClick();
        assertFalse(short_.isShowing());
        assertTrue(list.isShowing());
        // The dialog reacts to a full key press, so both down and up are sent; backing out of the
        // list ends the page.
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        assertTrue(cb.has(1));
        assertEquals("[finished]", cb.got.toString());
        assertSame(before, PayRoutes.lastOrder());
    }

    @Test
    public void cancellingTheLastPaymentOfferEndsThePage() {
        // A saved method, flag and price make the page open on an AlertDialog offering that
        // payment instead of the list.
        PrefUtils.putFloat("last_payment_method", 132);
        PrefUtils.putFloat("last_payment_flag", 1);
        PrefUtils.putFloat("last_payment_price", 30);
        Skynet.showChargePage("ex-3", "s-7", cb);
        PriveBexActivity page = (PriveBexActivity) ChargeSession.started(game, PriveBexActivity.class);
        // The dialog appears asynchronously, so the test waits for it to be showing before
        // pressing its negative button.
        assertTrue(Wait.until(new Wait.Condition() {
            @Override public boolean holds() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                return d != null && d.isShowing();
            }
        }, 10000));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        assertTrue(cb.has(1));
        assertEquals("[finished]", cb.got.toString());
        assertTrue(page.isFinishing());
    }

    @Test
    public void aPriceThatIsNoNumberOrNoMethodIsRefused() {
        Skynet.showChargePage("ex-4", "s-7", cb);
        ChannelSelectDialog list = list();
        // With a method chosen, a non-numeric price must be refused with the
        // charge_price_not_number toast.
        list.priceInput.setText("12a");
        pick(list, 132);
        list.payButton.performClick();
        assertEquals(list.activity.res.getString("charge_price_not_number"), ShadowToast.getTextOfLatestToast());

        // Clearing the selection and tapping a price panel empties the input; pay must then fail
        // with charge_no_method while the list stays open and no callback fires.
        list.selectedMethod = null;
        list.pricePanels.get(1).performClick();
        assertEquals("", list.priceInput.getText().toString());
        list.payButton.performClick();
        assertEquals(list.activity.res.getString("charge_no_method"), ShadowToast.getTextOfLatestToast());
        assertTrue(list.isShowing());
        assertTrue(cb.got.isEmpty());
    }

    @Test
    public void aCardPaysTheOrderThePageCreatedAndThePageChargesOnce() {
        Skynet.setCharegeOnce(true);
        Skynet.showChargePage(10f, "10 gems", "ex-5", "s-7", cb);
        ChannelSelectDialog list = list();
        pick(list, ChargeRoutes.METHOD_CARD);
        // With a card method the page creates the order and reports it before any card is entered,
        // so "order" is entry 0.
        list.payButton.performClick();

        // the page creates the order and tells the game, then the card dialog asks for a card
        assertTrue(cb.has(1));
        final PayRoutes.Order order = PayRoutes.lastOrder();
        assertEquals("order ex-5|s-7|" + order.id, cb.got.get(0));
        View card = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) ((ViewGroup) find(card, "  卡号:").getParent()).getChildAt(1)).setText("1900");
        ((TextView) ((ViewGroup) find(card, "  密码:").getParent()).getChildAt(1)).setText("pw");
        find(card, "立即充值").performClick();
        // Gives the refused card attempt time to reach the server; the order must still be unpaid.
        Wait.idleFor(500);
        assertFalse(order.paid);
        ChargeRoutes.setCardGood("1900", "pw");
        find(card, "立即充值").performClick();

        // Once the card is accepted, charge-once ends the page, so "finished" follows the order as
        // entry 1.
        assertTrue(cb.has(2));
        assertEquals("finished", cb.got.get(1));
        assertTrue(order.paid);
    }

    @Test
    public void purchaseOfAnUnknownProductFallsBackToTheChargePage() {
        Skynet.purchaseProduct("no_such_product", 12f, "12 gems", "ex-6", "s-7", cb);
        PriveBexActivity page = (PriveBexActivity) ChargeSession.started(game, PriveBexActivity.class);
        // The fallback page receives the product's price as the "price" extra and keeps the game's
        // extraInfo.
        assertEquals(12f, page.getIntent().getFloatExtra("price", 0f), 0f);
        assertEquals("ex-6", page.extraInfo);
        ChannelSelectDialog list = list(page);
        list.close();
        assertTrue(cb.has(1));
        assertEquals("[finished]", cb.got.toString());
    }

    ChannelSelectDialog list() {
        return list((PriveBexActivity) ChargeSession.started(game, PriveBexActivity.class));
    }

    /**
     * The dialog is built only after the method list arrives, so this waits until chargeDialog
     * exists and is showing; the cast assumes that dialog type.
     */
    static ChannelSelectDialog list(final PriveBexActivity page) {
        assertTrue(Wait.until(new Wait.Condition() {
            @Override public boolean holds() {
                return page.chargeDialog != null && page.chargeDialog.isShowing();
            }
        }, 10000));
        return (ChannelSelectDialog) page.chargeDialog;
    }

    /** Opens the method popup and picks the method. */
    static void pick(ChannelSelectDialog list, int method) {
        ((View) list.methodName.getParent()).performClick();
        ViewGroup items = (ViewGroup) list.popupWindow.getContentView();
        for (int i = 0; i < items.getChildCount(); i++) {
            if (((ChargeMethod) items.getChildAt(i).getTag()).identifier == method) {
                items.getChildAt(i).performClick();
            }
        }
        // Fails when no popup item had that identifier, since selectedMethod is then unchanged.
        assertEquals(method, list.selectedMethod.identifier);
    }

    /** The view showing text under root, or null. */
    static View find(View root, String text) {
        // Depth-first search for an exact, untrimmed text match; the first match in child order
        // wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
