/*
 * Dialog that schedules a login on the plugin's handler. onStart posts the chosen login task after
 * START_DELAY and a timeout task after START_DELAY plus LOGIN_TIMEOUT. onLoginSuccess and
 * handleLoginError are where a result arrives, and both cancel the timeout. If the timeout runs
 * first, it reports an error, reopens the login view and dismisses the dialog.
 */
package com.dornero.android.user.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornero.android.user.bean.UserInfo;
import com.dornero.android.user.impl.UserPlugin;
import com.dornero.android.user.util.LayoutHelper;

/**
 * The auto-login waiting dialog: logs in with the stored login (in the background or directly
 * with the stored token), offers a way back to the login view, and closes itself when done.
 * A last login with an account (type 1) logs in in the background; any other type (a social or
 * module login) logs in directly with the stored token. The login starts after a short wait in
 * which the user may switch account; "enter" starts it at once.
 */
public class LoginDialog extends Dialog implements View.OnClickListener
{
  /** Wait before the login starts, in ms. */
  static final long START_DELAY = 2000L;
  /** Longest wait for a login result, in ms. */
  static final long LOGIN_TIMEOUT = 30000L;

  final String tag = "LoginDialog";
  final Context context;
  final UserPlugin plugin;
  /** Whether the login button is disabled while a login runs. */
  boolean shouldDisableButton;
  View loginButton;
  /** The user saved after a successful background login (SDK type 1). */
  final UserInfo userInfo = new UserInfo();
  /**
   * Its loginType is read once in initViews. For the dialog's whole life it then fixes which task
   * runs and which listener the switch button gets.
   */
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
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    // Back does not close this dialog, so only its buttons, the timeout or an outside dismiss end
    // the wait.
    setCancelable(false);
    shouldDisableButton = true;
    loginParams.loginType = plugin.getUserHelper().getLoginType();
    LayoutHelper layout = new LayoutHelper((Activity) context, plugin);
    int pad = layout.dip2px(16);
    LinearLayout root = layout.loginPanel(plugin.getString("auto_login_title"));

    TextView message = new TextView(context);
    String name = plugin.getUserHelper().getUsername();
    // A missing username is shown as an empty string rather than as null.
    message.setText(String.format(plugin.getString("auto_login_message"), name != null ? name : ""));
    message.setTextColor(plugin.getColor("login_text"));
    message.setPadding(0, pad / 2, 0, pad / 2);
    root.addView(message);

    LinearLayout buttons = new LinearLayout(context);
    buttons.setOrientation(LinearLayout.HORIZONTAL);
    loginButton = layout.loginButton(plugin.getString("auto_login_now"));
    loginButton.setOnClickListener(this);
    Button switchButton = layout.loginButton(plugin.getString("auto_login_switch"));
    // The back listener drops a pending direct login, the cancel listener a pending background one.
    if (isDirectLogin())
    {
      switchButton.setOnClickListener(new DialogBackListener(this));
    }
    else
    {
      switchButton.setOnClickListener(new DialogCancelListener(this));
    }
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, layout.dip2px(44), 1f);
    lp.setMargins(pad / 4, 0, pad / 4, 0);
    buttons.addView(loginButton, lp);
    // The second button gets a copy of lp, so both buttons share width weight 1, the 44 dp height
    // and the same margins.
    buttons.addView(switchButton, new LinearLayout.LayoutParams(lp));
    root.addView(buttons);
    setContentView(root);

    loginTimeoutRunnable = new Runnable()
    {
      @Override
      public void run()
      {
        // handleLoginError also removes this very runnable, which does no harm because it is
        // already running.
        handleLoginError(plugin.getString("auto_login_timeout"));
        plugin.showLoginView();
        dismiss();
      }
    };
  }

  private boolean isDirectLogin()
  {
    return loginParams.getLoginType() != 1;
  }

  private Runnable loginRunnable()
  {
    return isDirectLogin() ? directLoginRunnable : autoLoginRunnable;
  }

  @Override
  protected void onStart()
  {
    super.onStart();
    // Both delays count from now: with the defaults the login starts at 2000 ms, and the timeout
    // fires at 32000 ms unless a result cancels it first.
    plugin.postDelayed(loginRunnable(), START_DELAY);
    plugin.postDelayed(loginTimeoutRunnable, START_DELAY + LOGIN_TIMEOUT);
  }

  /** Once the dialog is gone its timeout has nothing left to end. */
  @Override
  protected void onStop()
  {
    plugin.removeCallbacks(loginTimeoutRunnable);
    super.onStop();
  }

  /** "Enter": the login starts at once instead of after the wait. */
  @Override
  public void onClick(View paramView)
  {
    // Removing first drops the delayed post from onStart, so the login runs once, right away; the
    // timeout keeps its original deadline.
    plugin.removeCallbacks(loginRunnable());
    plugin.post(loginRunnable());
  }

  /** The login result itself reaches the game through the plugin; here the wait just ends. */
  void onLoginSuccess()
  {
    plugin.removeCallbacks(loginTimeoutRunnable);
  }

  void handleLoginError(String paramString)
  {
    plugin.removeCallbacks(loginTimeoutRunnable);
    // A null or empty message only cancels the timeout; any other message is posted as a toast
    // through the plugin.
    if (paramString != null && paramString.length() > 0)
    {
      plugin.post(new ToastRunnable(this, paramString));
    }
  }
}
