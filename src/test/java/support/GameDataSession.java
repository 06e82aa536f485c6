/*
 * Prepares Skynet tests. start() starts StubServer, clears GameDataRoutes' data and builds a new
 * activity. Only on the first call in the process does it initialise the SDK, waiting until the
 * user plugin's helper and the notice plugin's resource manager exist and then idling 300 ms more.
 * Every call makes the new activity SkynetCache's current one. logIn creates an account, issues
 * its token and hands token and account to UserPlugin as a successful login would.
 */
package support;

import android.app.Activity;

import com.dornero.android.Skynet;
import com.dornero.android.SkynetSettings;
import com.dornero.android.notice.NoticePlugin;
import com.dornero.android.user.bean.Account;
import com.dornero.android.user.bean.Game;
import com.dornero.android.user.bean.Player;
import com.dornero.android.user.impl.UserPlugin;
import com.s1.lib.internal.SkynetCache;

import org.robolectric.Robolectric;

import server.Accounts;
import server.GameDataRoutes;
import server.StubServer;

/**
 * For the play-time, notice and game-data tests: starts the SDK once (Skynet.initialize) against
 * the stand-in server, and logs a new player in through the user plugin's login success path.
 */
public final class GameDataSession {

    /**
     * Static, so the SDK is initialised once for the whole test process however many tests call
     * start().
     */
    private static boolean started;

    private GameDataSession() {
    }

    /** Starts the server and the SDK (once) and returns a new current activity; server data reset. */
    public static Activity start() throws Exception {
        StubServer.start();
        GameDataRoutes.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        if (!started) {
            // Only the first test's activity is given to initialize; later activities reach the
            // SDK only through setCurrentActivity below.
            Skynet.initialize(activity, new SkynetSettings("gamedata_key", "gamedata_secret"));
            Wait.until(new Wait.Condition() {
                @Override
                public boolean holds() {
                    return UserPlugin.getInstance().getUserHelper() != null
                            && NoticePlugin.getInstance().getResourceManager() != null;
                }
            }, 10000);
            // Lets work posted after both objects appear run before the first test goes on.
            Wait.idleFor(300);
            // Set even when the wait above timed out, since its result is not checked.
            started = true;
        }
        // Done on every call, so SDK code that reads the current activity gets this test's live
        // one and not a destroyed one from an earlier test.
        SkynetCache.get().setCurrentActivity(activity);
        return activity;
    }

    /** A new player with a token, logged in as the login code does once it has the account. */
    public static Accounts.Player logIn() {
        Accounts.Player player = Accounts.create("gd" + System.nanoTime(), "secret1", false);
        String[] token = Accounts.issueToken(player);
        Account account = new Account();
        account.player = new Player();
        account.player.id = player.id;
        account.player.nickname = player.name;
        account.game = new Game();
        account.game.id = "7";
        // The token is saved first, so anything onAccountRetrieveSucceeded reads already finds it.
        UserPlugin.getInstance().saveToken(token[0], token[1]);
        UserPlugin.getInstance().onAccountRetrieveSucceeded(account);
        return player;
    }
}
