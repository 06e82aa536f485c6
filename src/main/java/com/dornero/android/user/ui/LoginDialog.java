package com.dornero.android.user.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.dornero.android.user.bean.UserInfo;
import com.dornero.android.user.impl.UserPlugin;

/**
 * The auto-login waiting dialog: logs in with the stored login (in the background or directly
 * with the stored token), offers a way back to the login view, and closes itself when done.
 */
public class LoginDialog extends Dialog
{
  final String tag = "LoginDialog";
  final Context context;
  final UserPlugin plugin;
  /** Whether the login button is disabled while a login runs. */
  boolean shouldDisableButton;
  View loginButton;
  /** The user saved after a successful background login (SDK type 1). */
  final UserInfo userInfo = new UserInfo();
  final DirectLoginParams loginParams = new DirectLoginParams();
  final Runnable autoLoginRunnable;
  final Runnable directLoginRunnable;
  Runnable loginTimeoutRunnable;

  public LoginDialog(Activity paramActivity, UserPlugin paramUserPlugin)
  {
    super(paramActivity);
    this.context = paramActivity;
    this.plugin = paramUserPlugin;
    this.autoLoginRunnable = new AutoLoginTask(this);
    this.directLoginRunnable = new DirectLoginTask(this);
    initViews();
  }

  private void initViews()
  {
    throw new UnsupportedOperationException("not yet");
  }

  void onLoginSuccess()
  {
    throw new UnsupportedOperationException("not yet");
  }

  void handleLoginError(String paramString)
  {
    throw new UnsupportedOperationException("not yet");
  }
}
