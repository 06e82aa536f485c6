/*
 * Chooses between showing and passing on. An OK result whose stage still has notices to show
 * becomes a ShowDialogTask, which takes over the callback. An OK with nothing to show, or any
 * ERROR, goes straight to the callback.
 */
package com.dornero.android.notice;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

/**
 * Result of a NoticeContentRequest, on the request's thread: shows the dialog on the main thread
 * when there is a notice to show, otherwise passes the result on.
 */
final class NoticeFetchedCallback implements PluginResultHandler {

	final NoticePlugin plugin;
	final boolean afterLogin;
	final int gid;
	final PluginResultHandler callback;

	NoticeFetchedCallback(NoticePlugin plugin, boolean afterLogin, int gid,
			PluginResultHandler callback) {
		this.plugin = plugin;
		this.afterLogin = afterLogin;
		this.gid = gid;
		this.callback = callback;
	}

	@Override
	public void onHandlePluginResult(PluginResult result) {
		// getNoticeContent is reached only for OK, and it may block this thread while a request is
		// marked as running.
		if (result.getStatus() == PluginResult.Status.OK
				&& !plugin.getNoticeContent(afterLogin, gid).isEmpty()) {
			plugin.post(new ShowDialogTask(plugin, callback, afterLogin, gid));
		} else if (callback != null) {
			callback.onHandlePluginResult(result);
		}
	}

}
