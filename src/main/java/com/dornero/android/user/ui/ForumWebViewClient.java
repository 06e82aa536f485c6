/*
 * Keeps forum navigation inside the dialog's WebView and turns network images back on once a page
 * has loaded.
 */
package com.dornero.android.user.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ForumWebViewClient extends WebViewClient
{
  final ForumDialog dialog;

  ForumWebViewClient(ForumDialog paramForumDialog)
  {
    this.dialog = paramForumDialog;
  }

  @Override
  public final boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString)
  {
    // Every link is loaded in this same WebView, and returning true marks the URL as handled, so
    // navigation stays in the dialog and builds the history that onBackPressed walks.
    paramWebView.loadUrl(paramString);
    return true;
  }

  @Override
  public final void onPageFinished(WebView view, String url)
  {
    super.onPageFinished(view, url);
    // ForumDialog blocks images only when it builds the WebView, so once a page has finished they
    // stay enabled for later pages.
    this.dialog.webView.getSettings().setBlockNetworkImage(false);
  }
}
