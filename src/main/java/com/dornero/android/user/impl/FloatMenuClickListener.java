/*
 * Click handler for one menu entry of a FloatView. It first closes the menu, then either asks the
 * user plugin to open the guild page for the view's activity, or sends the entry's message code
 * with that activity through the plugin message dispatcher.
 */
package com.dornero.android.user.impl;

import android.view.View;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginMessageDispatcher;
import com.s1.lib.plugin.interfaces.UserInterface;

/**
 * A float menu entry: closes the menu and sends the entry's plugin message with the activity (the
 * user plugin opens the page), or opens the guild page.
 */
final class FloatMenuClickListener implements View.OnClickListener {
	final FloatView view;
	final int what;

	FloatMenuClickListener(FloatView view, int what) {
		this.view = view;
		this.what = what;
	}

	@Override
	public void onClick(View v) {
		// The entry could only be clicked while the menu was visible, so this toggle always closes
		// it before any page opens.
		view.toggleMenu();
		// GUILD is 0, a value none of the message entries use, so it alone takes the direct guild
		// call.
		if (what == FloatView.GUILD) {
			((UserInterface) PluginManager.getInstance(null).getPlugin("user"))
					.showGuildView(view.activity);
			return;
		}
		PluginMessageDispatcher.getInstance().send(what, view.activity);
	}
}
