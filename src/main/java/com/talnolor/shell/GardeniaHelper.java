/*
 * Holds the activity last passed to init as static state and offers static entry points that
 * forward to GardeniaNative.
 */
package com.talnolor.shell;

import android.app.Activity;
import android.util.Log;

import com.gardenia.engine.GardeniaNative;

/**
 * Java side of the game engine bridge. The engine's native side is reached through
 * GardeniaNative.
 */
public class GardeniaHelper {
	private static final String TAG = "game123";
	private static Activity sActivity = null;

	public static void init(Activity activity) {
		sActivity = activity;
	}

	/**
	 * Ends the game: the engine is told to exit and the shell's activity finishes.
	 */
	public static void processExit() {
		Log.i(TAG, "processExit");
		GardeniaNative.exitGame();
		// Copied to a final local so the Runnable finishes the activity current at the call even
		// if init runs again. Without init, only the engine exit happens.
		final Activity activity = sActivity;
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.finish();
				}
			});
		}
	}

	/**
	 * Hands a Baidu share result to the engine: handler as the engine gave it, result 1 success,
	 * 2 failure, 0 cancel.
	 */
	public static void native_baiduShareCallback(int handler, int result) {
		GardeniaNative.baiduShareCallback(handler, result);
	}
}
