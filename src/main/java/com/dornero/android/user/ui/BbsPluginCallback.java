/*
 * On an OK result it appends the URI-encoded data to FORUM_URL and loads that page in the dialog's
 * webView; any other status only logs and leaves the current page as it is.
 */
package com.dornero.android.user.ui;

import android.net.Uri;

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
  /** The forum page on the bbs host that signs the player in (ForumDialog's bbs address). */
  static final String FORUM_URL = "https://bbs.example:82/v1/bbs/forum?idsam=";
  final ForumDialog dialog;

  BbsPluginCallback(ForumDialog paramForumDialog)
  {
    this.dialog = paramForumDialog;
  }

  @Override
  public final void onHandlePluginResult(PluginResult paramPluginResult)
  {
    // CANCEL and ERROR both take this path, and the WebView is not touched.
    if (paramPluginResult.getStatus() != PluginResult.Status.OK)
    {
      LogUtil.log("ForumDialog", "bbs sign-in failed, no forum page");
      return;
    }
    // String.valueOf turns null data into the text null, and Uri.encode escapes reserved
    // characters, so a b&c becomes a%20b%26c and stays a single idsam value.
    String str = FORUM_URL + Uri.encode(String.valueOf(paramPluginResult.getData()));
    LogUtil.log("ForumDialog", "forum page for the signed-in player");
    this.dialog.webView.loadUrl(str);
  }
}
