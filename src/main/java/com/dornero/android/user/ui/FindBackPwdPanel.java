package com.dornero.android.user.ui;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dornero.android.user.impl.UserPlugin;

/**
 * Find back a password: reads the account's protection (mobile or security question), verifies
 * the user by SMS code or answer, then sets a new password and logs in with it.
 */
public class FindBackPwdPanel extends LinearLayout
{
  final String tag = "FindBackPwdPanel";
  final UserPlugin plugin;
  /** The account whose password is found back; switched to the bound mobile when needed. */
  String account;
  String newPassword;
  ProtectInfo protectInfo;
  Button getCodeButton;

  /**
   * Answer of the protect-info query.
   */
  static class ProtectInfo
  {
    public String mobile;
    public String security_question;
  }

  public FindBackPwdPanel(Context paramContext, UserPlugin paramUserPlugin, String paramAccount)
  {
    super(paramContext);
    this.plugin = paramUserPlugin;
    this.account = paramAccount;
    initViews();
  }

  private void initViews()
  {
    throw new UnsupportedOperationException("not yet");
  }

  /** Counts down on the get-code button and enables it again at the end. */
  void startCountdown(int paramInt)
  {
    throw new UnsupportedOperationException("not yet");
  }

  boolean isInputValid()
  {
    throw new UnsupportedOperationException("not yet");
  }

  void showSetProtectView()
  {
    throw new UnsupportedOperationException("not yet");
  }

  void showMobileVerify()
  {
    throw new UnsupportedOperationException("not yet");
  }

  void showQuestionVerify()
  {
    throw new UnsupportedOperationException("not yet");
  }
}
