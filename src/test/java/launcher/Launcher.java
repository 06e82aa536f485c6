/*
 * After each step, settleAndReport runs the main looper and real time together until the screen
 * and the event counts stop changing. followActivities keeps the stack, intents and requestCodes
 * lists aligned index for index: it builds the activities the top one started, and it retires
 * finished ones with results and lifecycle calls as Android would. report prints the top window's
 * visible texts and then only the host, log, toast, share and exit entries that are new since the
 * last report, tracked by the *Seen counters. The run ends at the end of the input or once no
 * activity remains.
 */
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.gardenia.engine.GardeniaNative;
import com.garronex.marpg.Gardenia_Game_LedouActivity;
import com.mofang.api.EventArgs;
import com.mofang.api.MofangAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;

/**
 * The program's start (not a test; it runs under Robolectric, so it sits beside the tests). It
 * starts the stand-in server, launches Gardenia_Game_LedouActivity as Android does, and plays the
 * game host's part from steps, one a line, read from the file named by -Dsteps (or standard input
 * when -Dsteps is "-" or missing):
 *
 * <pre>
 * login                         the host asks for a login (onLogin)
 * account                       the host's account management (onAccountManage)
 * pay [amount=6] [product=..] [playerName=..] [TELECOM] [key=value ...]   the host's pay event (onPay)
 * exit                          the host's exit (onExit, then showExitDlg)
 * type HINT-OR-TEXT = VALUE     types VALUE into the field with that hint or text
 * tap TEXT                      taps the view showing TEXT
 * back                          presses the back key on the top window
 * # ...                         a comment
 * </pre>
 *
 * After each step it prints the top window's texts and hints and what the host received.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    /**
     * A step counts as settled after 1500 ms without change; one that keeps changing is reported
     * anyway after 20000 ms.
     */
    private static final long QUIET_MILLIS = 1500;
    private static final long MAX_STEP_MILLIS = 20000;

    private final PrintStream out = System.out;
    /** Running activities, the top one last. */
    private final List<ActivityController<? extends Activity>> stack =
            new ArrayList<ActivityController<? extends Activity>>();
    private final List<Intent> intents = new ArrayList<Intent>();
    /**
     * -1 marks an activity that returns no result when it finishes.
     */
    private final List<Integer> requestCodes = new ArrayList<Integer>();
    /**
     * How many entries of each source were already printed, so each report shows only new ones.
     */
    private int receivedSeen = 0;
    private int logsSeen = 0;
    private int toastsSeen = 0;
    private int sharesSeen = 0;
    private int exitsSeen = 0;

    @Test
    public void run() throws Exception {
        StubServer.start();
        String steps = System.getProperty("steps", "-");
        // "-" is also the default, so with no property the steps come from standard input.
        InputStream in = "-".equals(steps) ? System.in : new FileInputStream(steps);
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));

        Intent launch = new Intent(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        launch.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), Gardenia_Game_LedouActivity.class));
        out.println("> start " + Gardenia_Game_LedouActivity.class.getName());
        ActivityController<Gardenia_Game_LedouActivity> game = Robolectric.buildActivity(Gardenia_Game_LedouActivity.class, launch);
        stack.add(game);
        intents.add(launch);
        // The launched game activity gets -1, so finishing it never delivers a result.
        requestCodes.add(Integer.valueOf(-1));
        try {
            // A failing setup is printed rather than thrown, so the steps still run against
            // whatever came up.
            game.setup();
        } catch (Throwable t) {
            out.println("  error: " + t);
        }
        settleAndReport();

        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            // Blank lines and "#" lines are skipped without echo or settling.
            if (line.length() == 0 || line.startsWith("#")) {
                continue;
            }
            out.println("> " + line);
            try {
                // A failing step is printed and the run goes on; settling still follows, so its
                // side effects are reported.
                step(line);
            } catch (Throwable t) {
                out.println("  error: " + t);
            }
            settleAndReport();
            // Ends the run once every activity has finished and been removed.
            if (stack.isEmpty()) {
                out.println("  (no activity left: the program has ended)");
                break;
            }
        }
        // Standard input is left open; only a file named by -Dsteps is closed.
        if (in != System.in) {
            reader.close();
        }
        StubServer.stop();
    }

    private void step(String line) {
        // For "type Name = bob" the word is "type" and rest is "Name = bob".
        String word = line.split("\\s+")[0];
        String rest = line.substring(word.length()).trim();
        if ("login".equals(word)) {
            MofangAPI.getLoginHandler().onLogin(new EventArgs());
        } else if ("account".equals(word)) {
            MofangAPI.getLoginHandler().onAccountManage(new EventArgs());
        } else if ("pay".equals(word)) {
            MofangAPI.getPayHandler().onPay(payEvent(rest));
        } else if ("exit".equals(word)) {
            MofangAPI.getCommonHandler().onExit(new EventArgs());
            MofangAPI.getCommonHandler().showExitDlg();
        } else if ("type".equals(word)) {
            // Splits at the first '=', so "Name = bob" gives label "Name" and value "bob", and the
            // value may itself contain '='.
            int eq = rest.indexOf('=');
            if (eq < 0) {
                throw new IllegalArgumentException("type HINT-OR-TEXT = VALUE");
            }
            String label = rest.substring(0, eq).trim();
            // find with field true returns only EditText views, so the cast cannot fail on a
            // match.
            EditText field = (EditText) find(topWindow(), label, true);
            if (field == null) {
                throw new IllegalArgumentException("no field with hint or text \"" + label + "\"");
            }
            // Focus comes first so the field behaves as if the user tapped into it before typing.
            field.requestFocus();
            field.setText(rest.substring(eq + 1).trim());
        } else if ("tap".equals(word)) {
            View view = find(topWindow(), rest, false);
            if (view == null) {
                throw new IllegalArgumentException("nothing to tap showing \"" + rest + "\"");
            }
            view.performClick();
        } else if ("back".equals(word)) {
            View top = topWindow();
            // Down and up share one timestamp and go to the top window's root, which routes them
            // to the focused dialog or activity.
            long now = SystemClock.uptimeMillis();
            top.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
            top.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        } else {
            throw new IllegalArgumentException("unknown step: " + word);
        }
    }

    /** The pay event: key=value pairs (product stands for productName), a bare word as key=1. */
    private static EventArgs payEvent(String rest) {
        // For "amount=6 product=gold TELECOM" this gives amount "6", productName "gold" and
        // TELECOM "1"; values cannot contain spaces. An empty rest yields empty args.
        EventArgs args = new EventArgs();
        if (rest.length() == 0) {
            return args;
        }
        String[] parts = rest.split("\\s+");
        for (int i = 0; i < parts.length; i++) {
            int eq = parts[i].indexOf('=');
            String key = eq < 0 ? parts[i] : parts[i].substring(0, eq);
            String value = eq < 0 ? "1" : parts[i].substring(eq + 1);
            args.putEventData("product".equals(key) ? "productName" : key, value);
        }
        return args;
    }

    /** Runs the main looper with the clock moving until nothing changes for a while, then reports. */
    private void settleAndReport() {
        // Wall-clock loop: each pass advances the looper 50 ms of scheduled time and then sleeps
        // 50 ms, so server threads can answer between passes.
        long end = System.currentTimeMillis() + MAX_STEP_MILLIS;
        long quietSince = System.currentTimeMillis();
        String last = null;
        while (System.currentTimeMillis() < end) {
            try {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                // New activities are started within the same settle, so a step that opens a page
                // is reported on that page.
                followActivities();
            } catch (Throwable t) {
                // Errors on the main thread are printed and settling continues, so one crash does
                // not end the run.
                out.println("  error on the main thread: " + t);
            }
            String now = snapshot();
            if (!now.equals(last)) {
                last = now;
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince >= QUIET_MILLIS) {
                break;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        report();
    }

    /** Starts the activities the program asked for and drops the finished ones, as Android does. */
    private void followActivities() {
        ShadowActivity.IntentForResult next;
        // Only the top activity's started intents are taken; each call consumes one, and the loop
        // ends when none are left or the stack is empty.
        while (!stack.isEmpty()
                && (next = shadowOf(stack.get(stack.size() - 1).get()).getNextStartedActivityForResult()) != null) {
            Class<? extends Activity> cls = activityClass(next.intent);
            if (cls == null) {
                out.println("  started outside the program: " + next.intent);
                // An intent that resolves to no class here is consumed and only printed, and the
                // loop checks the next one.
                continue;
            }
            ActivityController<? extends Activity> parent = stack.get(stack.size() - 1);
            // The order pause parent, set up child, stop parent follows Android's lifecycle order
            // when one activity starts another.
            parent.pause();
            ActivityController<? extends Activity> child = Robolectric.buildActivity(cls, next.intent);
            stack.add(child);
            intents.add(next.intent);
            requestCodes.add(Integer.valueOf(next.requestCode));
            child.setup();
            parent.stop();
        }
        // Walks from the top down, so removing an entry never shifts the indexes still to be
        // visited.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (!c.get().isFinishing()) {
                continue;
            }
            // Whether this was the top is fixed before removal, because removing it changes the
            // stack size.
            boolean top = i == stack.size() - 1;
            stack.remove(i);
            Intent intent = intents.remove(i);
            int requestCode = requestCodes.remove(i).intValue();
            if (top) {
                c.pause();
            }
            if (top && !stack.isEmpty()) {
                ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
                // A result goes back only when the child was started with a request code of 0 or
                // more, as with startActivityForResult.
                if (requestCode >= 0) {
                    ShadowActivity child = shadowOf(c.get());
                    shadowOf(below.get()).receiveResult(intent, child.getResultCode(), child.getResultIntent());
                }
                // Only when the top one leaves is the activity below restarted and resumed; a
                // finished activity lower in the stack is just stopped and destroyed.
                below.restart().resume();
            }
            c.stop().destroy();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (info == null || info.activityInfo == null) {
                return null;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        try {
            return (Class<? extends Activity>) Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** The root views of all windows, the top one last. */
    @SuppressWarnings("unchecked")
    private static List<View> windows() {
        // Reads the window manager's root views by reflection and copies them while holding the
        // instance's lock, so later window changes do not alter the copy; any failure becomes an
        // IllegalStateException.
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            synchronized (instance) {
                return new ArrayList<View>((List<View>) views.get(instance));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The last visible root wins; a dialog added after its activity is therefore the top window.
     * Throws when none is visible, which snapshot and report catch.
     */
    private static View topWindow() {
        List<View> all = windows();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).getVisibility() == View.VISIBLE) {
                return all.get(i);
            }
        }
        throw new IllegalStateException("no window is showing");
    }

    /** The owner of a window: its activity or dialog class, or the root view's class. */
    private static String ownerOf(View root) {
        // Decor views hold their Window in mWindow, and the window's callback is the owner; any
        // callback that is not an Activity is labelled a dialog.
        try {
            Field field = root.getClass().getDeclaredField("mWindow");
            field.setAccessible(true);
            Window.Callback owner = ((Window) field.get(root)).getCallback();
            if (owner != null) {
                return owner.getClass().getName() + (owner instanceof Activity ? " (activity)" : " (dialog)");
            }
        } catch (Exception e) {
            // not a decor view: a popup or a plain view added to the window manager
        }
        return root.getClass().getName();
    }

    /**
     * The visible view whose text (for a field also its hint) is label, exact matches before
     * contained ones; for a tap the first one that is clickable or inside a clickable view.
     */
    private static View find(View root, String label, boolean field) {
        List<TextView> views = new ArrayList<TextView>();
        collect(root, views);
        // Pass 0 takes exact matches and pass 1 substring matches, with an empty label never
        // matching, so "tap OK" picks a view showing "OK" over one showing "OK then". Hints count
        // only for fields.
        for (int pass = 0; pass < 2; pass++) {
            for (TextView view : views) {
                if (field && !(view instanceof EditText)) {
                    continue;
                }
                String text = view.getText() == null ? "" : view.getText().toString().trim();
                String hint = view.getHint() == null ? "" : view.getHint().toString().trim();
                boolean hit = pass == 0 ? text.equals(label) || (field && hint.equals(label))
                        : (label.length() > 0 && (text.contains(label) || (field && hint.contains(label))));
                if (!hit) {
                    continue;
                }
                if (field) {
                    return view;
                }
                // A tap goes to the nearest clickable, enabled view from the match upward; when
                // none exists the search moves to the next matching view.
                for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                    if (v.isClickable() && v.isEnabled()) {
                        return v;
                    }
                }
            }
        }
        return null;
    }

    private static void collect(View view, List<TextView> into) {
        // An invisible or gone view hides its whole subtree, so neither find nor describe sees its
        // children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            into.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), into);
            }
        }
    }

    private String snapshot() {
        StringBuilder s = new StringBuilder();
        try {
            s.append(describe(topWindow()));
        } catch (RuntimeException e) {
            s.append(e.getMessage());
        }
        // The snapshot also counts host events, logs, toasts and stacked activities, so a change
        // in any of them resets the quiet timer.
        s.append(MofangAPI.getReceived().size()).append(' ').append(ShadowLog.getLogs().size()).append(' ')
                .append(ShadowToast.shownToastCount()).append(' ').append(stack.size());
        return s.toString();
    }

    private static String describe(View root) {
        StringBuilder s = new StringBuilder("  window: " + ownerOf(root) + "\n");
        List<TextView> views = new ArrayList<TextView>();
        collect(root, views);
        for (TextView view : views) {
            String text = view.getText() == null ? "" : view.getText().toString();
            if (view.getTransformationMethod() instanceof PasswordTransformationMethod) {
                // Text shown as a password is printed as one '*' per character.
                text = text.replaceAll(".", "*");
            }
            CharSequence hint = view.getHint();
            // Views with neither text nor hint are left out of the description.
            if (text.length() == 0 && (hint == null || hint.length() == 0)) {
                continue;
            }
            // Newlines are escaped so each view stays on one output line.
            s.append("    ").append(view.getClass().getSimpleName()).append(" \"").append(text.replace("\n", "\\n")).append('"');
            if (hint != null && hint.length() > 0) {
                s.append(" (hint: ").append(hint).append(')');
            }
            s.append('\n');
        }
        return s.toString();
    }

    private void report() {
        String window;
        try {
            window = describe(topWindow());
        } catch (RuntimeException e) {
            window = "  window: none (" + e.getMessage() + ")\n";
        }
        out.print(window);
        List<String> received = MofangAPI.getReceived();
        for (int i = receivedSeen; i < received.size(); i++) {
            out.println("  host: " + received.get(i));
        }
        receivedSeen = received.size();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (int i = logsSeen; i < logs.size(); i++) {
            // the game activity's own log: login finish/cancel, charge callbacks
            if ("game123".equals(logs.get(i).tag)) {
                out.println("  game: " + logs.get(i).msg);
            }
        }
        logsSeen = logs.size();
        // Only the latest toast's text is printed, even when several were shown since the last
        // report.
        if (ShadowToast.shownToastCount() != toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            out.println("  android toast: " + ShadowToast.getTextOfLatestToast());
        }
        List<int[]> shares = GardeniaNative.getShareResults();
        for (int i = sharesSeen; i < shares.size(); i++) {
            out.println("  engine: baiduShareCallback handler=" + shares.get(i)[0] + " result=" + shares.get(i)[1]);
        }
        sharesSeen = shares.size();
        // A rise in the exit count prints one line, however many exits it covers.
        if (GardeniaNative.getExitCount() != exitsSeen) {
            exitsSeen = GardeniaNative.getExitCount();
            out.println("  engine: exitGame");
        }
        out.flush();
    }
}
