/*
 * One listener class serves both buttons; the flag fixed at construction picks the panel method
 * each click calls.
 */
package com.dornero.android.user.ui;

import android.view.View;

/**
 * The buttons of the find-back panel: next (ask for the protection) or confirm (set the password).
 */
final class FindPwdClickListener
  implements View.OnClickListener
{
  final FindBackPwdPanel panel;
  /**
   * True for the confirm button, false for next.
   */
  final boolean confirm;

  FindPwdClickListener(FindBackPwdPanel paramFindBackPwdPanel, boolean paramConfirm)
  {
    this.panel = paramFindBackPwdPanel;
    this.confirm = paramConfirm;
  }

  @Override
  public final void onClick(View paramView)
  {
    if (confirm)
      panel.submit();
    else
      panel.requestProtectInfo();
  }
}
