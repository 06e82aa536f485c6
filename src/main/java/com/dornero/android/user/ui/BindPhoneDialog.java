/*
 * The constructor builds the whole page through the PageDialog's form, and the three view fields
 * are kept for the two requests. requestCode and submit each check their input with FormLayout's
 * validators, refuse with a toast at the first failure, and otherwise send one request; a
 * successful bind is reported through PageRequestCallback, and onSubmitted copies the bound number
 * into the plugin's privacy info and account.
 */
package com.dornero.android.user.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.s1.lib.internal.HttpHelper;
import com.dornero.android.user.bean.Account;
import com.dornero.android.user.impl.UserPlugin;

import java.util.HashMap;

/**
 * Bind a phone: the number, an SMS code sent to it, then the binding.
 */
public final class BindPhoneDialog extends PageDialog
{
  final EditText phone;
  final EditText code;
  final Button getCodeButton;

  public BindPhoneDialog(Activity paramActivity, UserPlugin paramUserPlugin)
  {
    super(paramActivity, paramUserPlugin, "string_bind_phone");
    Account localAccount = paramUserPlugin.getAccount();
    // The current number is shown, masked by hideMobile, only when account, player and phone are
    // all present.
    if ((localAccount != null) && (localAccount.player != null) && (!TextUtils.isEmpty(localAccount.player.phone)))
      form.addText(String.format(paramUserPlugin.getString("string_bound_phone"), paramUserPlugin.hideMobile(localAccount.player.phone)));
    this.phone = form.addField("string_phone_hint", false);
    // The button is kept so the click listener can read its enabled state and BindCodeCallback can
    // count down on it.
    this.getCodeButton = form.addButton("string_get_code", new BindCodeClickListener(this));
    this.code = form.addField("string_code_hint", false);
    form.addButton("string_confirm", new PageSubmitClickListener(this));
  }

  /** Asks for a code to the number in the field. */
  void requestCode()
  {
    String str = FormLayout.text(phone);
    // For example 13912345678 passes, while +8613912345678 or a 10-digit number is refused before
    // any request.
    if (!FormLayout.isPhone(str))
    {
      form.refuse("string_phone_format");
      return;
    }
    HashMap localHashMap = new HashMap();
    localHashMap.put("phone", str);
    localHashMap.put("type", "bindPhone");
    HttpHelper.request("GET", "accounts/getCode", localHashMap, 257, null, new BindCodeCallback(this));
  }

  @Override
  void submit()
  {
    String str1 = FormLayout.text(phone);
    String str2 = FormLayout.text(code);
    // The phone is checked first, so when both are wrong only the phone message shows.
    if (!FormLayout.isPhone(str1))
    {
      form.refuse("string_phone_format");
      return;
    }
    if (!FormLayout.isCode(str2))
    {
      form.refuse("string_code_empty");
      return;
    }
    HashMap localHashMap = new HashMap();
    localHashMap.put("phone", str1);
    localHashMap.put("code", str2);
    // PageRequestCallback gets this dialog and the key of the success message.
    HttpHelper.request("POST", "accounts/bindPhone", localHashMap, 4353, null, new PageRequestCallback(this, "string_bind_phone_success"));
  }

  @Override
  void onSubmitted()
  {
    // Privacy info may be null, in which case only the account is updated.
    if (plugin.getPrivacyInfo() != null)
      plugin.getPrivacyInfo().is_mobile_activate = true;
    Account localAccount = plugin.getAccount();
    // The number is read again from the field here, not kept from submit.
    if ((localAccount != null) && (localAccount.player != null))
      localAccount.player.phone = FormLayout.text(phone);
  }
}
