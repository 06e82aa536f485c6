/*
 * Callback of ApiClient.request, always invoked on the main thread; both failure methods default
 * to no-ops, so only onSuccess must be implemented.
 */
package com.privebex.lib.internal;

/**
 * Answer of an ApiClient request. On a failure the client calls both onFailure and onError, so an
 * implementer overrides whichever name it uses.
 */
public interface RequestCallback {
    void onSuccess(Object response);

    default void onFailure(ServerError error) {
    }

    default void onError(ServerError error) {
    }
}
