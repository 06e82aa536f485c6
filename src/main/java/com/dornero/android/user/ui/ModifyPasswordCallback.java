/*
 * Handles the reply to a password change from the find-back-password panel. An error shows a
 * toast. On success it shows a toast, clears the session and logs in again with the new password
 * through the first open login dialog.
 */
package com.dornero.android.user.ui;

import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.dornero.android.user.impl.LoginHelper;

final class ModifyPasswordCallback
  implements RequestCallback
{
  final FindBackPwdPanel panel;

  ModifyPasswordCallback(FindBackPwdPanel paramFindBackPwdPanel)
  {
    this.panel = paramFindBackPwdPanel;
  }

  @Override
  public final void onError(ServerError paramServerError)
  {
    // An err_code of -1 shows the localized failure text; any other code shows the server error's
    // own text.
    if (paramServerError.err_code != -1)
    {
      panel.plugin.makeToast(paramServerError.toString());
      return;
    }
    panel.plugin.makeToast(panel.plugin.getString("string_modify_pwd_fail"));
  }

  @Override
  public final void onSuccess(Object paramObject)
  {
    panel.plugin.makeToast(panel.plugin.getString("string_modify_pwd_success"));
    // The session is cleared before logging in again, so the new login does not carry over the old
    // session.
    panel.plugin.getUserHelper().setSession(null, false, null);
    // isEmpty is checked before get(0) so an empty list never reaches get. With no login dialog
    // open, the password still changes but there is no automatic re-login.
    if (!panel.plugin.userLoginDialogs.isEmpty() && panel.plugin.userLoginDialogs.get(0) != null)
    {
      LoginHelper localLoginHelper = LoginHelper.getInstance(panel.plugin);
      localLoginHelper.setDialog(panel.plugin.userLoginDialogs.get(0));
      localLoginHelper.login(panel.account, panel.newPassword);
    }
  }
}
