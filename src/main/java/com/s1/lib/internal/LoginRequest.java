/*
 * Collects the parameters of one login call and sends it as a POST through HttpHelper, asking for
 * a Token answer. LoginRequestCallback then reports the outcome to the listener.
 */
package com.s1.lib.internal;

import java.util.HashMap;

/**
 * A login call of one kind (see LoginRequestFactory): POST to its path with the added params; the
 * answer {"token":..,"secret":..} goes to the listener on the main thread.
 */
public class LoginRequest {

	/**
	 * Receives the outcome of send(), on the main thread.
	 */
	public static interface LoginListener {

		public void onLoginSucceeded(String token, String secret);

		public void onLoginFailed(ServerError error);

	}

	/**
	 * The token pair a login answers with.
	 */
	public static class Token extends BaseEntity {
		private static final long serialVersionUID = 1L;

		public String token;
		public String secret;
	}

	final String path;
	final int flags;
	/**
	 * send() passes this map itself, not a copy, and the map is encoded later on a worker thread.
	 */
	final HashMap<String, Object> params = new HashMap<String, Object>();
	/**
	 * Read when the answer is delivered, not when send() runs; with no listener the answer is
	 * dropped.
	 */
	LoginListener listener;

	LoginRequest(String path, int flags) {
		this.path = path;
		this.flags = flags;
	}

	public void addParam(String name, String value) {
		params.put(name, value);
	}

	public void setListener(LoginListener listener) {
		this.listener = listener;
	}

	public void send() {
		HttpHelper.request("POST", path, params, flags, Token.class,
				new LoginRequestCallback(this));
	}

}
