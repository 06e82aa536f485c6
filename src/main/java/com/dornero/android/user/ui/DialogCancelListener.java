/*
 * Cancel-button handler for the login dialog: reports event 1009, reopens the login view,
 * withdraws two pending runnables, then dismisses the dialog.
 */
package com.dornero.android.user.ui;

import android.view.View;

import com.dsstate.track.DsStateAPI;

/**
 *取消按钮点击监听
 *
 */
final class DialogCancelListener implements View.OnClickListener
{
  final LoginDialog dialog;

  DialogCancelListener(LoginDialog paramLoginDialog)
  {
    this.dialog = paramLoginDialog;
  }

  @Override
  public final void onClick(View paramView)
  {
	  DsStateAPI.onActionReportEvent(Integer.valueOf(1009));
    this.dialog.plugin.showLoginView();
    // Removes both autoLoginRunnable and loginTimeoutRunnable, while the back handler removes only
    // directLoginRunnable.
    this.dialog.plugin.removeCallbacks(this.dialog.autoLoginRunnable);
    this.dialog.plugin.removeCallbacks(this.dialog.loginTimeoutRunnable);
    this.dialog.dismiss();
  }
}
