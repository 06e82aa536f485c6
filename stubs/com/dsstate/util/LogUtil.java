// Stand-in for the DsState analytics SDK's log helper (com.dsstate.util.LogUtil): writes to logcat.
package com.dsstate.util;

import android.util.Log;

public final class LogUtil {

	private LogUtil() {
	}

	public static void log(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

}
