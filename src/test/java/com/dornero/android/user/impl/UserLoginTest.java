/*
 * Drives the user plugin's login flows end to end against the stub server under Robolectric. It
 * covers account and register logins in the login dialog, quick, token, OAuth, guest and bind
 * logins, the auto-login dialog for a stored token, the module chooser panel and the
 * background-login retries. Each test begins logged out through startLoggedOut, triggers a flow
 * through Skynet, SkynetSns or the plugin directly, and then polls the listener lists logins and
 * cancels, which the shared listener fills from the SDK's callbacks. The helpers find dialogs and
 * views by walking the view tree and wait with Wait until a condition holds, failing the assertion
 * on timeout.
 */
package com.dornero.android.user.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dornero.android.Skynet;
import com.dornero.android.SkynetSettings;
import com.dornero.android.SkynetSns;
import com.dornero.android.user.bean.LedouAccounts;
import com.dornero.android.user.bean.UserModule;
import com.dornero.android.user.ui.LoginDialog;
import com.privebex.lib.internal.SdkManager;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.Accounts;
import server.StubServer;
import support.Wait;

@RunWith(RobolectricTestRunner.class)
public class UserLoginTest {

    /**
     * Static, so Skynet.initialize runs only in the first startLoggedOut that sees it false; every
     * later test reuses that initialization and the one UserPlugin instance.
     */
    private static boolean started;
    private Activity activity;
    private UserPlugin plugin;
    /**
     * Every Bundle passed to onUserLoggedIn, in arrival order; waitForLogin counts the entries to
     * pick out the next one.
     */
    private final List<Bundle> logins = new ArrayList<Bundle>();
    /**
     * One null entry per cancel callback, from both login and bind listeners; only the size is
     * ever read.
     */
    private final List<Object> cancels = new ArrayList<Object>();

    /**
     * Only records its calls, so the tests can assert on the test thread by polling these lists
     * instead of asserting inside SDK callbacks.
     */
    private final Skynet.LoginListener listener = new Skynet.LoginListener() {
        @Override
        public void onUserLoggedIn(Bundle extras) {
            logins.add(extras);
        }

        @Override
        public void onLoginCanceled() {
            cancels.add(null);
        }
    };

    /**
     * Starts the stub server, builds a fresh activity and initializes the SDK once. It then waits
     * up to 10 s for the plugin's user helper to exist and idles 200 ms so startup work settles
     * before the state is reset.
     */
    @Before
    public void startLoggedOut() throws Exception {
        StubServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        if (!started) {
            Skynet.initialize(activity, new SkynetSettings("login_key", "login_secret"));
            started = true;
        }
        plugin = UserPlugin.getInstance();
        Wait.until(new Wait.Condition() {
            @Override
            public boolean holds() {
                return plugin.getUserHelper() != null;
            }
        }, 10000);
        Wait.idleFor(200);
        SkynetCache.get().setCurrentActivity(activity);
        // The plugin is a singleton, so any user left logged in by an earlier test is logged out
        // here.
        plugin.doLogout(activity, null);
        // The field is private, so reflection sets it to 0; no last-shown time then carries over
        // from an earlier test.
        Field last = UserPlugin.class.getDeclaredField("lastShowLoginTime");
        last.setAccessible(true);
        last.setLong(plugin, 0L);
        // Cleared so the empty-field case below can prove that nothing was sent by finding it
        // still null.
        plugin.lastUserName = null;
        plugin.getUserHelper().saveLoginType(1);
    }

