/*
 * Runs a PriveBex charge under Robolectric. The constructor starts StubServer, builds a host
 * activity and initialises PriveBex, polling until the init callback fires. It then registers a
 * fresh account's token. buy saves the last payment method and flag, asks PriveBexActivity.start
 * for a charge page and hands off to confirmLast, which builds that page from the Intent the app
 * started and clicks the dialog's positive button. The session is also the PluginResultHandler, so
 * onHandlePluginResult fills result; result() polls for it and then tears down a finished page.
 * Every wait gives up after ten seconds.
 */
package support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.privebex.android.PriveBex;
import com.privebex.android.PriveBexAccount;
import com.privebex.android.PriveBexSettings;
import com.privebex.android.payment.frame.ui.PriveBexActivity;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResultHandler;
import com.privebex.lib.util.PrefUtils;

import java.util.HashMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import server.Accounts;
import server.StubServer;

/**
 * For the pay-channel tests: starts the server and PriveBex, logs a new player in, and opens the
 * charge page (as the payment frame does) for a product, with the channel offered as the
 * player's last method ("pay with the last method" dialog). Robolectric starts no activity
 * itself: started() plays the system and creates the activity that was asked for.
 */
public final class ChargeSession implements PluginResultHandler {

    /**
     * The activity PriveBex is initialised with and the one each charge page is started from.
     */
    public final Activity game;
    /** The page's final result (OK, ERROR or CANCEL). */
    public PluginResult result;
    public PriveBexActivity page;
    /**
     * Kept so result() can take the page through pause, stop and destroy once it has finished.
     */
    private ActivityController<PriveBexActivity> pageController;

    public ChargeSession() throws Exception {
        StubServer.start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous callback set a flag that the wait below reads
        // after each idle of the main looper.
        final boolean[] ready = new boolean[1];
        PriveBex.initialize(game, new PriveBexSettings("pb-key", "pb-secret", "1001"),
                new PriveBex.SkynetInterface() {
                    @Override
                    public void onSdkInitializeCompleted() {
                        ready[0] = true;
                    }
                });
        // The boolean from Wait.until is not checked, so after ten seconds the constructor goes on
        // to account setup whether or not init completed.
        Wait.until(new Wait.Condition() {
            @Override
            public boolean holds() {
                return ready[0];
            }
        }, 10000);
        // System.nanoTime gives each session its own username, for example "ch123456789", so a
        // second session never reuses an existing account.
        Accounts.Player player = Accounts.create("ch" + System.nanoTime(), "pw", false);
        String[] token = Accounts.issueToken(player);
        PriveBex.setAccountInfo(game, new PriveBexAccount(token[0], token[1], player.id, "g1"));
    }

    /** Opens the charge page for gold_100 (6.0) and confirms the last method (identifier, flag). */
    public PriveBexActivity buy(int method, long flag) {
        // Clears the last charge's result; otherwise result() would return it at once instead of
        // waiting for this one.
        result = null;
        PrefUtils.putFloat("last_payment_method", method);
        // The long flag is widened to float here, so flags above 2^24 (16,777,216) are stored
        // rounded.
        PrefUtils.putFloat("last_payment_flag", flag);
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("price", Float.valueOf(6f));
        request.put("desc", "100金币");
        request.put("identifier", "gold_100");
        request.put("choose_server", Integer.valueOf(PriveBex.PAY_BEFORE_CREATED));
        // Robolectric records the start Intent but creates no activity, so confirmLast has to
        // build the page itself.
        PriveBexActivity.start(game, request, this);
        return confirmLast();
    }

    /** Creates the charge page that was started and confirms the last method it offers. */
    public PriveBexActivity confirmLast() {
        // Takes the oldest unread started Intent, so the page gets the request extras; setup runs
        // create, start and resume.
        pageController = Robolectric.buildActivity(PriveBexActivity.class, nextStarted()).setup();
        page = pageController.get();
        Wait.until(new Wait.Condition() {
            @Override
            public boolean holds() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                return d != null && d.isShowing();
            }
        }, 10000);
        // If the wait timed out with no dialog, getLatestAlertDialog gives null and this line
        // throws NullPointerException.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return page;
    }

    /** Creates the activity of type that was started next, with the Intent it was started with. */
    public static Activity started(Class<? extends Activity> type) {
        // Consumes one started Intent, so calls must follow the order in which the app started its
        // activities.
        return Robolectric.buildActivity(type, nextStarted()).setup().get();
    }

    /** As started(type); every start is seen whoever started it, so from is not needed. */
    public static Activity started(Activity from, Class<? extends Activity> type) {
        return started(type);
    }

    /** The Intent of the next activity started by anyone in the app. */
    public static Intent nextStarted() {
        final Intent[] intent = new Intent[1];
        Wait.until(new Wait.Condition() {
            @Override
            public boolean holds() {
                // getNextStartedActivity removes the Intent it returns, so each start is handed
                // out once; idling first lets starts posted to the main looper be recorded.
                intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return intent[0] != null;
            }
        }, 10000);
        // Null when nothing was started within ten seconds.
        return intent[0];
    }

    /** Waits for the page's result; the finished page is then destroyed, as the system does. */
    public PluginResult result() {
        Wait.until(new Wait.Condition() {
            @Override
            public boolean holds() {
                return result != null;
            }
        }, 10000);
        // Only a page that has called finish is destroyed; a page still running stays open for the
        // test's next step.
        if (page != null && page.isFinishing()) {
            pageController.pause().stop().destroy();
            page = null;
        }
        // Null if no final status arrived within ten seconds.
        return result;
    }

    @Override
    public void onHandlePluginResult(PluginResult r) {
        // CREATED_ORDER reports are skipped, so result() keeps waiting past them; of the other
        // statuses, the latest one wins.
        if (r.getStatus() != PluginResult.Status.CREATED_ORDER) {
            result = r;
        }
    }
}
