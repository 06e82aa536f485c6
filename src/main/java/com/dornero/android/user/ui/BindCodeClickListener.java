/*
 * Forwards a tap on the get-code button to the dialog's requestCode, which validates and sends.
 */
package com.dornero.android.user.ui;

import android.view.View;

/**
 * The get-code button of the bind-phone page.
 */
final class BindCodeClickListener
  implements View.OnClickListener
{
  final BindPhoneDialog dialog;

  BindCodeClickListener(BindPhoneDialog paramBindPhoneDialog)
  {
    this.dialog = paramBindPhoneDialog;
  }

  @Override
  public final void onClick(View paramView)
  {
    // Disabled during the countdown, so taps then send nothing.
    if (dialog.getCodeButton.isEnabled())
      dialog.requestCode();
  }
}
