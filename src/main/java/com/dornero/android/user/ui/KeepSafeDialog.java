/*
 * Account page that sends a security question and its answer to accounts/setSecurityQuestion. On
 * success it copies the new question into the plugin's privacy info.
 */
package com.dornero.android.user.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.EditText;

import com.s1.lib.internal.HttpHelper;
import com.dornero.android.user.bean.PrivacyInfo;
import com.dornero.android.user.impl.UserPlugin;

import java.util.HashMap;

/**
 * Keep the account safe: set (or replace) the security question and its answer.
 */
public final class KeepSafeDialog extends PageDialog
{
  final EditText question;
  final EditText answer;

  public KeepSafeDialog(Activity paramActivity, UserPlugin paramUserPlugin)
  {
    super(paramActivity, paramUserPlugin, "string_keep_safe");
    PrivacyInfo localPrivacyInfo = paramUserPlugin.getPrivacyInfo();
    // The current question is shown above the fields only when privacy info is loaded and holds a
    // non-empty question.
    if ((localPrivacyInfo != null) && (!TextUtils.isEmpty(localPrivacyInfo.security_question)))
      form.addText(String.format(paramUserPlugin.getString("string_question"), localPrivacyInfo.security_question));
    this.question = form.addField("string_question_hint", false);
    this.answer = form.addField("string_answer_hint", false);
    form.addButton("string_confirm", new PageSubmitClickListener(this));
  }

  @Override
  void submit()
  {
    String str1 = FormLayout.text(question);
    String str2 = FormLayout.text(answer);
    // The question is checked before the answer, so with both fields empty only the question
    // message is shown and nothing is sent.
    if (str1.length() == 0)
    {
      form.refuse("string_question_empty");
      return;
    }
    if (str2.length() == 0)
    {
      form.refuse("string_answer_empty");
      return;
    }
    HashMap localHashMap = new HashMap();
    localHashMap.put("question", str1);
    localHashMap.put("answer", str2);
    HttpHelper.request("POST", "accounts/setSecurityQuestion", localHashMap, 4353, null, new PageRequestCallback(this, "string_keep_safe_success"));
  }

  @Override
  void onSubmitted()
  {
    // Copying the question here means the next opening of this page shows it as the current one;
    // without privacy info nothing is kept.
    if (plugin.getPrivacyInfo() != null)
      plugin.getPrivacyInfo().security_question = FormLayout.text(question);
  }
}
