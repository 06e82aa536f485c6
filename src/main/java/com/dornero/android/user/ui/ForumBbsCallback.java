/*
 * Turns the reply from the forum request into a single PluginResult for the wrapped handler. A
 * server error gives ERROR. A reply whose status is 1 gives OK carrying its idsam string. Any
 * other status, or a reply that cannot be parsed, gives ERROR.
 */
package com.dornero.android.user.ui;

import com.dsstate.util.LogUtil;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import org.json.JSONException;
import org.json.JSONObject;

final class ForumBbsCallback
  implements RequestCallback
{
  final ForumDialog dialog;
  final PluginResultHandler callback;

  ForumBbsCallback(ForumDialog paramForumDialog, PluginResultHandler paramPluginResultHandler)
  {
    this.dialog = paramForumDialog;
    this.callback = paramPluginResultHandler;
  }

  @Override
  public final void onError(ServerError paramServerError)
  {
    LogUtil.log("ForumDialog", "bbs error=" + paramServerError.err_detail);
    this.callback.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR));
  }

  @Override
  public final void onSuccess(Object paramObject)
  {
    try
    {
      LogUtil.log("ForumDialog", "bbs object=" + paramObject);
      // String.valueOf turns a null reply into the text null, which fails to parse and lands in
      // the catch.
      JSONObject localJSONObject = new JSONObject(String.valueOf(paramObject));
      // getInt throws JSONException if status is missing, which also ends in ERROR. Example:
      // {"status":1,"idsam":"a"} yields OK with "a", and {"status":0} yields ERROR.
      if (1 == localJSONObject.getInt("status"))
      {
        // If status is 1 but idsam is missing, getString throws before any result is sent, so the
        // catch sends the single ERROR.
        String str = localJSONObject.getString("idsam");
        this.callback.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, str));
        return;
      }
      this.callback.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR));
      return;
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
      this.callback.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR));
    }
  }
}
