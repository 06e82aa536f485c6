package com.dornero.android.user.ui;

import com.dsstate.util.LogUtil;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

/**
 * The bbs sign-in answer of the forum dialog: with OK the data is the idsam the forum page is
 * opened with in the dialog's WebView.
 */
final class BbsPluginCallback
  implements PluginResultHandler
{
  final ForumDialog dialog;

  BbsPluginCallback(ForumDialog paramForumDialog)
  {
    this.dialog = paramForumDialog;
  }

  @Override
  public final void onHandlePluginResult(PluginResult paramPluginResult)
  {
    if (paramPluginResult.getStatus() != PluginResult.Status.OK)
    {
      LogUtil.log("ForumDialog", "bbs sign-in failed, no forum page");
      return;
    }
    throw new UnsupportedOperationException("not yet");
  }
}
