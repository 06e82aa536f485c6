/*
 * RequestCallback that each account page's submit passes along. It shows the server's answer as a
 * toast and ends the page through onSubmitted and dismiss.
 */
package com.dornero.android.user.ui;

import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;

/**
 * Answer of an account page's request: on success the change is kept, a message shown and the
 * page closed; on an error the server's message (or the generic one) is shown and the page stays.
 */
final class PageRequestCallback
  implements RequestCallback
{
  final PageDialog dialog;
  final String successKey;

  PageRequestCallback(PageDialog paramPageDialog, String paramSuccessKey)
  {
    this.dialog = paramPageDialog;
    this.successKey = paramSuccessKey;
  }

  @Override
  public final void onError(ServerError paramServerError)
  {
    // err_code -1 gets the generic string_page_request_fail text; any other code shows the
    // ServerError's own text, and the page stays open for another try.
    if (paramServerError.err_code != -1)
    {
      dialog.plugin.makeToast(paramServerError.toString());
      return;
    }
    dialog.plugin.makeToast(dialog.plugin.getString("string_page_request_fail"));
  }

  @Override
  public final void onSuccess(Object paramObject)
  {
    // onSubmitted runs before dismiss, while the page's fields still hold what was sent.
    dialog.onSubmitted();
    dialog.plugin.makeToast(dialog.plugin.getString(successKey));
    dialog.dismiss();
  }
}
