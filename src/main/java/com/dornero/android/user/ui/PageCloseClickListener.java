/*
 * Click listener that dismisses the dialog it holds; PageDialog hands one to its title bar's back
 * button.
 */
package com.dornero.android.user.ui;

import android.app.Dialog;
import android.view.View;

/**
 * Closes an account page.
 */
final class PageCloseClickListener
  implements View.OnClickListener
{
  final Dialog dialog;

  PageCloseClickListener(Dialog paramDialog)
  {
    this.dialog = paramDialog;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.dialog.dismiss();
  }
}
