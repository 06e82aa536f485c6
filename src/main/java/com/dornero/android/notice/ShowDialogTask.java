/*
 * Shows the notice dialog on the plugin's activity, or on the cache's current activity when the
 * plugin holds none. run builds a NoticeDialog with the callback, loads notices for afterLogin and
 * gid, and shows it. It then reports event 1111 through DsStateAPI.
 */
package com.dornero.android.notice;

import android.content.Context;

import com.dsstate.track.DsStateAPI;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.PluginResultHandler;

final class ShowDialogTask implements Runnable {

	final PluginResultHandler callback;
	final boolean afterLogin;
	final int gid;
	final NoticePlugin plugin;

	ShowDialogTask(NoticePlugin plugin, PluginResultHandler callback, boolean afterLogin,
			int gid) {
		this.plugin = plugin;
		this.callback = callback;
		this.afterLogin = afterLogin;
		this.gid = gid;
	}

	@Override
	public final void run() {
		Context current = plugin.activity != null ? plugin.activity
				: SkynetCache.get().getCurrentActivity();
		NoticeDialog noticeDialog = new NoticeDialog(current, callback);
		noticeDialog.loadNotices(afterLogin, gid);
		noticeDialog.show();
		DsStateAPI.onActionReportEvent(1111);
	}

}
