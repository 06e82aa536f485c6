/*
 * Applies the result of a background login to the login dialog reached through callback.parent. On
 * OK it reports event 1008 and logs in debug builds. When SDK_TYPE is 1 it also refreshes and
 * saves the stored user info, then calls onLoginSuccess. Otherwise it reads the result message to
 * decide whether to show an error, and it always reopens the login view. Both branches end by
 * dismissing the dialog.
 */
package com.dornero.android.user.ui;

import android.util.Log;

import com.dsstate.track.DsStateAPI;
import com.s1.lib.config.SkynetConfig;
import com.s1.lib.plugin.PluginResult;
import com.dornero.android.user.util.UserInfoStore;

import org.json.JSONObject;

final class AutoLoginResultTask implements Runnable
{
  final AutoLoginCallback callback;
  final PluginResult result;

  AutoLoginResultTask(AutoLoginCallback paramAutoLoginCallback, PluginResult paramPluginResult)
  {
    this.callback = paramAutoLoginCallback;
    this.result = paramPluginResult;
  }

  @Override
  public final void run()
  {
    // Starts at 1, so the error is shown if the message cannot be read as JSON or its result has
    // no readable code.
    int showError = 1;
    if (this.result.getStatus() == PluginResult.Status.OK)
    {
      DsStateAPI.onActionReportEvent(Integer.valueOf(1008));
      String localTag = this.callback.parent.dialog.tag;
      String localMessage = "后台登陆成功" + this.result.getMessage();
      if (SkynetConfig.DEBUG_VERSION)
      {
        Log.d(localTag, localMessage);
      }
      // The three credentials are copied from the user helper into userInfo before save, so the
      // stored record holds the values from this login.
      if (SkynetConfig.SDK_TYPE == 1)
      {
        this.callback.parent.dialog.userInfo.username = this.callback.parent.dialog.plugin.getUserHelper().getUsername();
        this.callback.parent.dialog.userInfo.token = this.callback.parent.dialog.plugin.getUserHelper().getToken();
        this.callback.parent.dialog.userInfo.secret = this.callback.parent.dialog.plugin.getUserHelper().getSecret();
        UserInfoStore.getInstance().save(this.callback.parent.dialog.plugin.getApplicationContext(), this.callback.parent.dialog.userInfo);
      }
      this.callback.parent.dialog.onLoginSuccess();
    }
    else
    {
      String localTag = this.callback.parent.dialog.tag;
      String localMessage = "后台登陆失败" + this.result.getMessage();
      if (SkynetConfig.DEBUG_VERSION)
      {
        Log.d(localTag, localMessage);
      }
      try
      {
        // Example: the message {"result":{"code":1}} sets showError to 0 and skips
        // handleLoginError. A message that is not JSON, or a result object with no code, throws
        // before showError changes, so it stays 1 and the error is shown.
        JSONObject localJSONObject = new JSONObject(this.result.getMessage());
        if (localJSONObject.has("result"))
        {
          Object localObject = localJSONObject.get("result");
          // 返回 result.code 为 1 时不显示错误提示
          if ((localObject instanceof JSONObject) && (((JSONObject) localObject).getInt("code") == 1))
          {
            showError = 0;
          }
          else
          {
            showError = 1;
          }
        }
        else
        {
          showError = 1;
        }
      }
      catch (Exception localException)
      {
        if (SkynetConfig.DEBUG_VERSION)
        {
          localException.printStackTrace();
        }
      }
      if (showError != 0)
      {
        this.callback.parent.dialog.handleLoginError(this.result.getMessage());
      }
      // Runs whether or not the error was shown.
      this.callback.parent.dialog.plugin.showLoginView();
    }
    // Reached on both the OK and the failure branch.
    this.callback.parent.dialog.dismiss();
  }
}
