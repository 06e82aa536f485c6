/*
 * Logs a new account in through UserPlugin and checks that FloatLayerPlugin attaches a float view
 * to the activity. It then checks that a menu entry opens the modify-password dialog and closes
 * the menu. Finally it checks that the hide entry detaches the view and removes it from the
 * plugin's per-activity map.
 */
package com.dornero.android.user.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornero.android.user.ui.ModifyPwdDialog;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.Accounts;
import support.GameDataSession;
import support.Wait;

@RunWith(RobolectricTestRunner.class)
public class FloatLayerPluginTest {

    @Test
    public void loginShowsTheFloatWindowWhoseMenuOpensAPageThroughTheDispatcher() throws Exception {
        final Activity activity = GameDataSession.start();
        UserPlugin plugin = UserPlugin.getInstance();
        // The name is unique per run, so creating the account never clashes with one left by an
        // earlier run.
        String name = "fl" + System.nanoTime();
        Accounts.create(name, "secret1", false);
        // the login view's activity is where the resident window goes after the login
        plugin.switchAccount(activity, "", new PluginResultHandler() {
            public void onHandlePluginResult(PluginResult result) {
            }
        });
        Wait.idleFor(100);
        ShadowDialog.getLatestDialog().dismiss();
        UserPlugin.LoginParams params = new UserPlugin.LoginParams();
        params.userName = name;
        params.password = "secret1";
        // Logs in with the credentials directly rather than through the dismissed dialog.
        plugin.ledouLoginAction(params);
        final FloatLayerPlugin floatLayer = FloatLayerPlugin.getInstance();
        // The float view appears asynchronously after login; this polls for up to 10 seconds.
        assertTrue(Wait.until(new Wait.Condition() {
            public boolean holds() {
                return floatLayer.views.get(activity) != null;
            }
        }, 10000));
        FloatView view = floatLayer.views.get(activity);
        assertNotNull(view.getParent());

        view.button.performClick();
        assertEquals(View.VISIBLE, view.menu.getVisibility());
        // Entries are matched by their label from the plugin's string lookup rather than by
        // position.
        entry(view.menu, plugin.getString("string_modify_pwd")).performClick();
        Wait.idleFor(200);
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page instanceof ModifyPwdDialog && page.isShowing());
        assertEquals(View.GONE, view.menu.getVisibility());

        // the hide entry (0x2006) takes the window off the login activity
        view.button.performClick();
        entry(view.menu, plugin.getString("string_float_hide")).performClick();
        Wait.idleFor(200);
        assertEquals(null, view.getParent());
        assertEquals(null, floatLayer.views.get(activity));
    }

    /**
     * Assumes every child of menu is a TextView, and fails the test when no entry's text matches.
     */
    static View entry(ViewGroup menu, String text) {
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (text.equals(((TextView) menu.getChildAt(i)).getText().toString())) {
                return menu.getChildAt(i);
            }
        }
        throw new AssertionError("no entry " + text);
    }
}
