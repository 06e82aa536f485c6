/*
 * Process-wide singleton that sends play-time requests through HttpHelper: one reads the server's
 * time figure, the other posts a time and date pair. Each request wraps the caller's handler in a
 * callback object that reports the outcome.
 */
package com.dornero.android.user.preventInfatuate;

import com.s1.lib.internal.HttpHelper;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.HashMap;

public final class GameTimeApi
{
  private static GameTimeApi instance;
  private final String tag = "RequestApi";

  private static byte[] lock = new byte[0];

  private GameTimeApi()
  {
  }

  /**
   * Checks, locks, then checks again, so threads that race here still create only one instance.
   */
  public static GameTimeApi getInstance()
  {
    if (instance == null)
      synchronized (lock)
      {
        if (instance == null)
          instance = new GameTimeApi();
      }
    return instance;
  }

  public final void requestGameTime(PluginResultHandler paramPluginResultHandler)
  {
    HttpHelper.request("GET", "/accounts/get_game_time", null, 257, null, new GameTimeCallback(this, paramPluginResultHandler));
  }

  /**
   * The manager passes elapsed seconds and a day-start timestamp in seconds.
   */
  public final void submitGameTime(int paramInt, long paramLong, PluginResultHandler paramPluginResultHandler)
  {
    HashMap localHashMap = new HashMap();
    localHashMap.put("time", Integer.valueOf(paramInt));
    localHashMap.put("date", Long.valueOf(paramLong));
    HttpHelper.request("POST", "/accounts/receiver_game_time", localHashMap, 4353, null, new SubmitTimeCallback(this, paramPluginResultHandler));
  }
}
