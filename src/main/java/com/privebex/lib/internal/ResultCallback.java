/*
 * Two-method callback with no defaults, so implementers must handle both outcomes.
 */
package com.privebex.lib.internal;

/**
 * Generic success/error callback; the error may be null (e.g. a cancel).
 */
public interface ResultCallback {
    void onSuccess(Object result);

    void onError(ServerError error);
}
