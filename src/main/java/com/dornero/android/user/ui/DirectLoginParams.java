/*
 * Holds one mutable login type, starting at 1 (account login), and returns it unchanged.
 */
package com.dornero.android.user.ui;

/**
 * What the auto-login dialog's direct login uses: the login type passed to
 * UserPlugin.loginDirectly (1 account, 2 Sina, 3 Tencent, 4 Renren, else a module id).
 */
final class DirectLoginParams
{
  int loginType = 1;

  final int getLoginType()
  {
    return this.loginType;
  }
}
