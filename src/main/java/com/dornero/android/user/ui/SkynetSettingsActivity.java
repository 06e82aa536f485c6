/*
 * Activity that builds its screen with PageDialog.pageLayout around a FormLayout, so it looks like
 * the account pages it opens. onCreate builds the views once. onResume fills in the safety level
 * and the system password from the plugin each time the activity returns to the front. The entry
 * buttons go through SettingsEntryClickListener, whose code 0 serves as the title bar's back
 * button.
 */
package com.dornero.android.user.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dornero.android.user.impl.UserPlugin;

/**
 * The account settings page: security level, the system password and the entries to the modify
 * password, bind phone and security question pages. Without a login it only says so and closes.
 */
public class SkynetSettingsActivity extends Activity
{
  UserPlugin plugin;
  TextView levelText;
  ProgressBar levelBar;
  TextView systemPwdText;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.plugin = UserPlugin.getInstance();
    if ((!plugin.isAuthorized()) || (plugin.getAccount() == null))
    {
      plugin.makeToast(plugin.getString("string_please_login"));
      finish();
      return;
    }
    FormLayout localFormLayout = new FormLayout(this, plugin);
    // Code 0 falls to the listener's default branch, so the back button finishes the activity.
    setContentView(PageDialog.pageLayout(this, plugin, "string_settings_title", new SettingsEntryClickListener(this, 0), localFormLayout), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    this.levelText = localFormLayout.addText("");
    this.levelBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
    // The level is drawn on a bar from 0 to 100; for instance, a level of 60 fills 60 percent.
    this.levelBar.setMax(100);
    localFormLayout.addView(this.levelBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    this.systemPwdText = localFormLayout.addText("");
    localFormLayout.addButton("string_modify_pwd", new SettingsEntryClickListener(this, 0x2002));
    localFormLayout.addButton("string_bind_phone", new SettingsEntryClickListener(this, 0x2003));
    localFormLayout.addButton("string_keep_safe", new SettingsEntryClickListener(this, 0x2004));
  }

  /** The level is read again each time the page shows, after a page has changed the account. */
  @Override
  protected void onResume()
  {
    super.onResume();
    // levelText is null only when onCreate ended early.
    if (this.levelText == null)
      return;
    int i = plugin.caculateSafeLevel();
    // The format gets newCaculateSafeLevel() first and the numeric level second.
    this.levelText.setText(String.format(plugin.getString("string_safe_level"), plugin.newCaculateSafeLevel(), Integer.valueOf(i)));
    this.levelBar.setProgress(i);
    String str = systemPwd();
    if (TextUtils.isEmpty(str))
    {
      // A null or empty password hides the line instead of showing the format with nothing in it.
      this.systemPwdText.setVisibility(View.GONE);
      return;
    }
    this.systemPwdText.setText(String.format(plugin.getString("string_system_pwd"), str));
    this.systemPwdText.setVisibility(View.VISIBLE);
  }

  /** getSystemPwd needs the privacy answer (it arrives after the login) and the player's nickname. */
  private String systemPwd()
  {
    // getAccount() was checked to be non-null in onCreate, so only its player and nickname need
    // checking here.
    if ((plugin.getPrivacyInfo() == null) || (plugin.getAccount().player == null) || (plugin.getAccount().player.nickname == null))
      return null;
    return plugin.getSystemPwd();
  }
}
