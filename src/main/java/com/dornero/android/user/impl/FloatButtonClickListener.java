/*
 * Click handler for the float button: every click calls toggleMenu on the FloatView it was built
 * with, so the menu alternates between shown and hidden.
 */
package com.dornero.android.user.impl;

import android.view.View;

/**
 * The float button: opens or closes its menu.
 */
final class FloatButtonClickListener implements View.OnClickListener {
	final FloatView view;

	FloatButtonClickListener(FloatView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.toggleMenu();
	}
}
