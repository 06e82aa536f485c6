/*
 * run builds the form parameters and posts them, and the same object is the request's callback, so
 * the handler given at construction is what onSuccess and onError report to. The bytes are encoded
 * when run is called, not when the task is built.
 */
package com.dornero.android.user.impl;

import android.util.Base64;

import com.s1.lib.internal.HttpHelper;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.HashMap;

/**
 * Uploads a cloud save and reports to handler. Runs on the request executor.
 */
final class StoreDocumentTask implements Runnable, RequestCallback {
	final UserPlugin plugin;
	final String documentName;
	final byte[] documentData;
	final PluginResultHandler handler;

	StoreDocumentTask(UserPlugin plugin, String documentName, byte[] documentData,
			PluginResultHandler handler) {
		this.plugin = plugin;
		this.documentName = documentName;
		this.documentData = documentData;
		this.handler = handler;
	}

	@Override
	public void run() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("name", documentName);
		// a form field carries text, so the bytes travel as Base64
		params.put("data", Base64.encodeToString(documentData, Base64.NO_WRAP));
		// this is the RequestCallback, so the answer to this upload comes back to onSuccess or
		// onError below.
		HttpHelper.request("POST", "gamedocuments/create", params, 4353, null, this);
	}

	@Override
	public void onSuccess(Object result) {
		// A null handler means the upload is still sent but its outcome is reported nowhere.
		if (handler != null) {
			handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK));
		}
	}

	@Override
	public void onError(ServerError error) {
		if (handler != null) {
			// The error's toString is the message the handler receives, with status ERROR.
			handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR,
					error.toString()));
		}
	}
}
