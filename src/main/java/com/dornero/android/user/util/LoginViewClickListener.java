/*
 * Click listener that forwards one fixed action code to UiTool.onAction, so each login view button
 * needs its own instance.
 */
package com.dornero.android.user.util;

import android.view.View;

/**
 * A button of the login view; runs its action (UiTool.ACTION_*).
 */
final class LoginViewClickListener implements View.OnClickListener {
	final UiTool ui;
	final int action;

	LoginViewClickListener(UiTool ui, int action) {
		this.ui = ui;
		this.action = action;
	}

	@Override
	public void onClick(View v) {
		ui.onAction(action);
	}
}
