/*
 * WebViewClient for the guild dialog's WebView that holds the dialog and the view it serves.
 */
package com.dornero.android.user.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps links inside the guild WebView and unblocks its images once a page has loaded.
 */
final class GuildWebViewClient extends WebViewClient
{
  final GuildDialog dialog;
  final WebView webView;

  GuildWebViewClient(GuildDialog paramGuildDialog, WebView paramWebView)
  {
    this.dialog = paramGuildDialog;
    this.webView = paramWebView;
  }

  @Override
  public final boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString)
  {
    // Loading the URL in the same view and returning true keeps every link inside the guild page
    // instead of handing it to another app.
    paramWebView.loadUrl(paramString);
    return true;
  }

  @Override
  public final void onPageFinished(WebView view, String url)
  {
    super.onPageFinished(view, url);
    // This acts on the stored webView rather than on view, so network images load there once a
    // page has finished.
    this.webView.getSettings().setBlockNetworkImage(false);
  }
}
