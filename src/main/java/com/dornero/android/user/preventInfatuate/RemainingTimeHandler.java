/*
 * Each reply writes into the manager's shared state: elapsedSeconds is reset and countDown
 * replaced when time remains. Statuses other than OK and CANCEL are ignored, and an OK reply leads
 * either to a countdown or to the no-time notice, never both.
 */
package com.dornero.android.user.preventInfatuate;

import android.util.Log;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

/**
 * Handles the reply to the remaining-time request and starts the countdown or shows a blocking
 * notice.
 */
class RemainingTimeHandler
  implements PluginResultHandler
{
  final PreventInfatuateManager manager;

  RemainingTimeHandler(PreventInfatuateManager paramPreventInfatuateManager)
  {
    this.manager = paramPreventInfatuateManager;
  }

  @Override
  public void onHandlePluginResult(PluginResult paramPluginResult)
  {
    // On OK the message holds the remaining seconds as text. An empty message does nothing.
    if (paramPluginResult.getStatus() == PluginResult.Status.OK)
    {
      String str = paramPluginResult.getMessage();
      if (!"".equals(str))
      {
        // The message must be a plain decimal integer such as "3600".
        int i = Integer.parseInt(str);
        // Zero or negative remaining time shows the no-time notice and notifies the callback at
        // once, without starting a countdown.
        if (i <= 0)
        {
          // The dialog uses the manager's activity and the user plugin's text, so both must be set
          // before a reply arrives.
          new PreventInfatuateDialog(this.manager.activity, this.manager.userPlugin.getString("string_no_game_time")).show();
          // The callback is optional; when set it hears OK even though no time is left.
          if (this.manager.callback != null)
            this.manager.callback.onHandlePluginResult(new PluginResult(PluginResult.Status.OK));
        }
        else
        {
          // The counter restarts so that it measures only this countdown.
          this.manager.elapsedSeconds = 0;
          // The log is debug-only; the countdown after it also gets this handler and the raw
          // seconds i, besides the millisecond total.
          if (SkynetConfig.DEBUG_VERSION)
            Log.d("PreventInfatuate", "倒计时开始");
          // For example, 3600 remaining seconds gives a 3,600,000 ms timer that ticks every
          // second.
          this.manager.countDown = new GameTimeCountDown(this, i * 1000, 1000L, i).start();
        }
      }
    }
    else if (paramPluginResult.getStatus() == PluginResult.Status.CANCEL)
    {
      if (SkynetConfig.DEBUG_VERSION)
        Log.d("PreventInfatuate", "死星波动拳，今天你休想玩");
      // On CANCEL the data is the server error code as an Integer. Codes 1 and 2 show different
      // notices, and other codes show nothing.
      switch (((Integer)paramPluginResult.getData()).intValue())
      {
      // Cases are matched by value, so default coming first does not change which notice shows;
      // the data must be a non-null Integer for the unboxing above.
      default:
        break;
      case 1:
        new PreventInfatuateDialog(this.manager.activity, this.manager.userPlugin.getString("string_inhibit_time")).show();
        break;
      case 2:
        new PreventInfatuateDialog(this.manager.activity, this.manager.userPlugin.getString("string_weeken_time")).show();
      }
    }
  }
}
