/*
 * Polls for a condition: each round idles the main looper, tests the condition, then sleeps 20 ms,
 * until the condition holds or the deadline passes. idleFor reuses the same loop with a condition
 * that never holds, to idle for a fixed time.
 */
package support;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

/**
 * Idles the main looper in a bounded loop until a condition holds: the SDK's calls run on their own
 * threads and report back to the main looper, which runs only when idled.
 */
public final class Wait {

    public interface Condition {
        boolean holds();
    }

    private Wait() {
    }

    /** Returns true when the condition held within the time, false otherwise. */
    public static boolean until(Condition condition, long timeoutMillis) {
        // The deadline is checked after the condition, so the condition is tested at least once
        // even with a timeout of 0.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and reports failure, just as a timeout does.
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Idles the main looper for a while (lets posted work and replies arrive). */
    public static void idleFor(long millis) {
        until(new Condition() {
            @Override
            public boolean holds() {
                // Never holds, so until always runs to its deadline; with millis 300 that is about
                // a dozen 20 ms rounds of idling.
                return false;
            }
        }, millis);
    }
}
