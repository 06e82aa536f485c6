/*
 * Both outcomes report through the dialog's plugin: errors as a toast, success by starting a
 * 120-second CodeCountdown on the dialog's get-code button with its current text colours.
 */
package com.dornero.android.user.ui;

import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;

/**
 * Answer of the bind-phone code request: a code was sent, so the button counts down.
 */
final class BindCodeCallback
  implements RequestCallback
{
  final BindPhoneDialog dialog;

  BindCodeCallback(BindPhoneDialog paramBindPhoneDialog)
  {
    this.dialog = paramBindPhoneDialog;
  }

  @Override
  public final void onError(ServerError paramServerError)
  {
    // Code -1 shows the plugin's generic get-code message; any other code shows the server error's
    // own text.
    if (paramServerError.err_code != -1)
    {
      dialog.plugin.makeToast(paramServerError.toString());
      return;
    }
    dialog.plugin.makeToast(dialog.plugin.getString("dgc_get_code_error"));
  }

  @Override
  public final void onSuccess(Object paramObject)
  {
    // The answer counts as sent only when its text contains success; otherwise the button stays
    // enabled and nothing is shown.
    if (String.valueOf(paramObject).contains("success"))
      new CodeCountdown(dialog.getCodeButton, dialog.plugin, dialog.getCodeButton.getTextColors(), 120).start();
  }
}
