/*
 * A single shared registry of dialogs. getInstance keeps the plugin from its first call and
 * ignores the argument on later calls. addDialog only appends, so a dialog added twice appears
 * twice.
 */
package com.dornero.android.user.impl;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the dialogs the plugin has opened.
 */
final class DialogManager {
	private static DialogManager instance;
	final UserPlugin plugin;
	final List<Dialog> dialogs = new ArrayList<Dialog>();

	private DialogManager(UserPlugin plugin) {
		this.plugin = plugin;
	}

	static synchronized DialogManager getInstance(UserPlugin plugin) {
		if (instance == null) {
			instance = new DialogManager(plugin);
		}
		return instance;
	}

	void addDialog(Dialog dialog) {
		dialogs.add(dialog);
	}
}
