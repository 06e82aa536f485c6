/*
 * Click listener that dismisses the guild dialog it was built with, whatever view was clicked.
 */
package com.dornero.android.user.ui;

import android.view.View;

/**
 * Closes the guild dialog.
 */
final class GuildCloseClickListener
  implements View.OnClickListener
{
  final GuildDialog dialog;

  GuildCloseClickListener(GuildDialog paramGuildDialog)
  {
    this.dialog = paramGuildDialog;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.dialog.dismiss();
  }
}
