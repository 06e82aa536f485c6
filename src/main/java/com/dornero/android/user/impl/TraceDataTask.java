/*
 * run posts the parameters to PATH and this object is its own callback, so a failure still has the
 * exact set that was sent and hands it to the user plugin for storage. Success needs no action.
 */
package com.dornero.android.user.impl;

import com.s1.lib.internal.HttpHelper;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;

import java.util.HashMap;

/**
 * Sends one set of the game's trace data. Runs on the request executor. A set that does not
 * reach the server is kept in the trace file, as when offline.
 */
final class TraceDataTask implements Runnable, RequestCallback {
	static final String PATH = "gamedata/trace";

	final UserPlugin plugin;
	final HashMap<String, String> parameters;

	TraceDataTask(UserPlugin plugin, HashMap<String, String> parameters) {
		this.plugin = plugin;
		this.parameters = parameters;
	}

	@Override
	public void run() {
		// The String map is copied into a new Object-valued map for the request, leaving
		// parameters itself as it was for onError.
		HttpHelper.request("POST", PATH, new HashMap<String, Object>(parameters), 4353, null, this);
	}

	@Override
	public void onSuccess(Object result) {
	}

	@Override
	public void onError(ServerError error) {
		// The same map that failed is passed on, so the stored set matches what the server did not
		// receive.
		plugin.writeTraceCurrentTimeProperties(parameters);
	}
}
