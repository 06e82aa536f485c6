/*
 * Click handler for the get-code button. It reports event 1054 on every tap, but sends a GET to
 * accounts/getCode only when the panel's input is valid and the button is enabled. The request
 * passes the protected mobile number with type getPassword, and the reply goes to GetCodeCallback.
 */
package com.dornero.android.user.ui;

import android.view.View;

import com.dsstate.track.DsStateAPI;
import com.s1.lib.internal.HttpHelper;

import java.util.HashMap;

/**
 * 界面点击事件-获取验证码
 */
final class GetCodeClickListener implements View.OnClickListener
{
  final FindBackPwdPanel panel;

  GetCodeClickListener(FindBackPwdPanel paramFindBackPwdPanel)
  {
    this.panel = paramFindBackPwdPanel;
  }

  @Override
  public final void onClick(View paramView)
  {
	  DsStateAPI.onActionReportEvent(Integer.valueOf(1054));
    // Needs panel.protectInfo to be set already; ProtectInfoCallback fills it in before the
    // mobile-verify view is shown.
    if (panel.isInputValid() && panel.getCodeButton.isEnabled()) {
      HashMap params = new HashMap();
      params.put("phone", panel.protectInfo.mobile);
      params.put("type", "getPassword");
      HttpHelper.request("GET", "accounts/getCode", params, 256, null, new GetCodeCallback(this));
    }
  }
}
