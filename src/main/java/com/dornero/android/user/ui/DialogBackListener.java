/*
 * Back-button handler for the login dialog: reports event 1009, reopens the login view, withdraws
 * directLoginRunnable through plugin.removeCallbacks, then dismisses the dialog.
 */
package com.dornero.android.user.ui;

import android.view.View;

import com.dsstate.track.DsStateAPI;

/**
 *返回点击监听
 *
 */
final class DialogBackListener implements View.OnClickListener
{
  final LoginDialog dialog;

  DialogBackListener(LoginDialog paramLoginDialog)
  {
    this.dialog = paramLoginDialog;
  }

  @Override
  public final void onClick(View paramView)
  {
	  DsStateAPI.onActionReportEvent(Integer.valueOf(1009));
    this.dialog.plugin.showLoginView();
    this.dialog.plugin.removeCallbacks(this.dialog.directLoginRunnable);
    this.dialog.dismiss();
  }
}
