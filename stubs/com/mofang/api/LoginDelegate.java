// Stand-in for the Mofang game host API (com.mofang.api): the host's login delegate. It holds the
// game's server list (one server by default) and checks the login pairs the way the game's login
// check does: with a user id and a session id present the login completes on the selected server,
// with the user id as the identity; otherwise the host reports a login error. The answer comes to
// the registered login handler on the main thread.
package com.mofang.api;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.NameValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LoginDelegate {
	public static final int DEFAULT_SERVER_ID = 1;

	private final Map<Integer, Map<String, String>> mServers = new LinkedHashMap<Integer, Map<String, String>>();
	private int mSelectedServerId;
	private List<NameValuePair> mLastPairs = null;
	private int mLoginCount = 0;

	public LoginDelegate() {
		addServer(DEFAULT_SERVER_ID, "S1", "http://127.0.0.1/game/1/");
		mSelectedServerId = DEFAULT_SERVER_ID;
	}

	public synchronized void addServer(int serverId, String name, String servicesUrl) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("serverId", String.valueOf(serverId));
		params.put("name", name);
		params.put("servicesUrl", servicesUrl);
		mServers.put(Integer.valueOf(serverId), params);
	}

	public synchronized void clearServers() {
		mServers.clear();
	}

	public synchronized void selectServer(int serverId) {
		mSelectedServerId = serverId;
	}

	public synchronized int getSelectedServerId() {
		return mSelectedServerId;
	}

	/** The value of key for the server in the list, or null when there is no such server or key. */
	public synchronized String getSelectServerParam(int serverId, String key) {
		Map<String, String> params = mServers.get(Integer.valueOf(serverId));
		return params == null ? null : params.get(key);
	}

	public void login(List<NameValuePair> pairs) {
		final EventArgs answer = new EventArgs();
		final boolean ok;
		synchronized (this) {
			mLastPairs = new ArrayList<NameValuePair>(pairs);
			mLoginCount++;
			MofangAPI.record("login pairs: " + pairs);
			String userId = valueOf(pairs, "userId");
			String sessionId = valueOf(pairs, "sessionid");
			if (isEmpty(userId) || isEmpty(sessionId)) {
				ok = false;
				answer.putEventData("error", "userId and sessionid are required");
			} else if (!mServers.containsKey(Integer.valueOf(mSelectedServerId))) {
				ok = false;
				answer.putEventData("error", "server " + mSelectedServerId + " is not in the server list");
			} else {
				ok = true;
				answer.putEventData("serverId", String.valueOf(mSelectedServerId));
				answer.putEventData("identityId", userId);
			}
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				ILoginHandler handler = MofangAPI.getLoginHandler();
				if (ok) {
					MofangAPI.record("onLoginCompleted " + answer);
					if (handler != null) {
						handler.onLoginCompleted(answer);
					}
				} else {
					MofangAPI.record("onLoginError " + answer);
					if (handler != null) {
						handler.onLoginError(answer);
					}
				}
			}
		});
	}

	public synchronized List<NameValuePair> getLastPairs() {
		return mLastPairs == null ? null : new ArrayList<NameValuePair>(mLastPairs);
	}

	public synchronized int getLoginCount() {
		return mLoginCount;
	}

	private static String valueOf(List<NameValuePair> pairs, String name) {
		for (NameValuePair pair : pairs) {
			if (name.equals(pair.getName())) {
				return pair.getValue();
			}
		}
		return null;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