    @Test
    public void accountLoginFromTheLoginViewReachesTheGame() throws Exception {
        // The nanoTime suffix keeps account names unique, since all tests share the stub server's
        // account store.
        Accounts.Player player = Accounts.create("ann" + System.nanoTime(), "pw1", false);
        player.grade = 3;
        player.paymentGroup = "2";
        Skynet.showLoginView(activity, "srv1", listener);
        Dialog view = waitForDialog();

        // empty fields: refused, nothing sent
        fill(view, "", "");
        click(view, "login_button");
        assertEquals(plugin.getString("login_empty_account"), message(view));
        assertNull(plugin.lastUserName);

        fill(view, player.name, "bad");
        click(view, "login_button");
        waitForMessage(view, "帐号或密码错误");
        assertTrue(view.isShowing());
        assertTrue(logins.isEmpty());

        fill(view, player.name, "pw1");
        click(view, "login_button");
        Bundle extras = waitForLogin();
        assertFalse(view.isShowing());
        assertEquals(32, extras.getString("open_id").length());
        assertNotNull(extras.getString("session_id"));
        assertNotNull(extras.getString("game_id"));
        // extra_info carries back the string that was passed to showLoginView.
        assertEquals("srv1", extras.getString("extra_info"));
        assertEquals(player.id, Skynet.getSkynetUser().userID);
        assertEquals(player.id, plugin.getExtendValue("LAST_LOGIN_USER_ID"));
        // the OnLoginListener plugins heard of it: ChargePlugin gave PriveBex the account;
        // the player's grade and payment group come from the server
        final String id = player.id;
        // Polled for up to 5 s because the other login listeners and the grade and payment-group
        // lookup finish after the login callback has fired.
        assertTrue(Wait.until(new Wait.Condition() {
            @Override
            public boolean holds() {
                return id.equals(SdkManager.getInstance().getValue("user_id"))
                        && Integer.valueOf(3).equals(plugin.getExtendValue("GRADE_ID"))
                        && "2".equals(plugin.getExtendValue("PLAYER_PAYMENT_GROUP"));
            }
        }, 5000));
    }

    @Test
    public void switchAccountRegistersThenTheAccountLogsIn() throws Exception {
        String name = "bob" + System.nanoTime();
        Skynet.switchAccount(activity, null, listener);
        Dialog view = waitForDialog();
        fill(view, name, "pw2");
        click(view, "login_register_button");
        String firstOpenId = waitForLogin().getString("open_id");
        assertEquals(name, Accounts.byName(name).name);

        // A one-element array lets the anonymous callback store its result; it is asserted
        // straight after the call, so doLogout must report synchronously.
        final int[] logout = new int[1];
        SkynetSns.doLogout(activity, SkynetSns.CHANNEL_TENCENT, new SkynetSns.GeneralCallback() {
            @Override
            public void onResult(int result) {
                logout[0] = result;
            }
        });
        assertEquals(SkynetSns.GeneralCallback.SUCCESS, logout[0]);
        assertFalse(plugin.isAuthorized());
        assertNull(Skynet.getSkynetUser());

        Skynet.switchAccount(activity, null, listener);
        view = waitForDialog();
        fill(view, name, "pw2");
        click(view, "login_button");
        // The same account must map to the same open_id across separate sessions.
        assertEquals(firstOpenId, waitForLogin().getString("open_id"));

        // a name already taken is refused
        Skynet.switchAccount(activity, null, listener);
        view = waitForDialog();
        fill(view, name, "other");
        click(view, "login_register_button");
        waitForMessage(view, "帐号已存在");
        view.cancel();
        waitForCount(cancels, 1);
    }

    @Test
    public void quickLoginMakesUpAnAccountAndLogsIn() {
        Skynet.switchAccount(activity, null, listener);
        click(waitForDialog(), "login_quick_button");
        waitForLogin();
        Accounts.Player player = Accounts.byToken(plugin.getUserHelper().getToken());
        assertEquals(player.id, Skynet.getSkynetUser().userID);
        assertTrue(ShadowToast.getTextOfLatestToast().contains(player.password));
    }

    @Test
    public void tokenAndOAuthLoginsReportToTheirListener() {
        Accounts.Player player = Accounts.create("dee" + System.nanoTime(), "pw4", false);
        String[] token = Accounts.issueToken(player);
        LedouAccounts credentials = new LedouAccounts();
        credentials.token = token[0];
        credentials.secret = token[1];
        final List<Integer> codes = new ArrayList<Integer>();
        UserPlugin.LoginListener codeListener = new UserPlugin.LoginListener() {
            @Override
            public void onResult(int errorCode, String errorMsg) {
                codes.add(errorCode);
            }
        };
        plugin.ledouLoginActionByToken(credentials, codeListener);
        waitForCount(codes, 1);
        assertEquals(Integer.valueOf(0), codes.get(0));
        assertEquals(player.id, plugin.getExtendValue("PID"));

        credentials.appkey = "login_key";
        credentials.token = "qq-access";
        credentials.openid = "oauth-open-" + System.nanoTime();
        plugin.ledouLoginActionByOAuth(credentials, codeListener);
        // The code from the first OAuth login is not checked; only the PID it leaves behind is
        // kept for comparison.
        waitForCount(codes, 2);
        String oauthPlayer = (String) plugin.getExtendValue("PID");
        plugin.ledouLoginActionByOAuth(credentials, codeListener);
        waitForCount(codes, 3);
        assertEquals(Integer.valueOf(0), codes.get(2));
        assertEquals(oauthPlayer, plugin.getExtendValue("PID"));
        assertFalse(player.id.equals(oauthPlayer));
    }

