/*
 * start disables the button and runs the first tick at once; each tick with time left shows the
 * count, decrements left and reposts itself one second later on the main-thread handler. The tick
 * that finds left at zero restores text, colours and enabled state and posts nothing further,
 * while stop only removes a pending tick and leaves the button as it is.
 */
package com.dornero.android.user.ui;

import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;

import com.dornero.android.user.impl.UserPlugin;

/**
 * Counts down once a second on a get-code button, which stays disabled until the end and then
 * gets its text and colour back.
 */
final class CodeCountdown
  implements Runnable
{
  /**
   * Bound to the main looper, so every tick after the first runs on the UI thread.
   */
  final Handler handler = new Handler(Looper.getMainLooper());
  final Button button;
  final UserPlugin plugin;
  final CharSequence text;
  final ColorStateList colors;
  int left;

  CodeCountdown(Button paramButton, UserPlugin paramUserPlugin, ColorStateList paramColors, int paramSeconds)
  {
    this.button = paramButton;
    this.plugin = paramUserPlugin;
    // The restored text is the plugin's get-code string, not whatever the button showed before.
    this.text = plugin.getString("string_get_code");
    this.colors = paramColors;
    this.left = paramSeconds;
  }

  void start()
  {
    this.button.setEnabled(false);
    run();
  }

  void stop()
  {
    this.handler.removeCallbacks(this);
  }

  @Override
  public final void run()
  {
    // With 3 seconds the button shows 3, 2 and 1 about one second apart and the fourth run
    // restores it; with 0 the first run restores it at once.
    if (this.left > 0)
    {
      this.button.setText(String.format(plugin.getString("string_code_countdown"), Integer.valueOf(this.left)));
      this.left -= 1;
      this.handler.postDelayed(this, 1000L);
      return;
    }
    this.button.setText(this.text);
    this.button.setTextColor(this.colors);
    this.button.setEnabled(true);
  }
}
