/*
 * Closes the forum dialog when the title bar's left button is tapped.
 */
package com.dornero.android.user.ui;

import android.view.View;

/*******************
 *关闭按钮 - 点击监听
 *
 */
final class ForumCloseClickListener
  implements View.OnClickListener
{
  final ForumDialog dialog;

  ForumCloseClickListener(ForumDialog paramForumDialog)
  {
    this.dialog = paramForumDialog;
  }

  @Override
  public final void onClick(View paramView)
  {
    dialog.dismiss();
  }
}
