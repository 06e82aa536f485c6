/*
 * Click listener whose fixed code picks one of the plugin's page openers, each given the settings
 * activity as its host.
 */
package com.dornero.android.user.ui;

import android.view.View;

/**
 * The settings page's buttons: back (0) closes it, the others open their page (the same codes as
 * the plugin messages: 0x2002 modify password, 0x2003 bind phone, 0x2004 keep safe).
 */
final class SettingsEntryClickListener
  implements View.OnClickListener
{
  final SkynetSettingsActivity activity;
  final int what;

  SettingsEntryClickListener(SkynetSettingsActivity paramSkynetSettingsActivity, int paramWhat)
  {
    this.activity = paramSkynetSettingsActivity;
    this.what = paramWhat;
  }

  @Override
  public final void onClick(View paramView)
  {
    switch (what)
    {
    case 0x2002:
      activity.plugin.showModifyPwdPage(activity);
      break;
    case 0x2003:
      activity.plugin.showBindPhonePage(activity);
      break;
    case 0x2004:
      activity.plugin.showKeepSafePage(activity);
      break;
    default:
      // Code 0, and any code not listed above, finishes the settings activity.
      activity.finish();
    }
  }
}
