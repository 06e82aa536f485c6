/*
 * Full-screen dialog that shows the forum in a WebView under a title bar. The constructor builds
 * the layout, configures the WebView with network images blocked, and POSTs a game_type to the
 * forum endpoint. The reply is routed through ForumBbsCallback to a BbsPluginCallback.
 * ForumWebViewClient keeps navigation inside this WebView and unblocks images once a page
 * finishes, and onBackPressed walks its history before closing. initLayout and initWebView repeat
 * the constructor's two halves, and requestBbsPlugin repeats its request with a caller-supplied
 * handler.
 */
package com.dornero.android.user.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.HttpHelper;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.util.DrawableUtils;
import com.s1.lib.view.TitleBar;
import com.dornero.android.user.util.LayoutHelper;

import java.util.HashMap;

public final class ForumDialog extends Dialog
{
  /**
   * Shared by the title bar's setId and the content area's BELOW rule; both must use the same
   * value.
   */
  private static final int TITLE_ID = 10010;
  Activity activity;
  private RelativeLayout contentLayout;
  private LayoutHelper helper;
  private Plugin plugin;
  /**
   * Package-visible so ForumWebViewClient can reach the same WebView's settings.
   */
  WebView webView;

  public ForumDialog(Activity paramActivity, Plugin paramPlugin)
  {
    // The platform full-screen, no-title theme makes the dialog cover the whole screen.
    super(paramActivity, android.R.style.Theme_NoTitleBar_Fullscreen);
    this.activity = paramActivity;
    this.plugin = paramPlugin;

    this.helper = new LayoutHelper(paramActivity, this.plugin);
    RelativeLayout localRelativeLayout = new RelativeLayout(this.activity);
    localRelativeLayout.setBackgroundColor(Color.parseColor("#F5F5F5"));
    setContentView(localRelativeLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    TitleBar localTitleBar = new TitleBar(this.activity, this.plugin);
    localTitleBar.setId(TITLE_ID);
    localTitleBar.setTitle(this.plugin.getResourceManager().getString("chat_title_forum"));
    // The selector pairs the normal and pressed back images for the left button.
    localTitleBar.setLeftButtonBackground(DrawableUtils.createSelector(this.plugin.getDrawable("dgc_image_back_normal.png"), this.plugin.getDrawable("dgc_image_back_press.png")));
    localTitleBar.setLeftButtonClickListener(new ForumCloseClickListener(this));
    // Hides the title bar's action.
    localTitleBar.setActionVisibility(View.GONE);
    localRelativeLayout.addView(localTitleBar);
    RelativeLayout content = new RelativeLayout(this.activity);
    content.setId(10100);
    this.contentLayout = content;
    RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    // Keeps the content area under the title bar; the title bar must carry TITLE_ID for this to
    // work.
    contentParams.addRule(RelativeLayout.BELOW, TITLE_ID);
    localRelativeLayout.addView(content, contentParams);
    WebView localWebView = new WebView(this.activity);
    localWebView.setFocusable(true);
    localWebView.requestFocus(View.FOCUS_DOWN);
    localWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    // JavaScript, zoom controls, wide viewport and overview mode let desktop-width forum pages fit
    // the screen and be zoomed.
    localWebView.getSettings().setJavaScriptEnabled(true);
    localWebView.getSettings().setSupportZoom(true);
    localWebView.getSettings().setBuiltInZoomControls(true);
    localWebView.getSettings().setUseWideViewPort(true);
    localWebView.getSettings().setLoadWithOverviewMode(true);

    // Images stay blocked until ForumWebViewClient.onPageFinished turns this off.
    localWebView.getSettings().setBlockNetworkImage(true);
    // Assigned before the client is attached, because ForumWebViewClient reads dialog.webView when
    // a page finishes.
    this.webView = localWebView;
    localWebView.setWebViewClient(new ForumWebViewClient(this));
    localWebView.setDownloadListener(new ForumDownloadListener(this));

    BbsPluginCallback localBbsPluginCallback = new BbsPluginCallback(this);

    // game_type is 1 for an online game and 2 otherwise.
    int i = 1;
    if (!SkynetConfig.isOnlineGame())
      i = 2;
    HashMap localHashMap = new HashMap();
    localHashMap.put("game_type", Integer.valueOf(i));
    // The reply goes to ForumBbsCallback, which reports one PluginResult to
    // localBbsPluginCallback.
    HttpHelper.request("POST", "https://bbs.example:82/v1/bbs/plugin?pf=bbs&id=ids:getIdsam", localHashMap, 257, null, new ForumBbsCallback(this, localBbsPluginCallback));

    // Added last, into contentLayout, which the layout steps above have already created.
    this.contentLayout.addView(localWebView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
  }

  /**
   * Repeats the constructor's layout steps and sets contentLayout, which initWebView needs.
   */
  private void initLayout()
  {
    RelativeLayout localRelativeLayout = new RelativeLayout(this.activity);
    localRelativeLayout.setBackgroundColor(Color.parseColor("#F5F5F5"));
    setContentView(localRelativeLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    TitleBar localTitleBar = new TitleBar(this.activity, this.plugin);
    localTitleBar.setId(TITLE_ID);
    localTitleBar.setTitle(this.plugin.getResourceManager().getString("chat_title_forum"));
    localTitleBar.setLeftButtonBackground(DrawableUtils.createSelector(this.plugin.getDrawable("dgc_image_back_normal.png"), this.plugin.getDrawable("dgc_image_back_press.png")));
    localTitleBar.setLeftButtonClickListener(new ForumCloseClickListener(this));
    localTitleBar.setActionVisibility(View.GONE);
    localRelativeLayout.addView(localTitleBar);
    RelativeLayout content = new RelativeLayout(this.activity);
    content.setId(10100);
    this.contentLayout = content;
    RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    contentParams.addRule(RelativeLayout.BELOW, TITLE_ID);
    localRelativeLayout.addView(content, contentParams);
  }

  /**
   * Must run after initLayout, because it adds the WebView to contentLayout; each call adds one
   * more WebView and sends one more request.
   */
  private void initWebView()
  {
    WebView localWebView = new WebView(this.activity);
    localWebView.setFocusable(true);
    localWebView.requestFocus(View.FOCUS_DOWN);
    localWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    localWebView.getSettings().setJavaScriptEnabled(true);
    localWebView.getSettings().setSupportZoom(true);
    localWebView.getSettings().setBuiltInZoomControls(true);
    localWebView.getSettings().setUseWideViewPort(true);
    localWebView.getSettings().setLoadWithOverviewMode(true);

    localWebView.getSettings().setBlockNetworkImage(true);
    this.webView = localWebView;
    localWebView.setWebViewClient(new ForumWebViewClient(this));
    localWebView.setDownloadListener(new ForumDownloadListener(this));

    BbsPluginCallback localBbsPluginCallback = new BbsPluginCallback(this);

    int i = 1;
    if (!SkynetConfig.isOnlineGame())
      i = 2;
    HashMap localHashMap = new HashMap();
    localHashMap.put("game_type", Integer.valueOf(i));
    HttpHelper.request("POST", "https://bbs.example:82/v1/bbs/plugin?pf=bbs&id=ids:getIdsam", localHashMap, 257, null, new ForumBbsCallback(this, localBbsPluginCallback));

    this.contentLayout.addView(localWebView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
  }

  /**
   * Back first steps through the WebView's history and only falls through to the dialog's default
   * back handling when there is none. Example: after following one link, the first back returns to
   * the previous page and the second leaves the dialog.
   */
  @Override
  public final void onBackPressed()
  {
    if (this.webView.canGoBack())
    {
      this.webView.goBack();
      return;
    }
    super.onBackPressed();
  }

  private void requestBbsPlugin(PluginResultHandler paramPluginResultHandler)
  {
    // Same request as the constructor's, but the reply goes to the given handler.
    int i = SkynetConfig.isOnlineGame() ? 1 : 2;
    HashMap localHashMap = new HashMap();
    localHashMap.put("game_type", Integer.valueOf(i));
    HttpHelper.request("POST", "https://bbs.example:82/v1/bbs/plugin?pf=bbs&id=ids:getIdsam", localHashMap, 257, null, new ForumBbsCallback(this, paramPluginResultHandler));
  }
}
