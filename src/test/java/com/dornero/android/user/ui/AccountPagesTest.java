/*
 * Tests the account pages: finding back a password by a sent code, changing the password, the
 * settings page's safety level, and the forum and guild web views. Each test creates a uniquely
 * named account on the stub server, logs in through logIn, opens the page through the plugin,
 * drives its views, and checks both the UI and which password the server then accepts. The helpers
 * find views by type and text, read the activity Robolectric recorded as started, and poll with a
 * 10 s timeout.
 */
package com.dornero.android.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.dornero.android.user.impl.UserPlugin;
import com.s1.lib.internal.ConfigManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.AccountPageRoutes;
import server.Accounts;
import support.GameDataSession;
import support.Wait;

@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {

    Activity activity;
    UserPlugin plugin;

    @Before
    public void setUp() throws Exception {
        activity = GameDataSession.start();
        plugin = UserPlugin.getInstance();
    }

    /** Logs in through the SDK's account login; returns the error code (0 = logged in). */
    int logIn(String name, String password) {
        // Integer.MIN_VALUE means no result yet, and any other code ends the wait. The test fails
        // after 10 s if no callback arrives.
        final int[] code = { Integer.MIN_VALUE };
        UserPlugin.LoginParams params = new UserPlugin.LoginParams();
        params.userName = name;
        params.password = password;
        params.listener = new UserPlugin.LoginListener() {
            @Override
            public void onResult(int errorCode, String errorMsg) {
                code[0] = errorCode;
            }
        };
        plugin.ledouLoginAction(params);
        assertTrue(Wait.until(new Wait.Condition() {
            public boolean holds() {
                return code[0] != Integer.MIN_VALUE;
            }
        }, 10000));
        return code[0];
    }

    /**
     * Depth-first search that returns the first view of the type whose text matches, or the first
     * of the type when text is null. With a non-null text the type must be a TextView or a
     * subclass, because the match casts to TextView.
     */
    static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null
                || text.equals(String.valueOf(((android.widget.TextView) root).getText())))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The next activity started from that context. The plugin keeps the application of the test
     * that loaded it, whose starts Robolectric records in that test's instrumentation.
     */
    static Intent startedActivity(Context context) {
        // Follows the base context's main thread to its instrumentation, then asks that
        // instrumentation's shadow for the next started activity Intent, which is null when none
        // was started.
        Object thread = ReflectionHelpers.getField(((ContextWrapper) context).getBaseContext(), "mMainThread");
        Instrumentation instrumentation = ReflectionHelpers.callInstanceMethod(thread, "getInstrumentation");
        return ReflectionHelpers.callInstanceMethod(shadowOf(instrumentation), "getNextStartedActivity");
    }

    static boolean until(Wait.Condition condition) {
        return Wait.until(condition, 10000);
    }

    @Test
    public void findBackPasswordByCodeThenLogsInWithTheNewOne() {
        // Builds an 11-digit number: "138" plus 8 digits. For example, a remainder of 5 gives
        // 10000005, and the largest remainder, 89999998, gives 99999998.
        final String phone = "138" + (10000000 + (int) (System.nanoTime() % 89999999));
        Accounts.Player player = Accounts.create(phone, "oldpass1", false);
        player.phone = phone;
        plugin.switchAccount(activity, "", new PluginResultHandler() {
            public void onHandlePluginResult(PluginResult result) {
            }
        });
        // Gives the login view 200 ms to appear before it is taken as the latest dialog.
        Wait.idleFor(200);
        final Dialog loginView = ShadowDialog.getLatestDialog();
        find(loginView.getWindow().getDecorView(), Button.class,
                plugin.getString("login_find_pwd_button")).performClick();
        final FindBackPwdPanel panel = find(loginView.getWindow().getDecorView(), FindBackPwdPanel.class, null);
        panel.accountInput.setText(phone);
        find(panel, Button.class, plugin.getString("string_next")).performClick();
        // getCodeButton is null until the next step has shown the code form, so the test waits for
        // it.
        assertTrue(until(new Wait.Condition() {
            public boolean holds() {
                return panel.getCodeButton != null;
            }
        }));

        panel.getCodeButton.performClick();
        // The button is disabled once the code has been sent, which shows the request went
        // through.
        assertTrue(until(new Wait.Condition() {
            public boolean holds() {
                return !panel.getCodeButton.isEnabled();
            }
        }));
        // Uses the code the stub recorded for a getPassword request to this phone.
        panel.codeInput.setText(AccountPageRoutes.sentCode("getPassword", phone));
        panel.passwordInput.setText("newpass2");
        find(panel, Button.class, plugin.getString("string_confirm")).performClick();

        assertTrue(until(new Wait.Condition() {
            public boolean holds() {
                return !loginView.isShowing();
            }
        }));
        // Confirming logs the same player in and closes the login view; a fresh login with the new
        // password then succeeds.
        assertTrue(plugin.isAuthorized());
        assertEquals(player.id, plugin.getAccount().player.id);
        assertEquals(0, logIn(phone, "newpass2"));
    }

    @Test
    public void modifyPasswordPageChangesWhichPasswordLogsIn() {
        String name = "mp" + System.nanoTime();
        Accounts.create(name, "oldpass1", false);
        assertEquals(0, logIn(name, "oldpass1"));
        plugin.showModifyPwdPage(activity);
        Wait.idleFor(100);
        final ModifyPwdDialog page = (ModifyPwdDialog) ShadowDialog.getLatestDialog();

        // a malformed new password is refused with a message, and nothing is sent
        page.oldPassword.setText("oldpass1");
        page.newPassword.setText("abc");
        find(page.form, Button.class, plugin.getString("string_confirm")).performClick();
        Wait.idleFor(500);
        assertEquals(plugin.getString("string_pwd_format"), ShadowToast.getTextOfLatestToast());
        assertTrue(page.isShowing());

        page.newPassword.setText("newpass2");
        find(page.form, Button.class, plugin.getString("string_confirm")).performClick();
        assertTrue(until(new Wait.Condition() {
            public boolean holds() {
                return !page.isShowing();
            }
        }));
        assertEquals(plugin.getString("string_modify_pwd_success"), ShadowToast.getTextOfLatestToast());
        // After the change the old password is refused and the new one logs in.
        assertTrue(logIn(name, "oldpass1") != 0);
        assertEquals(0, logIn(name, "newpass2"));
    }

    @Test
    public void settingsPageOpensWithTheSafetyLevel() {
        String name = "st" + System.nanoTime();
        final Accounts.Player player = Accounts.create(name, "secret1", false);
        // Giving the player a phone and a security question makes the privacy info report both,
        // which the safety level counts.
        player.phone = "139" + (10000000 + (int) (System.nanoTime() % 89999999));
        player.securityQuestion = "pet?";
        player.securityAnswer = "cat";
        assertEquals(0, logIn(name, "secret1"));
        // Privacy info arrives after the login, so the test waits until it shows the question and
        // the phone activation.
        assertTrue(until(new Wait.Condition() {
            public boolean holds() {
                return plugin.getPrivacyInfo() != null && "pet?".equals(plugin.getPrivacyInfo().security_question)
                        && plugin.getPrivacyInfo().is_mobile_activate;
            }
        }));

        plugin.showSettingsPage();
        Wait.idleFor(100);
        // The page is an activity, so it is built from the Intent the plugin started.
        Intent intent = startedActivity(plugin.getApplicationContext());
        assertEquals(SkynetSettingsActivity.class.getName(), intent.getComponent().getClassName());
        SkynetSettingsActivity page = Robolectric.buildActivity(SkynetSettingsActivity.class, intent).setup().get();

        // question 40 + phone 40 + own password without a system one 20
        assertEquals(String.format(plugin.getString("string_safe_level"), "高", 100), page.levelText.getText().toString());
        assertEquals(100, page.levelBar.getProgress());
        // The system password text is hidden.
        assertEquals(View.GONE, page.systemPwdText.getVisibility());
    }

    @Test
    public void forumSignInLoadsTheForumPageIntoTheWebView() {
        String name = "fm" + System.nanoTime();
        Accounts.create(name, "secret1", false);
        assertEquals(0, logIn(name, "secret1"));
        plugin.showForumPage(activity);
        Wait.idleFor(100);
        final ForumDialog forum = (ForumDialog) ShadowDialog.getLatestDialog();
        assertTrue(until(new Wait.Condition() {
            public boolean holds() {
                return shadowOf(forum.webView).getLastLoadedUrl() != null;
            }
        }));
        String url = shadowOf(forum.webView).getLastLoadedUrl();
        // The forum URL must carry an idsam of 32 lowercase hex characters.
        assertTrue(url, url.matches("https://bbs\\.example:82/v1/bbs/forum\\?idsam=[0-9a-f]{32}"));
    }

    @Test
    public void guildPageLoadsTheGuildUrlWithTheToken() {
        String name = "gd" + System.nanoTime();
        Accounts.create(name, "secret1", false);
        assertEquals(0, logIn(name, "secret1"));
        plugin.showGuildView(activity);
        Wait.idleFor(100);
        Dialog guild = ShadowDialog.getLatestDialog();
        assertTrue(guild instanceof GuildDialog);
        WebView web = find(guild.getWindow().getDecorView(), WebView.class, null);
        ConfigManager config = ConfigManager.getInstance(activity);
        // The guild URL is the configured guild_url followed by the plugin's token and the
        // configured game_type as query parameters.
        assertEquals(config.getString("guild_url") + "?token=" + plugin.getUserHelper().getToken()
                + "&game_type=" + config.getString("game_type"), shadowOf(web).getLastLoadedUrl());
        // The token in the URL must belong to the account that logged in.
        assertEquals(name, Accounts.byToken(plugin.getUserHelper().getToken()).name);
    }
}
