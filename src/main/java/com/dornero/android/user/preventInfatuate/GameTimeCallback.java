/*
 * Turns the response to the game-time GET into a PluginResult for the waiting handler, mapping the
 * JSON error code and request failures onto OK, CANCEL or ERROR statuses.
 */
package com.dornero.android.user.preventInfatuate;

import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import org.json.JSONException;
import org.json.JSONObject;

final class GameTimeCallback
  implements RequestCallback
{
  final GameTimeApi api;
  /**
   * May be null; every branch checks it and then reports nothing.
   */
  final PluginResultHandler callback;

  GameTimeCallback(GameTimeApi paramGameTimeApi, PluginResultHandler paramPluginResultHandler)
  {
    this.api = paramGameTimeApi;
    this.callback = paramPluginResultHandler;
  }

  @Override
  public final void onSuccess(Object paramObject)
  {
    try
    {
      // Expects the body as a JSON string holding a result object; e.g. error_code 0 with time
      // "120" gives OK carrying "120", while error_code 5 gives CANCEL carrying 5.
      JSONObject localJSONObject = new JSONObject((String)paramObject).getJSONObject("result");
      int i = localJSONObject.getInt("error_code");
      if (i == 0)
      {
        String str = localJSONObject.getString("time");
        if (this.callback != null)
          this.callback.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, str));
      }
      else if (this.callback != null)
      {
        this.callback.onHandlePluginResult(new PluginResult(PluginResult.Status.CANCEL, i));
      }
    }
    catch (JSONException localJSONException)
    {
      // Malformed JSON or a missing key reaches the handler as ERROR, as a failed request does.
      localJSONException.printStackTrace();
      if (this.callback != null)
        this.callback.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, localJSONException.toString()));
    }
  }

  @Override
  public final void onFailure(ServerError paramServerError)
  {
    // A transport or server failure reports ERROR with the error's text, the same status as the
    // parse-failure path.
    if (this.callback != null)
      this.callback.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, paramServerError.toString()));
  }
}
