// Stand-in for Baidu Frontia (com.baidu.frontia): the SDK entry. It keeps the API key it was
// initialised with and gives out one social share and one push object. No Baidu cloud is reached.
package com.baidu.frontia;

import android.content.Context;
import android.util.Log;

import com.baidu.frontia.api.FrontiaPush;
import com.baidu.frontia.api.FrontiaSocialShare;

public class Frontia {
	private static final String TAG = "Frontia";

	private static String sApiKey = null;
	private static Context sContext = null;
	private static FrontiaSocialShare sSocialShare = null;
	private static FrontiaPush sPush = null;

	/** Returns false when the context or the API key is missing, as the SDK does. */
	public static synchronized boolean init(Context context, String apiKey) {
		if (context == null || apiKey == null || apiKey.length() == 0) {
			Log.w(TAG, "init failed: context and API key are required");
			return false;
		}
		sContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
		sApiKey = apiKey;
		Log.i(TAG, "init apiKey=" + apiKey);
		return true;
	}

	public static synchronized String getApiKey() {
		return sApiKey;
	}

	public static synchronized Context getContext() {
		return sContext;
	}

	public static synchronized FrontiaSocialShare getSocialShare() {
		if (sSocialShare == null) {
			sSocialShare = new FrontiaSocialShare();
		}
		return sSocialShare;
	}

	public static synchronized FrontiaPush getPush() {
		if (sPush == null) {
			sPush = new FrontiaPush();
		}
		return sPush;
	}

	/** Forgets the key and the share and push objects. */
	public static synchronized void reset() {
		sApiKey = null;
		sContext = null;
		sSocialShare = null;
		sPush = null;
	}
}
