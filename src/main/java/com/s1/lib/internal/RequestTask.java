/*
 * One queued server call. On a worker thread it runs HttpHelper.execute with the captured
 * arguments, then posts the outcome to the main thread for the callback.
 */
package com.s1.lib.internal;

import java.util.HashMap;

final class RequestTask implements Runnable {

	final String method;
	final String path;
	final HashMap params;
	final int authMode;
	final Class responseClass;
	final RequestCallback callback;

	RequestTask(String method, String path, HashMap params, int authMode,
			Class responseClass, RequestCallback callback) {
		this.method = method;
		this.path = path;
		this.params = params;
		this.authMode = authMode;
		this.responseClass = responseClass;
		this.callback = callback;
	}

	@Override
	public final void run() {
		Object content;
		try {
			content = HttpHelper.execute(method, path, params, authMode, responseClass);
		} catch (RuntimeException e) {
			content = new ServerError(-1, String.valueOf(e.getMessage()));
		}
		// With no callback the request still runs, and only its result is dropped.
		if (callback != null) {
			HttpHelper.MAIN_HANDLER.post(new DeliverResultTask(callback, content));
		}
	}

}
