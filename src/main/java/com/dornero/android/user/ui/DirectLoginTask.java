/*
 * Disables the login button when shouldDisableButton is set, then calls loginDirectly with the
 * dialog's login type. The result goes to a new DirectLoginCallback built from this task.
 */
package com.dornero.android.user.ui;

final class DirectLoginTask implements Runnable
{
  final LoginDialog dialog;

  DirectLoginTask(LoginDialog paramLoginDialog)
  {
    this.dialog = paramLoginDialog;
  }

  @Override
  public final void run()
  {
    if (this.dialog.shouldDisableButton)
    {
      this.dialog.loginButton.setEnabled(false);
    }
    DirectLoginCallback localDirectLoginCallback = new DirectLoginCallback(this);
    this.dialog.plugin.loginDirectly(localDirectLoginCallback, this.dialog.loginParams.getLoginType());
  }
}
