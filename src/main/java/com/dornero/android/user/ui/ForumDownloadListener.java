/*
 * Turns a download started in the forum WebView into an ACTION_VIEW intent for its URL, started
 * from the forum dialog's activity so that another app handles it; the user agent, content
 * disposition, MIME type and length are not used.
 */
package com.dornero.android.user.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.dsstate.util.LogUtil;

/**
 * Hands a download link of the forum page to the system, which opens it in a browser.
 */
final class ForumDownloadListener
  implements DownloadListener
{
  final ForumDialog dialog;

  ForumDownloadListener(ForumDialog paramForumDialog)
  {
    this.dialog = paramForumDialog;
  }

  @Override
  public final void onDownloadStart(String paramUrl, String paramUserAgent, String paramContentDisposition, String paramMimetype, long paramContentLength)
  {
    try
    {
      this.dialog.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(paramUrl)));
    }
    catch (ActivityNotFoundException localActivityNotFoundException)
    {
      // With no app able to open the URL, only a log line is written and the user sees nothing.
      LogUtil.log("ForumDialog", "no app to open " + paramUrl);
    }
  }
}
