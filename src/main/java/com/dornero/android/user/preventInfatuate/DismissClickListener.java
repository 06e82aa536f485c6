/*
 * Click listener that dismisses the dialog it was built with; the dialog attaches it to its
 * confirm button.
 */
package com.dornero.android.user.preventInfatuate;

import android.view.View;

final class DismissClickListener
  implements View.OnClickListener
{
  final PreventInfatuateDialog dialog;

  DismissClickListener(PreventInfatuateDialog paramPreventInfatuateDialog)
  {
    this.dialog = paramPreventInfatuateDialog;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.dialog.dismiss();
  }
}
