/*
 * Account page that sends the old and new password to accounts/modifyPassword. submit holds the
 * checks, and on success the local has_password flag is set.
 */
package com.dornero.android.user.ui;

import android.app.Activity;
import android.widget.EditText;

import com.s1.lib.internal.HttpHelper;
import com.dornero.android.user.bean.PrivacyInfo;
import com.dornero.android.user.impl.UserPlugin;

import java.util.HashMap;

/**
 * Modify password: the old password (unless the account has none) and a new one of 6-16
 * characters.
 */
public final class ModifyPwdDialog extends PageDialog
{
  final EditText oldPassword;
  final EditText newPassword;

  public ModifyPwdDialog(Activity paramActivity, UserPlugin paramUserPlugin)
  {
    super(paramActivity, paramUserPlugin, "string_modify_pwd");
    this.oldPassword = form.addField("string_old_pwd_hint", true);
    this.newPassword = form.addField("string_new_pwd_hint", true);
    form.addButton("string_confirm", new PageSubmitClickListener(this));
  }

  private boolean hasPassword()
  {
    PrivacyInfo localPrivacyInfo = plugin.getPrivacyInfo();
    // Unknown privacy info counts as having a password, so the old password is then required.
    return localPrivacyInfo == null || localPrivacyInfo.has_password;
  }

  @Override
  void submit()
  {
    String str1 = FormLayout.text(oldPassword);
    String str2 = FormLayout.text(newPassword);
    // For example, an account with has_password false may leave the old password empty; the empty
    // string is still sent as old_password.
    if (str1.length() == 0 && hasPassword())
    {
      form.refuse("string_old_pwd_empty");
      return;
    }
    // The new password is checked whether or not the old one was needed.
    if (!FormLayout.isPassword(str2))
    {
      form.refuse("string_pwd_format");
      return;
    }
    HashMap localHashMap = new HashMap();
    localHashMap.put("old_password", str1);
    localHashMap.put("new_password", str2);
    HttpHelper.request("POST", "accounts/modifyPassword", localHashMap, 4353, null, new PageRequestCallback(this, "string_modify_pwd_success"));
  }

  @Override
  void onSubmitted()
  {
    if (plugin.getPrivacyInfo() != null)
      plugin.getPrivacyInfo().has_password = true;
  }
}
