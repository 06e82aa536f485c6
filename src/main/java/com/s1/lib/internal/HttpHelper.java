/*
 * Entry point for server calls. request() masks the caller's flags down to the user-auth bit and
 * queues a RequestTask on a three-thread pool. On a worker, execute() resolves the URL, builds the
 * request with a 15-second timeout and an Authorization header, runs it and parses the answer with
 * ResponseParser. The result, or a ServerError, is then posted back through MAIN_HANDLER to the
 * callback.
 */
package com.s1.lib.internal;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's server call: runs a signed request on the worker pool and reports to the callback on
 * the main thread.
 */
public final class HttpHelper {

	/**
	 * Flag bit: the request acts for the logged-in user. It is signed with the access token, and a
	 * 401 then means the token is stale. Without it only the consumer key signs, even when logged
	 * in. The callers' other bits (0x100, 0x1000) are not read.
	 */
	public static final int FLAG_USER_AUTH = 0x1;

	/**
	 * Milliseconds, used as both the connect and the read timeout of each request.
	 */
	static final long TIMEOUT = 15000L;

	/**
	 * Fixed at three threads: at most three requests run at once, and the rest wait in the pool's
	 * queue.
	 */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3,
			new WorkerThreadFactory());
	static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

	private HttpHelper() {
	}

	/**
	 * The worker pool for the SDK's blocking jobs.
	 */
	public static java.util.concurrent.Executor getExecutor() {
		return EXECUTOR;
	}

	/**
	 * @param method GET or POST
	 * @param path a path under the configured server URL, or an absolute http(s) URL
	 * @param params request parameters (query for GET, form body otherwise); may be null
	 * @param flags request flags; FLAG_USER_AUTH is the one read here
	 * @param responseClass class the JSON answer is read into, or null for the raw body text
	 * @param cb receives onSuccess, or onError and onFailure, on the main thread; may be null
	 */
	public static void request(String method, String path, HashMap params, int flags,
			Class responseClass, RequestCallback cb) {
		// Example: flags 0x1101 become authMode 1 and flags 0x1100 become 0, so only this bit
		// reaches the worker.
		EXECUTOR.execute(new RequestTask(method, path, params, flags & FLAG_USER_AUTH,
				responseClass, cb));
	}

	/**
	 * Runs the request on the calling thread and returns the result or a ServerError.
	 */
	static Object execute(String method, String path, HashMap params, int authMode,
			Class responseClass) {
		// A relative path with no configured server URL throws IllegalStateException here, which
		// RequestTask turns into ServerError(-1).
		String url = HttpRequests.Builder.buildUrl(path, authMode);
		HttpRequests.Builder builder = new HttpRequests.Builder();
		builder.setMethod(method);
		builder.setTimeout(TIMEOUT);
		builder.setUrl(url);
		builder.setParams(params);
		// The header is built from the resolved URL, with user signing only when authMode is
		// non-zero.
		builder.addHeader("Authorization", AuthorizationHelper.buildHeader(method, url, authMode != 0));
		com.s1.lib.net.HttpResponse response = builder.build().execute(HttpRequests.getClient());
		Object content = new ResponseParser(response).parse(responseClass);
		// A 401 on a user-signed call is replaced by the shared UNAUTHORIZED_ERROR, dropping the
		// server's detail; a 401 on a consumer-key call keeps the parsed error.
		if (content instanceof ServerError && response.statusCode == 401 && authMode != 0) {
			return ResponseParser.UNAUTHORIZED_ERROR;
		}
		return content;
	}

}
