// Stand-in for the Mofang game host API (com.mofang.api): the game's host. It keeps the platform
// handlers the game activity registers, gives out the host's common and login delegates, and
// records, one line each, what the host received (wait view, toasts, login pairs, answers).
package com.mofang.api;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MofangAPI {
	static final String TAG = "MofangAPI";

	private static ILoginHandler sLoginHandler = null;
	private static ICommonHandler sCommonHandler = null;
	private static IEventsHandler sEventsHandler = null;
	private static IPayHandler sPayHandler = null;
	private static CommonDelegate sCommonDelegate = new CommonDelegate();
	private static LoginDelegate sLoginDelegate = new LoginDelegate();
	private static final List<String> sReceived = new ArrayList<String>();

	public static synchronized void setLoginHandler(ILoginHandler handler) {
		sLoginHandler = handler;
	}

	public static synchronized void setCommonHandler(ICommonHandler handler) {
		sCommonHandler = handler;
	}

	public static synchronized void setEventsHandler(IEventsHandler handler) {
		sEventsHandler = handler;
	}

	public static synchronized void setPayHandler(IPayHandler handler) {
		sPayHandler = handler;
	}

	public static synchronized ILoginHandler getLoginHandler() {
		return sLoginHandler;
	}

	public static synchronized ICommonHandler getCommonHandler() {
		return sCommonHandler;
	}

	public static synchronized IEventsHandler getEventsHandler() {
		return sEventsHandler;
	}

	public static synchronized IPayHandler getPayHandler() {
		return sPayHandler;
	}

	public static synchronized CommonDelegate getCommonDelegate() {
		return sCommonDelegate;
	}

	public static synchronized LoginDelegate getLoginDelegate() {
		return sLoginDelegate;
	}

	/** What the host received since the last clear, one line each. */
	public static List<String> getReceived() {
		synchronized (sReceived) {
			return new ArrayList<String>(sReceived);
		}
	}

	public static void clearReceived() {
		synchronized (sReceived) {
			sReceived.clear();
		}
	}

	/** Forgets the handlers, the records and the delegates' state (a fresh host). */
	public static synchronized void reset() {
		sLoginHandler = null;
		sCommonHandler = null;
		sEventsHandler = null;
		sPayHandler = null;
		sCommonDelegate = new CommonDelegate();
		sLoginDelegate = new LoginDelegate();
		clearReceived();
	}

	static void record(String line) {
		Log.i(TAG, line);
		synchronized (sReceived) {
			sReceived.add(line);
		}
	}
}
