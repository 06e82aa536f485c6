/*
 * Checks the user plugin's game-data calls against the stub server. It covers a per-slot document
 * round trip, trace data held in a file while offline and sent with the next online trace, and
 * scores and achievements, where an achievement update the server refuses is cached in shared
 * preferences. Each test logs in through GameDataSession, then waits either on a plugin callback
 * captured by Keep or on what GameDataRoutes recorded for the player.
 */
package com.dornero.android.user.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.Accounts;
import server.GameDataRoutes;
import support.GameDataSession;
import support.Wait;

@RunWith(RobolectricTestRunner.class)
public class UserPluginGameDataTest {

    private final UserPlugin plugin = UserPlugin.getInstance();

    @Test
    public void storedDocumentComesBack() throws Exception {
        GameDataSession.start();
        GameDataSession.logIn();
        // Includes 0 and 0xff so the round trip must keep binary bytes unchanged, not just text.
        byte[] save = { 0, 1, 2, (byte) 0xff, 'h', 'i' };

        final PluginResult[] stored = new PluginResult[1];
        plugin.storeGameDocument("slot1", save, new Keep(stored));
        assertTrue(waitFor(stored));
        assertEquals(PluginResult.Status.OK, stored[0].getStatus());

        final PluginResult[] read = new PluginResult[1];
        plugin.downloadGameDocument("slot1", new Keep(read));
        assertTrue(waitFor(read));
        assertEquals(PluginResult.Status.OK, read[0].getStatus());
        assertArrayEquals(save, (byte[]) read[0].getData());

        final PluginResult[] missing = new PluginResult[1];
        // slot2 was never stored, so the read must end in ERROR.
        plugin.downloadGameDocument("slot2", new Keep(missing));
        assertTrue(waitFor(missing));
        assertEquals(PluginResult.Status.ERROR, missing[0].getStatus());
    }

    @Test
    public void traceDataIsKeptOfflineAndSentLater() throws Exception {
        GameDataSession.start();
        final Accounts.Player player = GameDataSession.logIn();
        ConnectivityManager cm = (ConnectivityManager) plugin.appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // The plugin keeps offline trace data in this file under the app's files directory.
        File traceFile = new File(plugin.appContext.getFilesDir(), UserPlugin.TRACE_FILE_NAME);

        // With no active network the plugin must write the trace to the file instead of sending
        // it.
        shadowOf(cm).setActiveNetworkInfo(null);
        HashMap<String, String> offline = new HashMap<String, String>();
        // A key with a space and a value with & check that the map reaches the server unchanged.
        offline.put("hero name", "Li Lei & co");
        plugin.traceCurrentTimeGameData(offline);
        assertTrue(traceFile.exists());

        shadowOf(cm).setActiveNetworkInfo(online);
        HashMap<String, String> now = new HashMap<String, String>();
        now.put("level", "4");
        plugin.traceCurrentTimeGameData(now);
        assertTrue(Wait.until(new Wait.Condition() {
            @Override
            public boolean holds() {
                // Both maps must arrive for this player: the cached offline one and the new online
                // one.
                return GameDataRoutes.received("trace", player.id).size() == 2;
            }
        }, 5000));
        List<Map<String, String>> sent = GameDataRoutes.received("trace", player.id);
        assertTrue(sent.contains(offline));
        assertTrue(sent.contains(now));
        // Deleting the file may finish after the send, so the test idles 200 ms before checking
        // that it is gone.
        Wait.idleFor(200);
        assertFalse(traceFile.exists());
    }

    @Test
    public void failedAchievementIsCachedAndScoresReachTheServer() throws Exception {
        GameDataSession.start();
        final Accounts.Player player = GameDataSession.logIn();
        // The working token is saved so it can be put back after the refused update.
        String token = SkynetCache.get().getAccessToken();
        SharedPreferences cache = SkynetCache.get().getApplicationContext()
                .getSharedPreferences("dgc_achievement_cache", Context.MODE_PRIVATE);

        plugin.reportScore(1200f, "board1", true);
        plugin.updateAchievement(0.25f, "first_win", true);
        assertTrue(Wait.until(new Wait.Condition() {
            @Override
            public boolean holds() {
                return GameDataRoutes.received("score", player.id).size() == 1
                        && GameDataRoutes.received("achievement", player.id).size() == 1;
            }
        }, 5000));
        assertEquals("1200.0", GameDataRoutes.received("score", player.id).get(0).get("score"));

        // The server does not accept this token value, so the next achievement update fails and
        // must be cached.
        SkynetCache.get().put("access_token", "stale");
        plugin.updateAchievement(0.5f, "ten_wins", true);
        assertTrue(Wait.until(new Wait.Condition() {
            @Override
            public boolean holds() {
                // Cache entries are keyed by player id, a slash and the achievement id, and hold
                // the progress value.
                return cache.contains(player.id + "/ten_wins");
            }
        }, 5000));
        SkynetCache.get().put("access_token", token);
        assertEquals(0.5f, cache.getFloat(player.id + "/ten_wins", 0f), 0f);
        // first_win was accepted by the server, so it never enters the cache.
        assertFalse(cache.contains(player.id + "/first_win"));
    }

    private static boolean waitFor(final PluginResult[] result) {
        return Wait.until(new Wait.Condition() {
            @Override
            public boolean holds() {
                return result[0] != null;
            }
        }, 5000);
    }

    /**
     * Stores the last result in slot 0 of the caller's array, so the test thread can poll it
     * through waitFor.
     */
    static final class Keep implements PluginResultHandler {
        final PluginResult[] into;

        Keep(PluginResult[] into) {
            this.into = into;
        }

        @Override
        public void onHandlePluginResult(PluginResult result) {
            into[0] = result;
        }
    }
}
