/*
 * A FormLayout that rebuilds its own rows for each step: initViews asks for the account,
 * requestProtectInfo queries the protection with ProtectInfoCallback as callback, and one of the
 * show methods replaces the rows for the next step. The view fields are null until their step
 * creates them, and submit relies on that: a code input exists only after showMobileVerify, so it
 * picks code or answer by it. account and newPassword carry values from one step to the next
 * request.
 */
package com.dornero.android.user.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.s1.lib.internal.HttpHelper;
import com.dornero.android.user.impl.UserPlugin;

import java.util.HashMap;

/**
 * Find back a password: reads the account's protection (mobile or security question), verifies
 * the user by SMS code or answer, then sets a new password and logs in with it. The login dialog
 * shows it in its place (the dialog stays in the plugin's userLoginDialogs, and is closed by the
 * login that follows).
 */
public class FindBackPwdPanel extends FormLayout
{
  final String tag = "FindBackPwdPanel";
  /** The account whose password is found back; switched to the bound mobile when needed. */
  String account;
  /**
   * Kept once it passes validation, for the login after the reset.
   */
  String newPassword;
  /**
   * Null until the protection answer arrives; isInputValid and the verify pages read it.
   */
  ProtectInfo protectInfo;
  Button getCodeButton;
  EditText accountInput;
  EditText codeInput;
  EditText answerInput;
  EditText passwordInput;
  /** The get-code button's own text colours, given back after the countdown. */
  ColorStateList codeColors;
  /**
   * The running countdown, if any; startCountdown stops it before starting another.
   */
  CodeCountdown countdown;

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
    super(paramContext, paramUserPlugin);
    this.account = paramAccount;
    initViews();
  }

  /** First step: the account, then its protection is asked for. */
  private void initViews()
  {
    addText(plugin.getString("string_findpwd_title"));
    this.accountInput = addField("string_findpwd_account_hint", false);
    // A null account leaves the field empty.
    if (this.account != null)
      this.accountInput.setText(this.account);
    addButton("string_next", new FindPwdClickListener(this, false));
  }

  void requestProtectInfo()
  {
    String str = text(accountInput);
    // The text is trimmed, so spaces alone count as empty.
    if (str.length() == 0)
    {
      refuse("string_account_empty");
      return;
    }
    // The account is stored before the request, so submit later sends the one that was queried.
    this.account = str;
    HashMap localHashMap = new HashMap();
    localHashMap.put("account", str);
    HttpHelper.request("GET", "accounts/getProtectInfo", localHashMap, 256, ProtectInfo.class, new ProtectInfoCallback(this));
  }

  /** Counts down on the get-code button and enables it again at the end. */
  void startCountdown(int paramInt)
  {
    // Stopping the old countdown keeps two of them from ticking on one button.
    if (this.countdown != null)
      this.countdown.stop();
    // codeColors and getCodeButton are set by showMobileVerify, so that page must be built before
    // a countdown starts.
    this.countdown = new CodeCountdown(getCodeButton, plugin, codeColors, paramInt);
    this.countdown.start();
  }

  /** A code can be asked for only when the account has a bound mobile. */
  boolean isInputValid()
  {
    if ((protectInfo == null) || (TextUtils.isEmpty(protectInfo.mobile)))
    {
      refuse("string_findpwd_no_protect");
      return false;
    }
    return true;
  }

  /** No protection: the password cannot be found back here. */
  void showSetProtectView()
  {
    // Old rows are removed, but their view fields still point at them.
    removeAllViews();
    addText(plugin.getString("string_findpwd_no_protect"));
  }

  void showMobileVerify()
  {
    removeAllViews();
    addText(String.format(plugin.getString("string_findpwd_code_to"), plugin.hideMobile(protectInfo.mobile)));
    this.getCodeButton = addButton("string_get_code", new GetCodeClickListener(this));
    // Captured before any countdown runs, so the colours given back are the button's own.
    this.codeColors = getCodeButton.getTextColors();
    this.codeInput = addField("string_code_hint", false);
    this.passwordInput = addField("string_new_pwd_hint", true);
    addButton("string_confirm", new FindPwdClickListener(this, true));
  }

  void showQuestionVerify()
  {
    removeAllViews();
    addText(String.format(plugin.getString("string_question"), protectInfo.security_question));
    this.answerInput = addField("string_answer_hint", false);
    this.passwordInput = addField("string_new_pwd_hint", true);
    addButton("string_confirm", new FindPwdClickListener(this, true));
  }

  /** Sends the new password with the code or the answer; ModifyPasswordCallback logs in with it. */
  void submit()
  {
    HashMap localHashMap = new HashMap();
    // codeInput exists only after showMobileVerify, so this branch means the code page and the
    // other branch the answer page.
    if (codeInput != null)
    {
      String str1 = text(codeInput);
      if (!isCode(str1))
      {
        refuse("string_code_empty");
        return;
      }
      localHashMap.put("code", str1);
    }
    else
    {
      String str2 = text(answerInput);
      if (str2.length() == 0)
      {
        refuse("string_answer_empty");
        return;
      }
      localHashMap.put("answer", str2);
    }
    // The password is checked only after the code or answer passes, so only the first problem is
    // shown.
    String str3 = text(passwordInput);
    if (!isPassword(str3))
    {
      refuse("string_pwd_format");
      return;
    }
    this.newPassword = str3;
    // account is the value stored by requestProtectInfo.
    localHashMap.put("account", account);
    localHashMap.put("new_password", str3);
    HttpHelper.request("POST", "accounts/findPassword", localHashMap, 256, null, new ModifyPasswordCallback(this));
  }
}
