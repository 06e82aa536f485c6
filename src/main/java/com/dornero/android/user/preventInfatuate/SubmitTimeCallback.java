/*
 * Reports the outcome of a game-time POST: success passes OK to the handler, while failure only
 * logs in debug builds and never calls the handler.
 */
package com.dornero.android.user.preventInfatuate;

import android.util.Log;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class SubmitTimeCallback
  implements RequestCallback
{
  final GameTimeApi api;
  final PluginResultHandler callback;

  SubmitTimeCallback(GameTimeApi paramGameTimeApi, PluginResultHandler paramPluginResultHandler)
  {
    this.api = paramGameTimeApi;
    this.callback = paramPluginResultHandler;
  }

  @Override
  public final void onSuccess(Object paramObject)
  {
    // The response body is not read, so any call here counts as submitted.
    if (this.callback != null)
      this.callback.onHandlePluginResult(new PluginResult(PluginResult.Status.OK));
  }

  @Override
  public final void onFailure(ServerError paramServerError)
  {
    if (SkynetConfig.DEBUG_VERSION)
      Log.e("RequestApi", "提交游戏时长失败");
  }
}
