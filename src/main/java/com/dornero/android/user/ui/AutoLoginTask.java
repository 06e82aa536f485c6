/*
 * Disables the login button when shouldDisableButton is set, then starts a background login whose
 * result goes to a new AutoLoginCallback built from this task.
 */
package com.dornero.android.user.ui;

final class AutoLoginTask implements Runnable
{
  final LoginDialog dialog;

  AutoLoginTask(LoginDialog paramLoginDialog)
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
    AutoLoginCallback localAutoLoginCallback = new AutoLoginCallback(this);
    this.dialog.plugin.backgroundLogin(localAutoLoginCallback);
  }
}
