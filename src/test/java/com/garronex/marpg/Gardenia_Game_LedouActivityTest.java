/*
 * Drives the game activity under Robolectric against a local stub server. It checks that the
 * activity registers as the host API's login and pay handler, reports its channel, and turns pay
 * events into either a toast or a charge page. It also checks that login results come back as
 * name-value pairs. Each test starts the stub server, resets the host API and then builds a fresh
 * activity, so the handlers and delegates read in assertions belong to that test's activity.
 * Asynchronous work is awaited with Wait.until polls, and dialog views are located through view
 * and find by their visible text or hint.
 */
package com.garronex.marpg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dornero.android.user.impl.UserPlugin;
import com.dsstate.track.DsStateAPI;
import com.mofang.api.EventArgs;
import com.mofang.api.MofangAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import org.apache.http.NameValuePair;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import server.Accounts;
import server.StubServer;
import support.Wait;

@RunWith(RobolectricTestRunner.class)
public class Gardenia_Game_LedouActivityTest {
    /**
     * Rebuilt in start for every test, so no activity state carries over between tests.
     */
    private Gardenia_Game_LedouActivity game;

    @Before
    public void start() throws Exception {
        // The server must be up before the activity is built, because setup already starts
        // background work such as the sign-in mentioned in the last test.
        StubServer.start();
        // Reset comes before the build, so the handlers asserted later can only have been
        // registered by this activity.
        MofangAPI.reset();
        game = Robolectric.buildActivity(Gardenia_Game_LedouActivity.class).setup().get();
    }

    @Test
    public void startInitialisesSkynetWithConfigKeyAndRegistersHandlers() {
        assertSame(game, MofangAPI.getLoginHandler());
        assertSame(game, MofangAPI.getPayHandler());
        // Skynet's init task hands the app key (QD_Property1) and the channel to analytics
        assertTrue(Wait.until(new Wait.Condition() {
            public boolean holds() {
                return DsStateAPI.getRecordedEvents().contains("init appKey=marpg_app_key channel=1001 sdk=2.0.0");
            }
        }, 20000));
    }

    @Test
    public void channelInfoIsTheSdkConfigChannel() {
        // getChannelInfo stays null until the activity has its channel, so the test polls for a
        // non-null value before comparing it.
        assertTrue(Wait.until(new Wait.Condition() {
            public boolean holds() {
                return game.getChannelInfo() != null;
            }
        }, 20000));
        assertEquals("1001", game.getChannelInfo());
    }

    @Test
    public void payWithoutTelecomOnlyShowsToast() {
        // The event data has no TELECOM entry, and that is the case in which pay only shows a
        // toast.
        game.onPay(new EventArgs().putEventData("amount", "6").putEventData("productName", "gold"));
        // A fixed idle is used instead of a poll, because the check is that nothing more appears:
        // the toast list must hold exactly that one text and no dialog may have opened.
        Wait.idleFor(300);
        assertEquals("[当前充值功能尚未开启,感谢您的关注！]", MofangAPI.getCommonDelegate().getToasts().toString());
        assertNull(ShadowDialog.getLatestDialog());
    }
    @Test
    public void loginViewSuccessGivesHostTheLoginPairs() throws Exception {
        // The account must exist on the stub server before the form is filled in, or the login
        // click cannot succeed.
        Accounts.create("hero01", "secret1", false);
        game.onLogin(new EventArgs());
        Dialog login = loginForm();
        ((TextView) view(login, "帐号/手机号")).setText("hero01");
        ((TextView) view(login, "密码")).setText("secret1");
        // The click sends the credentials to the stub server; the pairs arrive later on the login
        // delegate, hence the poll.
        view(login, "登录").performClick();
        assertTrue(Wait.until(new Wait.Condition() {
            public boolean holds() {
                return MofangAPI.getLoginDelegate().getLastPairs() != null;
            }
        }, 20000));
        List<NameValuePair> pairs = MofangAPI.getLoginDelegate().getLastPairs();
        // The first pair's value is the open id. The expected string rebuilds userId, the
        // URL-encoded userName and open_id from it, and takes game_id and sessionid from positions
        // 2 and 4 as served. That leaves the order, the names and the gameKey fixed.
        String openId = pairs.get(0).getValue();
        assertEquals("[userId=" + openId + ", userName=" + URLEncoder.encode(openId, "UTF-8") + ", game_id="
                + pairs.get(2).getValue() + ", open_id=" + openId + ", sessionid=" + pairs.get(4).getValue()
                + ", gameKey=marpg_game_key]", pairs.toString());
        // Without this, empty open-id and session values would still satisfy the string comparison
        // above.
        assertTrue(openId.length() > 0 && pairs.get(4).getValue().length() > 0);
    }

