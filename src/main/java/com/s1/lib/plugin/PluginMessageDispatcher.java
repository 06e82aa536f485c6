/*
 * Keeps one process-wide map from message code to the Handlers registered for it. register adds a
 * Handler to a code's list once, and send posts a separate Message to each Handler on that list.
 * Both methods lock the single instance, so a send never sees a list while it is being changed.
 */
package com.s1.lib.plugin;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Routes message codes between plugins: a plugin registers its handler for a code, and send()
 * delivers a message with that code to every handler registered for it.
 */
public final class PluginMessageDispatcher {

	private static PluginMessageDispatcher sInstance;

	private final HashMap<Integer, List<Handler>> handlers = new HashMap<Integer, List<Handler>>();

	public static synchronized PluginMessageDispatcher getInstance() {
		if (sInstance == null) {
			sInstance = new PluginMessageDispatcher();
		}
		return sInstance;
	}

	private PluginMessageDispatcher() {
	}

	public synchronized void register(Handler handler, int what) {
		List<Handler> list = handlers.get(what);
		if (list == null) {
			list = new ArrayList<Handler>();
			handlers.put(what, list);
		}
		if (!list.contains(handler)) {
			list.add(handler);
		}
	}

	/**
	 * Returns false when no handler is registered for the code.
	 */
	public synchronized boolean send(int what, Object obj) {
		List<Handler> list = handlers.get(what);
		if (list == null || list.isEmpty()) {
			return false;
		}
		for (Handler handler : list) {
			// obtainMessage makes this handler the Message's target, so each handler gets its own
			// Message; one Message cannot be queued twice.
			Message msg = handler.obtainMessage(what, obj);
			handler.sendMessage(msg);
		}
		return true;
	}

}
