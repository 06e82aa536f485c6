/*
 * Singleton that tracks an authorized player's daily play time: it resends time saved locally,
 * asks the server for the current figure, and saves elapsed seconds to preferences before posting
 * them. The countdown and the handler objects it passes to GameTimeApi read and update its
 * package-private fields, with elapsedSeconds as the running count.
 */
package com.dornero.android.user.preventInfatuate;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.PluginResultHandler;
import com.dornero.android.user.impl.UserPlugin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class PreventInfatuateManager
{
  private static PreventInfatuateManager instance;
  public static final String PREF_NAME = "preventInfatuate";
  private final String tag = "PreventInfatuate";
  Activity activity;
  UserPlugin userPlugin;
  PopupWindow popupWindow;
  SharedPreferences preferences;
  PluginResultHandler callback;
  int elapsedSeconds;
  android.os.CountDownTimer countDown;

  private PreventInfatuateManager(Activity paramActivity)
  {
    this.activity = paramActivity;
    this.preferences = SkynetCache.get().getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    this.userPlugin = UserPlugin.getInstance();
  }

  /**
   * The activity is kept only from the first call; later calls return that instance and ignore the
   * argument.
   */
  public static PreventInfatuateManager getInstance(Activity paramActivity)
  {
    if (instance == null)
      instance = new PreventInfatuateManager(paramActivity);
    return instance;
  }

  public final void checkRemainingTime()
  {
    if ((this.callback == null) || (!this.userPlugin.isAuthorized())) return;
    // Stops a running countdown so it does not keep adding to elapsedSeconds while the server is
    // asked again.
    if (this.countDown != null) this.countDown.cancel();
    // resubmit time saved locally that has not been confirmed by the server yet
    if (this.preferences.getBoolean("flag", true))
    {
      // The flag defaults to true, so an empty store reaches here, but both reads then give -1 and
      // nothing is resubmitted.
      int i = this.preferences.getInt("time", -1);
      long l = this.preferences.getLong("date", -1L);
      if ((i != -1) && (l != -1L))
        GameTimeApi.getInstance().submitGameTime(i, l, new ResubmitTimeHandler(this));
    }
    this.preferences.edit().putBoolean("flag", true).commit();
    GameTimeApi.getInstance().requestGameTime(new RemainingTimeHandler(this));
  }

  /**
   * Setting the handler starts the check at once; checkRemainingTime returns early while the
   * handler is null.
   */
  public final void setCallback(PluginResultHandler paramPluginResultHandler)
  {
    this.callback = paramPluginResultHandler;
    checkRemainingTime();
  }

  // start of the current day, in seconds
  static long getTodayTimestamp()
  {
    // Formatting now as yyyy-MM-dd and parsing it back drops the time of day in the default time
    // zone, e.g. 15:30 becomes midnight; if parsing fails, the current moment is used instead.
    SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    Date localDate;
    try
    {
      localDate = localSimpleDateFormat.parse(localSimpleDateFormat.format(new Date()));
    }
    catch (ParseException localParseException)
    {
      localParseException.printStackTrace();
      localDate = new Date();
    }
    return localDate.getTime() / 1000L;
  }

  public final void submitGameTime()
  {
    if (UserPlugin.getInstance().isAuthorized())
    {
      // The value reaches disk with the flag set before the request goes out, so
      // checkRemainingTime can resend it later.
      SharedPreferences.Editor localEditor = this.preferences.edit();
      localEditor.putInt("time", this.elapsedSeconds);
      long l = getTodayTimestamp();
      localEditor.putLong("date", l);
      localEditor.putBoolean("flag", true);
      localEditor.commit();
      GameTimeApi.getInstance().submitGameTime(this.elapsedSeconds, l, new SubmittedTimeHandler(this));
    }
    else if (SkynetConfig.DEBUG_VERSION)
    {
      Log.d("PreventInfatuate", "还没登陆，急个毛线");
    }
  }

  private void dismissDelayed(View paramView)
  {
    // Runs a DelayedPopupTask for the view one second later on the activity's main thread.
    new Handler(this.activity.getMainLooper()).postDelayed(new DelayedPopupTask(this, paramView), 1000L);
  }

  private void dismissPopup()
  {
    if ((this.popupWindow != null) && (this.popupWindow.isShowing()))
      this.popupWindow.dismiss();
  }
}
