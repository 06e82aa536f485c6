/*
 * Reads the saved trace file and takes the set stored under the last user's id. It URL-decodes
 * that set's keys and values and posts them to TraceDataTask.PATH, with this object as the
 * callback. The map read in run is kept in saved so that onSuccess can compare it with the file as
 * it is at that moment.
 */
package com.dornero.android.user.impl;

import com.s1.lib.internal.HttpHelper;
import com.s1.lib.internal.RequestCallback;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends the trace data saved in the trace file while offline. Runs on the request executor.
 * The file holds one set, under the id of the player it was traced for; it is sent only for that
 * player, and the file is removed once the server has it.
 */
final class LastTraceDataTask implements Runnable, RequestCallback {
	final UserPlugin plugin;
	/**
	 * Whatever run read from the file; onSuccess is reached only after a request is sent, and by
	 * then this holds the map that request was built from.
	 */
	Object saved;

	LastTraceDataTask(UserPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public void run() {
		saved = readTraceFile();
		String playerId = plugin.getUserHelper().getLastUserId();
		// A missing or unreadable file yields null and stops here, and so does a missing last user
		// id.
		if (!(saved instanceof HashMap) || playerId == null) {
			return;
		}
		// Example: with last user id "42", only the inner map stored under "42" is sent, and sets
		// under other ids are not read.
		Object set = ((HashMap) saved).get(playerId);
		if (!(set instanceof HashMap)) {
			return;
		}
		// the file keeps keys and values URL-encoded (UserPlugin.encodeHashMap)
		HashMap<String, Object> params = new HashMap<String, Object>();
		for (Object o : ((HashMap) set).entrySet()) {
			Map.Entry e = (Map.Entry) o;
			// Null values stay null; only non-null values are decoded.
			params.put(URLDecoder.decode((String) e.getKey()),
					e.getValue() == null ? null : URLDecoder.decode((String) e.getValue()));
		}
		HttpHelper.request("POST", TraceDataTask.PATH, params, 4353, null, this);
	}

	@Override
	public void onSuccess(Object result) {
		// a set written while this one was on its way stays for the next time
		if (saved.equals(readTraceFile())) {
			plugin.appContext.deleteFile(UserPlugin.TRACE_FILE_NAME);
		}
	}

	/**
	 * Any IOException, including a missing file, yields null. The stream is closed in every case,
	 * and a failed close is ignored.
	 */
	private Object readTraceFile() {
		FileInputStream in = null;
		try {
			in = plugin.appContext.openFileInput(UserPlugin.TRACE_FILE_NAME);
			return UserPlugin.unSerializable(in);
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
