package com.privebex.lib.internal;

import java.util.HashMap;

/**
 * Requests to the privebex server (AppConfig.SERVER_URL + path).
 */
public final class ApiClient {

    private ApiClient() {
    }

    /**
     * Sends params to path and answers cb on the main thread: a reply bean of type (the body as
     * text when type is String or null), or a ServerError.
     */
    public static void request(String method, String path, HashMap<String, Object> params,
            int flags, Class<?> type, RequestCallback cb) {
        throw new UnsupportedOperationException("not yet");
    }
}
