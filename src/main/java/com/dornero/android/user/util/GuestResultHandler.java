/*
 * Wraps another PluginResultHandler around a guest login started from UiTool, updating the login
 * view before passing the result on.
 */
package com.dornero.android.user.util;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

/**
 * Stands for the login call's handler while a guest login runs from the login view: a failure
 * is shown in the view, which stays open; OK closes the view; OK and CANCEL are passed on.
 */
final class GuestResultHandler implements PluginResultHandler {
	final UiTool ui;
	final PluginResultHandler handler;

	GuestResultHandler(UiTool ui, PluginResultHandler handler) {
		this.ui = ui;
		this.handler = handler;
	}

	@Override
	public void onHandlePluginResult(PluginResult result) {
		if (result.getStatus() == PluginResult.Status.ERROR) {
			// On ERROR the buttons are enabled again, the message is shown, and the wrapped
			// handler is not called.
			ui.setBusy(false);
			ui.showMessage(result.getMessage());
			return;
		}
		if (result.getStatus() == PluginResult.Status.OK) {
			ui.dialog.dismiss();
		}
		if (handler != null) {
			handler.onHandlePluginResult(result);
		}
	}
}
