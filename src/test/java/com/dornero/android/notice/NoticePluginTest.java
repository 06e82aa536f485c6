/*
 * Drives NoticePlugin against stubbed notice routes and inspects the shown NoticeDialog through
 * Robolectric's dialog shadow. One test checks that the notice added with 1 appears when the SDK
 * starts and the one added with 2 appears only after login. The other test checks that a ticked
 * box on a notice page keeps that notice out of the next showNotice call. Helpers wait for the
 * plugin's request to end, wait for a newly shown dialog, and search a view tree for an exact
 * text.
 */
package com.dornero.android.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dornero.android.SkynetPlugin;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.GameDataRoutes;
import support.GameDataSession;
import support.Wait;

@RunWith(RobolectricTestRunner.class)
public class NoticePluginTest {

    /**
     * The notice routes are static, so resetting after each test keeps one test's notices out of
     * the next.
     */
    @After
    public void forgetNotices() {
        GameDataRoutes.reset();
    }

    @Test
    public void noticesShowAtSdkStartAndAfterLogin() throws Exception {
        Activity activity = startSettled();
        GameDataRoutes.addNotice(1, "b1", "Server upkeep", "Down at 3:00");
        GameDataRoutes.addNotice(2, "a1", "New season", "Starts today");

        // Initialization fetches notices before any login, so only the notice added with 1 may
        // appear.
        SkynetPlugin.getInstance().initialize(activity, "gamedata_key", "gamedata_secret", null, false);
        Dialog before = waitForNoticeDialog(null);
        assertNotNull(findText(before.getWindow().getDecorView(), "Server upkeep"));
        assertNull(findText(before.getWindow().getDecorView(), "New season"));
        before.dismiss();

        GameDataSession.logIn();
        // Passing the dismissed dialog makes the wait accept only a newer NoticeDialog.
        Dialog after = waitForNoticeDialog(before);
        assertNotNull(findText(after.getWindow().getDecorView(), "New season"));
        after.dismiss();
    }

    @Test
    public void neverShowAgainIsKept() throws Exception {
        Activity activity = startSettled();
        GameDataRoutes.addNotice(1, "n1", "Event one", "...");
        // Both notices should show in the first dialog; only the ticked one must be missing from
        // the second.
        GameDataRoutes.addNotice(1, "n2", "Event two", "...");
        final PluginResult[] closed = new PluginResult[1];
        PluginResultHandler callback = new PluginResultHandler() {
            @Override
            public void onHandlePluginResult(PluginResult result) {
                closed[0] = result;
            }
        };

        NoticePlugin.getInstance().showNotice(activity, false, callback);
        Dialog first = waitForNoticeDialog(null);
        // Child 2 of the title's parent is taken as that page's check box; the cast fails if the
        // page layout changes.
        ViewGroup page = (ViewGroup) findText(first.getWindow().getDecorView(), "Event one").getParent();
        ((CheckBox) page.getChildAt(2)).setChecked(true);
        first.dismiss();
        // The assertion right after dismiss expects the callback to have run by then.
        assertEquals(PluginResult.Status.OK, closed[0].getStatus());

        NoticePlugin.getInstance().showNotice(activity, false, callback);
        Dialog second = waitForNoticeDialog(first);
        assertNull(findText(second.getWindow().getDecorView(), "Event one"));
        assertNotNull(findText(second.getWindow().getDecorView(), "Event two"));
        second.dismiss();
    }

    /** The SDK start (first test) fetches its own notices; wait until that is done. */
    private static Activity startSettled() throws Exception {
        Activity activity = GameDataSession.start();
        // Polls up to 5 seconds for the plugin's request flag to clear, then idles 100 ms so
        // posted work can run.
        assertTrue(Wait.until(new Wait.Condition() {
            @Override
            public boolean holds() {
                return !NoticePlugin.getInstance().requesting;
            }
        }, 5000));
        Wait.idleFor(100);
        return activity;
    }

    private static Dialog waitForNoticeDialog(final Dialog previous) {
        assertTrue(Wait.until(new Wait.Condition() {
            @Override
            public boolean holds() {
                Dialog d = ShadowDialog.getLatestDialog();
                // isShowing skips a dialog that was already dismissed, and the previous check
                // skips the one just handled.
                return d instanceof NoticeDialog && d != previous && d.isShowing();
            }
        }, 5000));
        return ShadowDialog.getLatestDialog();
    }

    private static TextView findText(View view, String text) {
        // Depth-first search returning the first TextView whose whole text equals text, or null
        // when none matches.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
