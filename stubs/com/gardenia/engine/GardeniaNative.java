// Stand-in for the game engine's native (JNI) side that the shell's GardeniaHelper calls into.
// No native library is loaded here: the calls are recorded so a test or the launcher can read them.
package com.gardenia.engine;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GardeniaNative {
	private static final String TAG = "GardeniaNative";

	/** Each Baidu share result as {handler, result} (1 success, 2 failure, 0 cancel). */
	private static final List<int[]> sShareResults = new ArrayList<int[]>();
	private static int sExitCount = 0;

	public static synchronized void baiduShareCallback(int handler, int result) {
		Log.i(TAG, "baiduShareCallback handler=" + handler + " result=" + result);
		sShareResults.add(new int[] {handler, result});
	}

	public static synchronized void exitGame() {
		Log.i(TAG, "exitGame");
		sExitCount++;
	}

	public static synchronized List<int[]> getShareResults() {
		return new ArrayList<int[]>(sShareResults);
	}

	public static synchronized int getExitCount() {
		return sExitCount;
	}

	public static synchronized void reset() {
		sShareResults.clear();
		sExitCount = 0;
	}
}
