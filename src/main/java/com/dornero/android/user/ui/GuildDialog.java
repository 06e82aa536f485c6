/*
 * Full-screen dialog that shows the guild page in a WebView under a title bar. The constructor
 * builds a root layout, a page layout holding the title bar, and a ScrollView. Inside the
 * ScrollView it places a container and a column, and the WebView goes into the column. It then
 * builds the guild URL from config values and the current user token and loads it. initLayout and
 * initWebView repeat the constructor's two halves, and initWebView depends on the scrollView and
 * webContainer fields that initLayout sets.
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
import android.widget.ScrollView;

import com.dsstate.util.LogUtil;
import com.s1.lib.internal.ConfigManager;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.util.DrawableUtils;
import com.s1.lib.view.TitleBar;
import com.dornero.android.user.impl.UserPlugin;
import com.dornero.android.user.util.LayoutHelper;

public final class GuildDialog extends Dialog
{
  /**
   * Shared by the title bar's id and the BELOW rules on the scroll view and the container.
   */
  private static final int TITLE_ID = 10010;
  private Activity activity;
  private LayoutHelper helper;
  private Plugin plugin;
  /**
   * Kept so initWebView can reset its padding after initLayout has set it.
   */
  private ScrollView scrollView;
  /**
   * The RelativeLayout with id 10100 inside the scroll view; initWebView adds its column here.
   */
  private RelativeLayout webContainer;
  /**
   * Simple class name, used only as the prefix of the guild URL log line.
   */
  private String tag = getClass().getSimpleName();

  public GuildDialog(Activity paramActivity, Plugin paramPlugin)
  {
    // The platform full-screen, no-title theme makes the dialog cover the whole screen.
    super(paramActivity, android.R.style.Theme_NoTitleBar_Fullscreen);
    this.activity = paramActivity;
    this.plugin = paramPlugin;

    this.helper = new LayoutHelper(this.activity, this.plugin);
    RelativeLayout root = new RelativeLayout(this.activity);
    root.setBackgroundColor(Color.parseColor("#F5F5F5"));
    setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    
    // A second full-size layout inside the root holds the title bar and the scroll view, so their
    // relative rules resolve against it.
    RelativeLayout page = new RelativeLayout(this.activity);
    root.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    TitleBar localTitleBar = new TitleBar(activity, plugin);
    localTitleBar.setId(TITLE_ID);
    localTitleBar.setTitle(plugin.getResourceManager().getString("idreamsky_title_guild"));
    localTitleBar.setLeftButtonBackground(DrawableUtils.createSelector(plugin.getDrawable("dgc_image_back_normal.png"), plugin.getDrawable("dgc_image_back_press.png")));
    // Tapping the title bar's left button goes to GuildCloseClickListener, which receives this
    // dialog.
    localTitleBar.setLeftButtonClickListener(new GuildCloseClickListener(this));
    localTitleBar.setActionVisibility(View.GONE);
    page.addView(localTitleBar);
    ScrollView localScrollView = new ScrollView(this.activity);
    localScrollView.setVerticalScrollBarEnabled(false);
    // Horizontal padding of 25dip on each side, converted by helper.dip2px; the reset further down
    // replaces it.
    localScrollView.setPadding(helper.dip2px(25.0F), 0, helper.dip2px(25.0F), 0);
    this.scrollView = localScrollView;
    RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    scrollParams.addRule(RelativeLayout.BELOW, TITLE_ID);
    // The scroll view sits under the title bar and above the view with id 181.
    scrollParams.addRule(RelativeLayout.ABOVE, 181);
    page.addView(localScrollView, scrollParams);
    RelativeLayout container = new RelativeLayout(this.activity);
    container.setId(10100);
    this.webContainer = container;
    RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    containerParams.addRule(RelativeLayout.BELOW, TITLE_ID);
    // The container is the scroll view's only direct child, and the column and WebView go inside
    // it.
    localScrollView.addView(container, containerParams);

    // Clears the earlier 25dip side padding, so the WebView spans the full width of the scroll
    // view.
    localScrollView.setPadding(0, 0, 0, 0);
    // A column inside the container that holds the WebView, so the WebView can take the
    // width-filling, height-wrapping LinearLayout parameters.
    LinearLayout localLinearLayout = new LinearLayout(activity);
    RelativeLayout.LayoutParams columnParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    this.webContainer.addView(localLinearLayout, columnParams);
    WebView localWebView = new WebView(activity);
    localWebView.setFocusable(true);
    localWebView.requestFocus(View.FOCUS_DOWN);
    localWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    // JavaScript, zoom, wide viewport and overview mode are set the same way as in ForumDialog's
    // WebView.
    localWebView.getSettings().setJavaScriptEnabled(true);
    localWebView.getSettings().setSupportZoom(true);
    localWebView.getSettings().setBuiltInZoomControls(true);
    localWebView.getSettings().setUseWideViewPort(true);
    localWebView.getSettings().setLoadWithOverviewMode(true);
    // Network images start blocked; nothing in this class turns them back on.
    localWebView.getSettings().setBlockNetworkImage(true);
    // GuildWebViewClient is given both this dialog and the WebView it serves.
    localWebView.setWebViewClient(new GuildWebViewClient(this,localWebView));
    ConfigManager localConfigManager = ConfigManager.getInstance(getContext());
    // The token comes from the current user session, so the page opens as the logged-in user.
    String token = UserPlugin.getInstance().getUserHelper().getToken();
    String game_type = localConfigManager.getString("game_type");
    String guild_url = localConfigManager.getString("guild_url");
    // The values are joined as they are, with no encoding. Example: guild_url G, token T and
    // game_type 2 give G?token=T&game_type=2, and a null piece is written as the text null.
    String url = guild_url+"?token="+token+"&game_type="+game_type;
    // The logged URL leaves out the token part.
    LogUtil.log("portalsdk", tag + ":" + guild_url + "?game_type=" + game_type);
    localWebView.loadUrl(url);
    // The WebView fills the width but wraps its height, so the enclosing scroll view does the
    // scrolling.
    localLinearLayout.addView(localWebView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
  }

  /**
   * Repeats the constructor's layout steps and sets scrollView and webContainer, so it must run
   * before initWebView.
   */
  private void initLayout()
  {
    RelativeLayout root = new RelativeLayout(activity);
    
    root.setBackgroundColor(Color.parseColor("#F5F5F5"));
    setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    
    RelativeLayout page = new RelativeLayout(activity);
    root.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    
    TitleBar localTitleBar = new TitleBar(activity, plugin);
    localTitleBar.setId(TITLE_ID);
    localTitleBar.setTitle(plugin.getResourceManager().getString("idreamsky_title_guild"));
    localTitleBar.setLeftButtonBackground(DrawableUtils.createSelector(plugin.getDrawable("dgc_image_back_normal.png"), plugin.getDrawable("dgc_image_back_press.png")));
    localTitleBar.setLeftButtonClickListener(new GuildCloseClickListener(this));
    localTitleBar.setActionVisibility(View.GONE);
    page.addView(localTitleBar);
    ScrollView localScrollView = new ScrollView(activity);
    localScrollView.setVerticalScrollBarEnabled(false);
    localScrollView.setPadding(helper.dip2px(25.0F), 0, helper.dip2px(25.0F), 0);
    this.scrollView = localScrollView;
    RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    scrollParams.addRule(RelativeLayout.BELOW, TITLE_ID);
    scrollParams.addRule(RelativeLayout.ABOVE, 181);
    page.addView(localScrollView, scrollParams);
    RelativeLayout container = new RelativeLayout(activity);
    container.setId(10100);
    this.webContainer = container;
    RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    containerParams.addRule(RelativeLayout.BELOW, TITLE_ID);
    localScrollView.addView(container, containerParams);
  }

  /**
   * Each call adds one more column and WebView to webContainer and loads the guild URL into it.
   */
  private void initWebView()
  {
    // Throws if initLayout has not run first, since scrollView would still be null.
    scrollView.setPadding(0, 0, 0, 0);
    LinearLayout localLinearLayout = new LinearLayout(activity);
    RelativeLayout.LayoutParams columnParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    this.webContainer.addView(localLinearLayout, columnParams);
    WebView localWebView = new WebView(activity);
    localWebView.setFocusable(true);
    localWebView.requestFocus(View.FOCUS_DOWN);
    localWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    localWebView.getSettings().setJavaScriptEnabled(true);
    localWebView.getSettings().setSupportZoom(true);
    localWebView.getSettings().setBuiltInZoomControls(true);
    localWebView.getSettings().setUseWideViewPort(true);
    localWebView.getSettings().setLoadWithOverviewMode(true);
    localWebView.getSettings().setBlockNetworkImage(true);
    localWebView.setWebViewClient(new GuildWebViewClient(this,localWebView));
    ConfigManager localConfigManager = ConfigManager.getInstance(getContext());
    String token = UserPlugin.getInstance().getUserHelper().getToken();
    String game_type = localConfigManager.getString("game_type");
    String guild_url = localConfigManager.getString("guild_url");
    String url = guild_url+"?token="+token+"&game_type="+game_type;
    LogUtil.log("portalsdk", tag + ":" + guild_url + "?game_type=" + game_type);
    localWebView.loadUrl(url);
    localLinearLayout.addView(localWebView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
  }
}
