/*
 * Receives the outcome of a direct login started by DirectLoginTask and updates the dialog reached
 * through that task. A failure shows err_detail, reopens the login view and dismisses at once. A
 * success is handed to LoginSuccessTask.
 */
package com.dornero.android.user.ui;

import android.util.Log;

import com.dsstate.track.DsStateAPI;
import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.ServerError;
import com.dornero.android.user.bean.Account;
import com.dornero.android.user.impl.UserPlugin;

final class DirectLoginCallback
  implements UserPlugin.AccountCallback
{
  final DirectLoginTask parent;

  DirectLoginCallback(DirectLoginTask paramDirectLoginTask)
  {
    this.parent = paramDirectLoginTask;
  }

  @Override
  public final void onError(ServerError paramServerError)
  {
    String localTag = this.parent.dialog.tag;
    String localMessage = "登陆失败" + paramServerError.err_detail;
    if (SkynetConfig.DEBUG_VERSION)
    {
      Log.d(localTag, localMessage);
    }
    // On this path the dialog is closed on the thread that delivered the error.
    this.parent.dialog.handleLoginError(paramServerError.err_detail);
    this.parent.dialog.plugin.showLoginView();
    this.parent.dialog.dismiss();
  }

  @Override
  public final void onSuccess(Account paramAccount)
  {
    String localTag = this.parent.dialog.tag;
    if (SkynetConfig.DEBUG_VERSION)
    {
      Log.d(localTag, "第三方token登陆成功");
    }
    // Success does not dismiss here; plugin.post queues LoginSuccessTask, which calls
    // onLoginSuccess and then dismiss.
    this.parent.dialog.plugin.post(new LoginSuccessTask(this));
    DsStateAPI.onActionReportEvent(Integer.valueOf(1008));
  }
}
