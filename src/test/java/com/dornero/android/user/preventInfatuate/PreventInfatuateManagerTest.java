/*
 * Tests PreventInfatuateManager's play-time countdown and its game-time submission against the
 * stub server, plus GameTimeApi's handling of a time reply that lacks its time. The manager is a
 * shared instance, so stopCountDown clears its callback and cancels any countdown after each test
 * so that none runs into the next one. The tests read the manager's countDown, elapsedSeconds and
 * preferences directly and wait on what GameDataRoutes recorded.
 */
package com.dornero.android.user.preventInfatuate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dornero.android.Skynet;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import server.Accounts;
import server.GameDataRoutes;
import server.StubServer;
import support.GameDataSession;
import support.Wait;

@RunWith(RobolectricTestRunner.class)
public class PreventInfatuateManagerTest {

    @After
    public void stopCountDown() {
        PreventInfatuateManager manager = PreventInfatuateManager.getInstance(null);
        manager.setCallback(null);
        if (manager.countDown != null) {
            manager.countDown.cancel();
            manager.countDown = null;
        }
    }

    @Test
    public void remainingTimeRunsOutAndTheListenerFires() throws Exception {
        GameDataSession.start();
        Accounts.Player player = GameDataSession.logIn();
        // The stub server is set up so this player's countdown ends within the 4 s idled below.
        GameDataRoutes.setGameTime(player.id, 0, 3);
        final int[] finished = new int[1];

        Skynet.setTimeListener(new Skynet.TimeListener() {
            @Override
            public void finish() {
                finished[0]++;
            }
        });

        final PreventInfatuateManager manager = PreventInfatuateManager.getInstance(null);
        // Waits for the manager to fetch the time and start its countdown before advancing the
        // clock.
        assertTrue(Wait.until(new Wait.Condition() {
            @Override
            public boolean holds() {
                return manager.countDown != null;
            }
        }, 5000));
        assertEquals(0, finished[0]);
        // Advancing the main looper 4 s must fire the time listener once, show the
        // PreventInfatuateDialog and count 4 elapsed seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, finished[0]);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PreventInfatuateDialog);
        assertEquals(4, manager.elapsedSeconds);
    }

    @Test
    public void submittedTimeIsKeptUntilTheServerConfirms() throws Exception {
        GameDataSession.start();
        Accounts.Player player = GameDataSession.logIn();
        final PreventInfatuateManager manager = PreventInfatuateManager.getInstance(null);
        String token = SkynetCache.get().getAccessToken();
        // 120 seconds of play are set directly as the amount to submit.
        manager.elapsedSeconds = 120;

        // the server turns the submission down: it stays pending
        SkynetCache.get().put("access_token", "stale");
        Skynet.commitGameTime();
        Wait.idleFor(800);
        // flag true with time 120 in the preferences mark the submission as pending.
        assertTrue(manager.preferences.getBoolean("flag", false));
        assertEquals(120, manager.preferences.getInt("time", -1));
        assertTrue(GameDataRoutes.received("game_time", player.id).isEmpty());

        // the next check sends it again
        SkynetCache.get().put("access_token", token);
        // Setting a callback starts the next check, and that check resends the pending time.
        manager.setCallback(new PluginResultHandler() {
            @Override
            public void onHandlePluginResult(PluginResult result) {
            }
        });
        assertTrue(waitReceived(player, 1));
        assertEquals("120", GameDataRoutes.received("game_time", player.id).get(0).get("time"));
        // The flag is still set after the resend.
        assertTrue(manager.preferences.getBoolean("flag", false));

        // a submission the server takes is no longer pending
        Skynet.commitGameTime();
        assertTrue(waitReceived(player, 2));
        // Gives the preference write 200 ms to land before the flag is checked.
        Wait.idleFor(200);
        assertFalse(manager.preferences.getBoolean("flag", true));
    }

    @Test
    public void aTimeReplyWithoutItsTimeReachesTheHandlerAsAnError() throws Exception {
        GameDataSession.start();
        GameDataSession.logIn();
        String path = "skynet/accounts/get_game_time";
        StubServer server = StubServer.start();
        StubServer.Route route = server.route(path);
        server.route(path, new StubServer.Route() {
            public StubServer.Reply handle(StubServer.Request r) {
                return StubServer.Reply.ok("{\"result\":{\"error_code\":0}}");
            }
        });
        final PluginResult[] got = new PluginResult[1];
        try {
            GameTimeApi.getInstance().requestGameTime(new PluginResultHandler() {
                @Override
                public void onHandlePluginResult(PluginResult result) {
                    got[0] = result;
                }
            });
            assertTrue(Wait.until(new Wait.Condition() {
                @Override
                public boolean holds() {
                    return got[0] != null;
                }
            }, 5000));
            assertEquals(PluginResult.Status.ERROR, got[0].getStatus());
        } finally {
            server.route(path, route);
        }
    }

    /**
     * Uses >= so that more than count recorded submissions still satisfy the wait, for up to 5 s.
     */
    private static boolean waitReceived(final Accounts.Player player, final int count) {
        return Wait.until(new Wait.Condition() {
            @Override
            public boolean holds() {
                return GameDataRoutes.received("game_time", player.id).size() >= count;
            }
        }, 5000);
    }
}
