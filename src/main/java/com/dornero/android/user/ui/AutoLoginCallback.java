/*
 * Does no work on the thread that delivers the result: it wraps the result, together with itself,
 * in an AutoLoginResultTask and posts it through the plugin, which it reaches as
 * parent.dialog.plugin.
 */
package com.dornero.android.user.ui;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

/**
 * Result of the dialog's background login; applied on the main thread by AutoLoginResultTask.
 */
final class AutoLoginCallback
  implements PluginResultHandler
{
  final AutoLoginTask parent;

  AutoLoginCallback(AutoLoginTask paramAutoLoginTask)
  {
    this.parent = paramAutoLoginTask;
  }

  @Override
  public final void onHandlePluginResult(PluginResult paramPluginResult)
  {
    this.parent.dialog.plugin.post(new AutoLoginResultTask(this, paramPluginResult));
  }
}
