/*
 * Only onSuccess must be written; both error methods default to doing nothing.
 */
package com.s1.lib.internal;

/**
 * Result of HttpHelper.request, delivered on the main thread. On an error the requester calls both
 * onError and onFailure, so an implementer overrides the one it uses.
 */
public interface RequestCallback {

	public void onSuccess(Object result);

	public default void onError(ServerError error) {
	}

	public default void onFailure(ServerError error) {
	}

}
