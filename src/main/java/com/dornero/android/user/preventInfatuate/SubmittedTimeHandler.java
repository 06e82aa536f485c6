/*
 * On any reply it sets the manager's preferences entry flag to false with a synchronous commit;
 * the result's status is not read.
 */
package com.dornero.android.user.preventInfatuate;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

class SubmittedTimeHandler
  implements PluginResultHandler
{
  final PreventInfatuateManager manager;

  SubmittedTimeHandler(PreventInfatuateManager paramPreventInfatuateManager)
  {
    this.manager = paramPreventInfatuateManager;
  }

  @Override
  public void onHandlePluginResult(PluginResult paramPluginResult)
  {
    // The server accepted the submission, so the saved time is no longer resubmitted on the next
    // check.
    this.manager.preferences.edit().putBoolean("flag", false).commit();
  }
}
