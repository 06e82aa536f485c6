/*
 * Runnable that RequestTask posts to the main-thread handler, carrying one finished result for one
 * callback.
 */
package com.s1.lib.internal;

/**
 * Hands a request's result to its callback on the main thread; an error goes to both error methods.
 */
final class DeliverResultTask implements Runnable {

	final RequestCallback callback;
	final Object content;

	DeliverResultTask(RequestCallback callback, Object content) {
		this.callback = callback;
		this.content = content;
	}

	@Override
	public final void run() {
		// The runtime type of content alone picks the branch, since RequestTask passes either the
		// parsed result or a ServerError.
		if (content instanceof ServerError) {
			callback.onError((ServerError) content);
			callback.onFailure((ServerError) content);
		} else {
			callback.onSuccess(content);
		}
	}

}
