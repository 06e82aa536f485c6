/*
 * Loads the account's protection info into the panel and picks which recovery view to show. The
 * checks run in a fixed order: no phone and no question, phone equal to the account, question
 * present, phone present. Each success reports one event code and opens exactly one view.
 */
package com.dornero.android.user.ui;

import android.text.TextUtils;

import com.dsstate.track.DsStateAPI;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;

final class ProtectInfoCallback
  implements RequestCallback
{
  final FindBackPwdPanel panel;

  ProtectInfoCallback(FindBackPwdPanel paramFindBackPwdPanel)
  {
    this.panel = paramFindBackPwdPanel;
  }

  @Override
  public final void onError(ServerError paramServerError)
  {
    panel.plugin.makeToast(paramServerError.toString());
  }

  @Override
  public final void onSuccess(Object paramObject)
  {
    // Expects the reply object to be a FindBackPwdPanel.ProtectInfo; later steps, such as
    // GetCodeClickListener, read panel.protectInfo.
    panel.protectInfo = ((FindBackPwdPanel.ProtectInfo)paramObject);
    if ((TextUtils.isEmpty(panel.protectInfo.mobile)) && (TextUtils.isEmpty(panel.protectInfo.security_question)))
    {
      DsStateAPI.onActionReportEvent(Integer.valueOf(1051));
      panel.showSetProtectView();
      return;
    }
    if ((!TextUtils.isEmpty(panel.protectInfo.mobile)) && (panel.account.equals(panel.protectInfo.mobile)))
    {
      DsStateAPI.onActionReportEvent(Integer.valueOf(1052));
      panel.showMobileVerify();
      return;
    }
    // A question wins over a phone number that differs from the account. Example: account alice,
    // mobile M and question Q open the question view.
    if (!TextUtils.isEmpty(panel.protectInfo.security_question))
    {
      DsStateAPI.onActionReportEvent(Integer.valueOf(1053));
      panel.showQuestionVerify();
      return;
    }
    // This check always passes when reached, because the first check ruled out both fields being
    // empty and the previous one ruled out a question. Example: account alice, mobile M and no
    // question switch the account to M.
    if (!TextUtils.isEmpty(panel.protectInfo.mobile))
    {
      DsStateAPI.onActionReportEvent(Integer.valueOf(1052));
      // The account is replaced by the mobile number before the mobile view opens, so later steps
      // use the number.
      panel.account = panel.protectInfo.mobile;
      panel.showMobileVerify();
    }
  }
}
