/*
 * Builds the parameter map for accounts/register from the stored fields and posts it, asking for
 * the answer to be decoded as RegisterResult and handed to the stored callback. The same task
 * serves the normal register and the quick register; only the type and which fields are null
 * differ.
 */
package com.dornero.android.user.impl;

import com.s1.lib.internal.HttpHelper;
import com.s1.lib.internal.RequestCallback;
import com.dornero.android.user.bean.RegisterResult;

import java.util.HashMap;

/**
 * Registers an account (type "1" is the quick register-and-login, for which the server makes up
 * the name and password left empty) and hands the RegisterResult to callback. Runs on the request
 * executor.
 */
final class RegisterTask implements Runnable {
	static final String PATH = "accounts/register";

	final UserPlugin plugin;
	final String type;
	final String username;
	final String code;
	final String password;
	final RequestCallback callback;

	RegisterTask(UserPlugin plugin, String type, String username, String code, String password,
			RequestCallback callback) {
		this.plugin = plugin;
		this.type = type;
		this.username = username;
		this.code = code;
		this.password = password;
		this.callback = callback;
	}

	@Override
	public void run() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("type", type);
		// Null fields are left out of the request rather than sent empty; type is always sent,
		// even when null.
		if (username != null) {
			params.put("username", username);
		}
		if (password != null) {
			params.put("password", password);
		}
		if (code != null) {
			params.put("code", code);
		}
		HttpHelper.request("POST", PATH, params, 0x1100, RegisterResult.class, callback);
	}
}
