package com.dornero.android.user.util;

import android.content.Context;

import com.dornero.android.user.impl.UserPlugin;

/**
 * Builds and shows the login view of the user plugin on the given context.
 */
public class UiTool {
	private final Context context;
	private final UserPlugin plugin;

	public UiTool(Context context, UserPlugin plugin) {
		this.context = context;
		this.plugin = plugin;
	}

	/**
	 * Shows the login view. listener, when not null, gets the result of a login made from it.
	 */
	public void showLoginView(boolean needCutOver, UserPlugin.LoginListener listener) {
		throw new UnsupportedOperationException("not yet");
	}
}
