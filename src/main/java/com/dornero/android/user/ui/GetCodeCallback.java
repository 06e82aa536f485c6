/*
 * Handles the reply to a verification-code request for the find-back-password panel. An error
 * shows a toast. A reply containing success disables the get-code button, greys it and starts a
 * 120 countdown.
 */
package com.dornero.android.user.ui;

import android.graphics.Color;
import android.util.Log;

import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;

final class GetCodeCallback
  implements RequestCallback
{
  final GetCodeClickListener parent;

  GetCodeCallback(GetCodeClickListener paramGetCodeClickListener)
  {
    this.parent = paramGetCodeClickListener;
  }

  @Override
  public final void onError(ServerError paramServerError)
  {
    // An err_code of -1 shows the localized dgc_get_code_error text; any other code shows the
    // server error's own text.
    if (paramServerError.err_code != -1)
    {
      parent.panel.plugin.makeToast(paramServerError.toString());
      return;
    }
    parent.panel.plugin.makeToast(parent.panel.plugin.getString("dgc_get_code_error"));
  }

  @Override
  public final void onSuccess(Object paramObject)
  {
    Log.e(parent.panel.tag, "success=" + paramObject.toString());
    // The check matches a substring, so any reply text containing success counts. A reply without
    // it leaves the button unchanged.
    if (paramObject.toString().contains("success"))
    {
      Log.e(parent.panel.tag, "获取验证码成功");
      // Disabling the button also blocks GetCodeClickListener, which sends a request only while
      // the button is enabled.
      this.parent.panel.getCodeButton.setEnabled(false);
      this.parent.panel.getCodeButton.setTextColor(Color.parseColor("#999999"));
      this.parent.panel.startCountdown(120);
    }
  }
}
