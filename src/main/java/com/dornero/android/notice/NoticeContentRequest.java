/*
 * Fetches notice content with one authorized GET request and records the outcome for the plugin.
 * run builds the URL and request from the stored auth mode and parameters, and parses the reply
 * into responseClass. It then writes the cache entry for the login stage, clears
 * plugin.requesting, signals plugin.requestMonitor and reports OK or ERROR to the optional
 * callback.
 */
package com.dornero.android.notice;

import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.internal.ResponseParser;
import com.s1.lib.internal.AuthorizationHelper;
import com.s1.lib.internal.HttpRequests;
import com.s1.lib.net.HttpResponse;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.HashMap;

final class NoticeContentRequest implements Runnable {
	/**
	 * A value of 1 selects the before-login cache key and 2 selects the after-login key; any other
	 * value writes no cache entry.
	 */
	final int loginStage;
	final NoticePlugin plugin;
	final PluginResultHandler callback;
	final int authMode;
	final HashMap params;
	final String url;
	final Class responseClass;

	NoticeContentRequest(NoticePlugin plugin, String url, int authMode,
			HashMap params, Class responseClass, int loginStage,
			PluginResultHandler callback) {
		this.plugin = plugin;
		this.url = url;
		this.authMode = authMode;
		this.params = params;
		this.responseClass = responseClass;
		this.loginStage = loginStage;
		this.callback = callback;
	}

	@Override
	public final void run() {
		String urlString = HttpRequests.Builder.buildUrl(url, authMode);
		HttpRequests.Builder builder = new HttpRequests.Builder();
		builder.setMethod("GET");
		builder.setAuthMode(authMode);
		builder.setTimeout(15000L);
		builder.setUrl(urlString);
		builder.setParams(params);
		// The Authorization header is computed from the method and the final URL string, so it
		// must use the same urlString that is passed to setUrl.
		builder.addHeader("Authorization", AuthorizationHelper.buildHeader("GET", urlString));
		HttpResponse httpResponse = builder.build().execute(HttpRequests.getClient());
		Object content = new ResponseParser(httpResponse).parse(responseClass);
		// a 401 on an authenticated request is reported as the shared unauthorized error
		boolean refreshToken = httpResponse.statusCode == 401
				&& authMode != 0;
		
		// On error the stage's cache entry is overwritten with an empty string rather than left
		// holding older content.
		if (content instanceof ServerError) {
			ServerError error = refreshToken ? ResponseParser.UNAUTHORIZED_ERROR
					: (ServerError) content;
			plugin.requesting = false;
			if (loginStage == 1) {
				SkynetCache.get().put(
						"notice_content_before_login", "");
			} else if (loginStage == 2) {
				SkynetCache.get().put(
						"notice_content_after_login", "");
			}
			
			plugin.requestMonitor.notifyDone();
			if (callback != null) {
				callback.onHandlePluginResult(new PluginResult(
						PluginResult.Status.ERROR,
						error.err_detail));
			}
		} else {
			// Success stores content.toString() under the stage key before
			// requestMonitor.notifyDone, so the entry is in place when the monitor is signalled.
			if (loginStage == 1) {
				SkynetCache.get().put(
						"notice_content_before_login", content.toString());
			} else if (loginStage == 2) {
				SkynetCache.get().put(
						"notice_content_after_login", content.toString());
			}
			plugin.requesting = false;
			plugin.requestMonitor.notifyDone();
			if (callback != null) {
				callback.onHandlePluginResult(new PluginResult(
						PluginResult.Status.OK));
			}
		}
		
	}

}
