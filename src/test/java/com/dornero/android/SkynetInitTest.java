/*
 * Checks that Skynet.initialize, run against a stub server, finishes in the background and records
 * its start event in DsStateAPI. It then checks that the channel id comes from the SDK config and
 * the user id from the user plugin's last login.
 */
package com.dornero.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dornero.android.user.impl.UserPlugin;
import com.dsstate.track.DsStateAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.Properties;

import server.StubServer;
import support.Wait;

@RunWith(RobolectricTestRunner.class)
public class SkynetInitTest {

    @Test
    public void initializeRunsToItsEndAndCallsReachThePlugins() throws Exception {
        StubServer.start();
        Properties game = new Properties();
        // The key comes from the shell's own config resource, so the expected event text follows
        // whatever that file holds.
        InputStream in = getClass().getResourceAsStream("/com/talnolor/shell/config.properties");
        game.load(in);
        in.close();
        String key = game.getProperty("QD_Property1");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Reset because the flag is static and an earlier test may already have completed
        // initialization.
        Skynet.sHasInitializingDone = false;

        Skynet.initialize(activity, new SkynetSettings(key, game.getProperty("QD_Property2")));

        // Initialization completes asynchronously; this polls the flag for up to 10 seconds.
        assertTrue(Wait.until(new Wait.Condition() {
            @Override
            public boolean holds() {
                return Skynet.sHasInitializingDone;
            }
        }, 10000));
        assertTrue(DsStateAPI.getRecordedEvents().contains(
                "init appKey=" + key + " channel=1001 sdk=2.0.0"));
        // channel id from the SDK config; user id from the user plugin
        assertEquals("1001", Skynet.getChannelId());
        UserPlugin.getInstance().getUserHelper().saveLastLogin("ann", "42");
        assertEquals("42", Skynet.getUserId());
    }
}