    @Test
    public void guestGetsItsOwnPlayerAndKeepsIt() {
        Skynet.guestLogin(activity, "g1", listener);
        Bundle first = waitForLogin();
        assertEquals("g1", first.getString("extra_info"));
        assertTrue(Accounts.byToken(plugin.getUserHelper().getToken()).guest);

        Skynet.guestLogin(activity, null, listener);
        Bundle again = waitForLogin();
        assertEquals(first.getString("open_id"), again.getString("open_id"));
        assertFalse(first.getString("session_id").equals(again.getString("session_id")));
    }

    @Test
    public void bindLedouAcountGivesEachOpenIdItsOwnAccountAndCancelsAnEmptyOne() {
        final List<Bundle> binds = new ArrayList<Bundle>();
        SkynetSns.BindLedouAcountListener bind = new SkynetSns.BindLedouAcountListener() {
            @Override
            public void onUserBindedIn(Bundle extras) {
                binds.add(extras);
            }

            @Override
            public void onBindednCanceled() {
                cancels.add(null);
            }
        };
        // an empty open id binds nothing, and the SDK's thread goes on
        SkynetSns.bindLedouAcount(activity, "", bind);
        waitForCount(cancels, 1);
        SkynetSns.bindLedouAcount(activity, "qq-openid-1", bind);
        waitForCount(binds, 1);
        SkynetSns.bindLedouAcount(activity, "qq-openid-2", bind);
        waitForCount(binds, 2);
        SkynetSns.bindLedouAcount(activity, "qq-openid-1", bind);
        waitForCount(binds, 3);
        assertEquals(binds.get(0).getString("open_id"), binds.get(2).getString("open_id"));
        assertFalse(binds.get(0).getString("open_id").equals(binds.get(1).getString("open_id")));
        assertNotNull(binds.get(2).getString("session_id"));
    }

    @Test
    public void storedTokenLogsInThroughTheAutoLoginDialog() {
        Accounts.Player player = Accounts.create("cy" + System.nanoTime(), "pw3", false);
        String[] token = Accounts.issueToken(player);
        plugin.saveToken(token[0], token[1]);

        Skynet.showLoginView(activity, null, listener);
        Dialog dialog = waitForDialog();
        assertTrue(dialog instanceof LoginDialog);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        waitForCount(logins, 1);
        assertNotNull(logins.get(0).getString("open_id"));
        assertFalse(dialog.isShowing());
        assertEquals(player.id, Skynet.getSkynetUser().userID);
    }