    @Test
    public void payWithAmountOpensChargePageWithBuiltExtraInfo() {
        // Login data must come first, because serverId 1 and identityId u7 are the first two
        // fields of the extra_info that pay builds.
        game.onLoginCompleted(new EventArgs().putEventData("serverId", "1").putEventData("identityId", "u7"));
        // With TELECOM present, pay opens the charge page rather than showing the toast.
        game.onPay(new EventArgs().putEventData("TELECOM", "1").putEventData("amount", "6")
                .putEventData("productName", "gold").putEventData("playerName", "勇者~?"));
        final Intent[] page = new Intent[1];
        assertTrue(Wait.until(new Wait.Condition() {
            public boolean holds() {
                // getNextStartedActivity takes the intent off the queue, so it is kept in page[0]
                // for the assertions after the poll.
                page[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return page[0] != null;
            }
        }, 20000));
        Base64.Encoder b64 = Base64.getUrlEncoder();
        // extra_info joins seven fields with '|': server id, identity id, the URL-safe Base64 of
        // the UTF-8 player name, the URL-safe Base64 of the game URL for server 1, channel 1001, a
        // literal 1, and the game key.
        assertEquals("1|u7|" + b64.encodeToString("勇者~?".getBytes(StandardCharsets.UTF_8)) + "|"
                + b64.encodeToString("http://127.0.0.1/game/1/".getBytes()) + "|1001|1|marpg_game_key",
                page[0].getStringExtra("extra_info"));
        // The amount string "6" arrives as the float price 6.0.
        assertEquals(6f, page[0].getFloatExtra("price", 0f), 0f);
        assertEquals("gold", page[0].getStringExtra("desc"));
    }

    @Test
    public void aLoginRetriedAfterAnErrorAndCancelledHidesTheWaitView() throws Exception {
        // the start's background sign-in with an earlier test's login ends first; then no stored
        // login to sign in again with, and no login view shown in the last 3 s
        Wait.idleFor(3000);
        UserPlugin plugin = UserPlugin.getInstance();
        // Logging out removes the stored login, so the error path cannot sign in again by itself.
        plugin.doLogout(game, null);
        // A value of 0 makes the last display of the login view look long past, so onLoginError is
        // allowed to show it again.
        Field last = UserPlugin.class.getDeclaredField("lastShowLoginTime");
        last.setAccessible(true);
        last.setLong(plugin, 0L);
        game.onLoginError(new EventArgs());
        // The wait view is already up right after onLoginError returns, with no polling.
        assertTrue(MofangAPI.getCommonDelegate().isWaitViewShown());
        // Backing out of the login form is the cancel that must hide the wait view again.
        loginForm().onBackPressed();
        assertTrue(Wait.until(new Wait.Condition() {
            public boolean holds() {
                return !MofangAPI.getCommonDelegate().isWaitViewShown();
            }
        }, 5000));
    }

    /** The SDK's login view, on its form. */
    private static Dialog loginForm() {
        // Polls the newest dialog until it is showing and contains a password field. On every pass
        // where the switch-account control is visible, it is clicked first so that the form
        // replaces the stored-account screen.
        assertTrue(Wait.until(new Wait.Condition() {
            public boolean holds() {
                Dialog d = ShadowDialog.getLatestDialog();
                if (d != null && d.isShowing() && view(d, "切换帐号") != null) {
                    view(d, "切换帐号").performClick(); // an account stored by an earlier run: the login form
                }
                // The password check is what marks the dialog as the form; a dialog without it
                // keeps the poll running until the 20 s limit.
                return d != null && d.isShowing() && view(d, "密码") != null;
            }
        }, 20000));
        return ShadowDialog.getLatestDialog();
    }

    /** The visible view of a dialog showing text or hint. */
    private static View view(Dialog dialog, String textOrHint) {
        // The search starts at the window's decor view, so it covers the whole dialog layout.
        return find(dialog.getWindow().getDecorView(), textOrHint);
    }

    private static View find(View v, String textOrHint) {
        // An invisible view is pruned together with all its children, so hidden copies of a label
        // never match.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Only clickable TextViews and EditTexts qualify, so a plain caption with the same text as
        // a button is skipped.
        if (v instanceof TextView && (v.isClickable() || v instanceof EditText)) {
            TextView t = (TextView) v;
            // String.valueOf turns a null hint into the text null, so equals needs no null check.
            if (textOrHint.equals(String.valueOf(t.getText())) || textOrHint.equals(String.valueOf(t.getHint()))) {
                return v;
            }
        }
        // The search is depth-first in child order and the first match wins.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), textOrHint);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
