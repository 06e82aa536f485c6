/*
 * Drives one cloud-save download as a small state machine held in its own fields. url and result
 * both null means ask for the address; url set means fetch the bytes; result set means deliver.
 * The same instance is resubmitted at each step: to the executor once the address arrives, and to
 * the main thread through plugin.post once there is a result. So one instance serves only one
 * download.
 */
package com.dornero.android.user.impl;

import com.s1.lib.internal.HttpHelper;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.HashMap;

/**
 * Asks for the address of a cloud save, downloads it and reports the bytes to handler. Runs on
 * the request executor.
 * <p>It runs three times: it asks for the address, then (back on the executor) fetches the
 * bytes, then (on the main thread) hands the result to handler.
 */
final class DownloadDocumentTask implements Runnable, RequestCallback {
	final UserPlugin plugin;
	final String documentName;
	final PluginResultHandler handler;
	String url;
	PluginResult result;

	DownloadDocumentTask(UserPlugin plugin, String documentName, PluginResultHandler handler) {
		this.plugin = plugin;
		this.documentName = documentName;
		this.handler = handler;
	}

	@Override
	public void run() {
		// result is checked first: once it is set, later runs only deliver, even though url is
		// also set by then.
		if (result != null) {
			if (handler != null) {
				handler.onHandlePluginResult(result);
			}
		} else if (url == null) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("name", documentName);
			HttpHelper.request("GET", "gamedocuments/show", params, 257, null, this);
		} else {
			byte[] data = plugin.downloadFile(url);
			// A null from downloadFile becomes ERROR naming the address.
			finish(data != null ? new PluginResult(PluginResult.Status.OK, data)
					: new PluginResult(PluginResult.Status.ERROR, "download failed: " + url));
		}
	}

	/** The answer {"result":{"url":...}}; the bytes are fetched off the main thread. */
	@Override
	public void onSuccess(Object json) {
		try {
			url = plugin.getUrlFromJson((String) json);
		} catch (Exception e) {
			// A failing getUrlFromJson leaves url null, but result is set, so the posted run only
			// delivers.
			finish(new PluginResult(PluginResult.Status.ERROR, "bad answer: " + json));
			return;
		}
		HttpHelper.getExecutor().execute(this);
	}

	@Override
	public void onError(ServerError error) {
		finish(new PluginResult(PluginResult.Status.ERROR, error.toString()));
	}

	private void finish(PluginResult result) {
		this.result = result;
		plugin.post(this);
	}
}
