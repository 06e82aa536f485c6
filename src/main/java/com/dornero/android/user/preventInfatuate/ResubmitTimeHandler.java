/*
 * The status is not read, so success and failure end the same way, and unlike SubmittedTimeHandler
 * this handler leaves the manager's preferences untouched.
 */
package com.dornero.android.user.preventInfatuate;

import android.util.Log;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

/**
 * Handler for resubmitting locally saved play time. The result is only logged, and only in debug
 * builds.
 */
class ResubmitTimeHandler
  implements PluginResultHandler
{
  final PreventInfatuateManager manager;

  ResubmitTimeHandler(PreventInfatuateManager paramPreventInfatuateManager)
  {
    this.manager = paramPreventInfatuateManager;
  }

  @Override
  public void onHandlePluginResult(PluginResult paramPluginResult)
  {
    if (SkynetConfig.DEBUG_VERSION)
      Log.i("PreventInfatuate", "提交上次登录时间");
  }
}
