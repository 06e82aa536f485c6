// Stand-in for the DsState analytics SDK (com.dsstate.track.DsStateAPI): sends nothing; it records
// each call as a text line in a static list that tests can read.
package com.dsstate.track;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class DsStateAPI {

	private static final List<String> EVENTS = new ArrayList<String>();

	private DsStateAPI() {
	}

	private static synchronized void record(String event) {
		EVENTS.add(event);
	}

	/**
	 * The recorded calls, oldest first, e.g. "init appKey=k channel=c sdk=1.0" or "action 1111".
	 */
	public static synchronized List<String> getRecordedEvents() {
		return new ArrayList<String>(EVENTS);
	}

	public static void initApi(Context context, String appKey, String channelId, String sdkVersion) {
		record("init appKey=" + appKey + " channel=" + channelId + " sdk=" + sdkVersion);
	}

	public static void onExitEvent(Activity activity) {
		record("exit");
	}

	public static void onActionReportEvent(int actionId) {
		record("action " + actionId);
	}

	public static void onSessionStartEvent(Integer playerId) {
		record("session_start " + playerId);
	}

	public static void onRegisterEvent(Integer playerId) {
		record("register " + playerId);
	}

}
