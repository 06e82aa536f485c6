/*
 * Finishes a successful direct login by calling onLoginSuccess and then dismissing the same
 * dialog.
 */
package com.dornero.android.user.ui;

final class LoginSuccessTask
  implements Runnable
{
  final DirectLoginCallback parent;

  LoginSuccessTask(DirectLoginCallback paramDirectLoginCallback)
  {
    this.parent = paramDirectLoginCallback;
  }

  @Override
  public final void run()
  {
    this.parent.parent.dialog.onLoginSuccess();
    this.parent.parent.dialog.dismiss();
  }
}
