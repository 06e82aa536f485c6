/*
 * Listener object attached to the login view's dialog, and also passed to a login as its result
 * listener. It turns each event into a call on UiTool or UserPlugin.
 */
package com.dornero.android.user.util;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.s1.lib.plugin.PluginResult;
import com.dornero.android.user.impl.UserPlugin;

/**
 * The login view's dialog events and login results: cancel hands CANCEL to the login call,
 * dismiss takes the view off the plugin's login dialogs, back on the find-password panel returns
 * to the form, and a login result goes to the view.
 */
final class LoginViewListener implements DialogInterface.OnCancelListener,
		DialogInterface.OnDismissListener, DialogInterface.OnKeyListener, UserPlugin.LoginListener {
	final UiTool ui;
	final UserPlugin plugin;

	LoginViewListener(UiTool ui, UserPlugin plugin) {
		this.ui = ui;
		this.plugin = plugin;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		plugin.deliverLoginResult(new PluginResult(PluginResult.Status.CANCEL));
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		plugin.userLoginDialogs.remove(dialog);
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Back is consumed, on both key down and key up, only while the find-password panel is
		// showing. Otherwise false lets the dialog handle back, which cancels it and reaches
		// onCancel.
		if (keyCode != KeyEvent.KEYCODE_BACK || ui.findPwdPanel == null) {
			return false;
		}
		if (event.getAction() == KeyEvent.ACTION_UP) {
			// Acting only on key up switches back to the form once per press.
			ui.showForm();
		}
		return true;
	}

	@Override
	public void onResult(int errorCode, String errorMsg) {
		ui.onLoginResult(errorCode, errorMsg);
	}
}
