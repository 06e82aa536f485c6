/*
 * Click listener that calls submit on its page, which checks the fields and sends the request.
 */
package com.dornero.android.user.ui;

import android.view.View;

/**
 * The confirm button of an account page.
 */
final class PageSubmitClickListener
  implements View.OnClickListener
{
  final PageDialog dialog;

  PageSubmitClickListener(PageDialog paramPageDialog)
  {
    this.dialog = paramPageDialog;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.dialog.submit();
  }
}