    @Test
    public void moduleChosenInThePanelLogsInThenItsStoredTokenLogsInDirectly() {
        Skynet.switchAccount(activity, null, listener);
        waitForDialog().dismiss();

        plugin.showMainPanel();
        Dialog chooser = ShadowDialog.getLatestDialog();
        List<View> buttons = views(chooser.getWindow().getDecorView(), Button.class);
        assertEquals(2, buttons.size());
        assertEquals("腾讯QQ", ((Button) buttons.get(1)).getText().toString());
        buttons.get(1).performClick();
        Bundle login = waitForLogin();
        assertFalse(chooser.isShowing());
        Accounts.Player player = Accounts.byToken(plugin.getUserHelper().getToken());
        assertEquals("oauth" + player.id, player.name);
        assertEquals(player.id, plugin.getExtendValue("PID"));
        assertEquals(32, login.getString("open_id").length());
        assertNotNull(login.getString("session_id"));

        // with one module only, the panel starts it at once
        List<UserModule> modules = UserModuleConfig.getInstance(activity).getModules();
        // The shared module list is mutated in place and restored in finally, so it is back to two
        // entries even when the assertion fails.
        UserModule tencent = modules.remove(1);
        try {
            plugin.showMainPanel();
            assertEquals(login.getString("open_id"), waitForLogin().getString("open_id"));
        } finally {
            modules.add(tencent);
        }

        // a module login is not an account login: the auto-login dialog uses the token directly
        plugin.authorized = false;
        logins.clear();
        Skynet.showLoginView(activity, null, listener);
        Dialog dialog = waitForDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        waitForCount(logins, 1);
        assertNotNull(logins.get(0).getString("open_id"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void failedBackgroundLoginRetriesWithGrowingDelayUpToAnHour() {
        plugin.saveToken("unknown", "token");
        final List<PluginResult> results = new ArrayList<PluginResult>();
        plugin.backgroundLoginFromInit(new PluginResultHandler() {
            @Override
            public void onHandlePluginResult(PluginResult result) {
                results.add(result);
            }
        });
        waitForCount(results, 1);
        assertEquals(PluginResult.Status.ERROR, results.get(0).getStatus());
        // code 1: no stored login, the auto-login dialog shows no error for it
        assertEquals("{\"result\":{\"code\":1}}", results.get(0).getMessage());
        assertEquals(60000L, nextTaskDelay());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitForCount(results, 2);
        assertEquals(120000L, nextTaskDelay());

        for (int i = 0; i < 10; i++) {
            plugin.retryBgLogin();
        }
        assertEquals(3600000L, nextTaskDelay());
        // Ends logged out, which is the state the other tests begin in.
        plugin.doLogout(activity, null);
    }

    /**
     * Returns how far ahead of the current uptime the most recently posted main-looper task is
     * due, on Robolectric's clock. For example, a task posted at 1000 with a delay of 60000 is due
     * at 61000, which gives 61000 - 1000 = 60000.
     */
    private long nextTaskDelay() {
        return shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis()
                - SystemClock.uptimeMillis();
    }

    private Dialog waitForDialog() {
        // Remembers the dialog that was already latest, so a dialog from an earlier step cannot
        // satisfy the wait; only a new, showing one counts, within 10 s.
        final Dialog before = ShadowDialog.getLatestDialog();
        assertTrue(Wait.until(new Wait.Condition() {
            @Override
            public boolean holds() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d != before && d.isShowing();
            }
        }, 10000));
        return ShadowDialog.getLatestDialog();
    }

    private Bundle waitForLogin() {
        // Reads the count before waiting, so it returns exactly the next login. For example, with
        // 2 entries it waits for 3 and returns index 2.
        int n = logins.size();
        waitForCount(logins, n + 1);
        return logins.get(n);
    }

    /**
     * Uses >= so extra callbacks arriving before the check still pass; the wait fails the test
     * after 10 s.
     */
    private static void waitForCount(final List<?> list, final int count) {
        assertTrue(Wait.until(new Wait.Condition() {
            @Override
            public boolean holds() {
                return list.size() >= count;
            }
        }, 10000));
    }

    /**
     * message returns null while the line is hidden, and null never equals the text, so a hidden
     * message keeps the wait going.
     */
    private static void waitForMessage(final Dialog view, final String text) {
        assertTrue(Wait.until(new Wait.Condition() {
            @Override
            public boolean holds() {
                return text.equals(message(view));
            }
        }, 10000));
    }

    /**
     * Relies on the first two EditTexts in tree order being the account field and then the
     * password field.
     */
    private void fill(Dialog view, String account, String password) {
        List<View> edits = views(view.getWindow().getDecorView(), EditText.class);
        ((EditText) edits.get(0)).setText(account);
        ((EditText) edits.get(1)).setText(password);
    }

    /**
     * Buttons are matched by the label resolved from the plugin's strings, not by id. The first
     * clickable TextView with that label, Buttons included, is clicked; if there is none, an
     * AssertionError names the label.
     */
    private void click(Dialog view, String textKey) {
        String text = plugin.getString(textKey);
        for (View v : views(view.getWindow().getDecorView(), TextView.class)) {
            if (v.isClickable() && text.equals(((TextView) v).getText().toString())) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** The login view's message line (after the title and the two fields), null when hidden. */
    private static String message(Dialog view) {
        // The fourth TextView in depth-first order; this depends on the view's layout staying the
        // same.
        TextView line = (TextView) views(view.getWindow().getDecorView(), TextView.class).get(3);
        return line.getVisibility() == View.VISIBLE ? line.getText().toString() : null;
    }

    /**
     * Pre-order depth-first walk: the root comes before its children, and children come in index
     * order. fill and message rely on the fixed indexes this order gives.
     */
    private static List<View> views(View root, Class<?> type) {
        List<View> found = new ArrayList<View>();
        if (type.isInstance(root)) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
