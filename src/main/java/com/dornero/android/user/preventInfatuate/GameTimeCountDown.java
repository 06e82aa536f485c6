/*
 * Counts down the player's remaining time once per second, adding each tick to the manager's
 * shared elapsed-seconds counter. At fixed points it saves progress to the manager's preferences
 * or shows a notice dialog. On finish it shows the out-of-time dialog and reports OK to the
 * manager's callback.
 */
package com.dornero.android.user.preventInfatuate;

import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.util.Log;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.plugin.PluginResult;

final class GameTimeCountDown extends CountDownTimer
{
  final RemainingTimeHandler parent;
  final int totalSeconds;

  GameTimeCountDown(RemainingTimeHandler handler, long millisInFuture, long countDownInterval, int totalSeconds)
  {
    super(millisInFuture, 1000L);
    this.parent = handler;
    this.totalSeconds = totalSeconds;
  }

  @Override
  public final void onTick(long paramLong)
  {
    // The counter goes up before the checks, so both tests see the value for this second; e.g.
    // totalSeconds 3600 and elapsed 900 leaves 2700, a multiple of 900, so progress is saved.
    this.parent.manager.elapsedSeconds++;
    // save progress locally every 900 seconds
    if ((this.totalSeconds - this.parent.manager.elapsedSeconds) % 900 == 0)
    {
      SharedPreferences.Editor localEditor = this.parent.manager.preferences.edit();
      localEditor.putInt("time", this.parent.manager.elapsedSeconds);
      localEditor.putLong("date", PreventInfatuateManager.getTodayTimestamp());
      localEditor.putBoolean("flag", true);
      localEditor.commit();
    }
    // notify when 1800 seconds remain
    if (this.totalSeconds - this.parent.manager.elapsedSeconds == 1800)
      new PreventInfatuateDialog(this.parent.manager.activity, this.parent.manager.userPlugin.getString("string_surplus_time_notice")).show();
  }

  @Override
  public final void onFinish()
  {
    if (SkynetConfig.DEBUG_VERSION)
      Log.d("PreventInfatuate", "倒计时结束");
    // Counts the finishing call as one more second before the out-of-time dialog is shown.
    this.parent.manager.elapsedSeconds++;
    new PreventInfatuateDialog(this.parent.manager.activity, this.parent.manager.userPlugin.getString("string_no_game_time")).show();
    if (this.parent.manager.callback != null)
      this.parent.manager.callback.onHandlePluginResult(new PluginResult(PluginResult.Status.OK));
  }
}
