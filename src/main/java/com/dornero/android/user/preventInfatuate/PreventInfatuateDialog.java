/*
 * Full-screen translucent dialog that shows one message and a confirm button inside a centred
 * window sized for portrait or landscape. The constructor builds the whole view tree at once from
 * the plugin's drawables and strings, and the confirm button's listener dismisses the dialog. show
 * is overridden to swallow any exception, so callers such as the countdown can open it without
 * guarding the call.
 */
package com.dornero.android.user.preventInfatuate;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.s1.lib.internal.ResourceManager;
import com.s1.lib.utils.LayoutHelper;
import com.s1.lib.util.DeviceUtil;
import com.s1.lib.widget.TitleBar;
import com.dornero.android.user.impl.UserPlugin;

public final class PreventInfatuateDialog extends Dialog
{
  private final String tag = "GuardianshipDialog";
  private Context context;
  private LayoutHelper layoutHelper;
  private boolean landscape;
  /** The id of the title bar. The views below it are anchored to this value. */
  private final int VIEW_ID = 4369;
  /**
   * Must be set before the TextView is built, since the constructor reads it while laying out.
   */
  private String message;
  /**
   * Taken from the UserPlugin singleton; the window background and button images are loaded from
   * it by file name.
   */
  private ResourceManager resourceManager;
  private UserPlugin userPlugin;
  private float density;

  public PreventInfatuateDialog(Context paramContext, String paramString)
  {
    // The translucent full-screen theme leaves only the views added below visible over whatever is
    // underneath.
    super(paramContext, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    this.context = paramContext;
    // density scales the window's base sizes; it and landscape are read once here, so the window
    // keeps its first size even if the device turns.
    this.density = DeviceUtil.getDensity(this.context);
    this.userPlugin = UserPlugin.getInstance();
    this.resourceManager = this.userPlugin.getResourceManager();
    this.landscape = DeviceUtil.isLandscape(this.context);
    this.layoutHelper = new LayoutHelper(this.context);
    this.message = paramString;
    Context localContext = this.context;
    RelativeLayout root = new RelativeLayout(localContext);
    root.setBackgroundColor(Color.TRANSPARENT);
    // The transparent root covers the whole screen.
    setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    RelativeLayout window = new RelativeLayout(localContext);
    window.setBackgroundDrawable(this.resourceManager.getDrawable("dgc_window_bg.9.png"));
    // window size: {width, height}, wider in landscape
    Integer[] windowSize = { (int)(410.0F * this.density), (int)(450.0F * this.density) };
    // Example: with density 2.0 the window is 820 by 900 pixels in portrait and 1080 by 800 in
    // landscape.
    if (this.landscape)
      windowSize = new Integer[] { (int)(540.0F * this.density), (int)(400.0F * this.density) };
    RelativeLayout.LayoutParams windowParams = new RelativeLayout.LayoutParams(windowSize[0], windowSize[1]);
    // Centring in the full-screen root puts the window mid-screen whatever the screen size.
    windowParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    root.addView(window, windowParams);
    TitleBar localTitleBar = new TitleBar(getContext(), this.resourceManager);
    // The id must be in place for the BELOW rule on the content, which resolves only against a
    // sibling in the same RelativeLayout, so both views go into window.
    localTitleBar.setId(VIEW_ID);
    localTitleBar.setTitle(this.userPlugin.getString("string_prevent_infatuate"));
    // Hides both title buttons so only the confirm button can close the dialog.
    localTitleBar.setLeftButtonVisibility(View.GONE);
    localTitleBar.setRightButtonVisibility(View.GONE);
    window.addView(localTitleBar);
    RelativeLayout content = new RelativeLayout(localContext);
    // Top and bottom padding of dp2px(30) keeps the message and button away from the content
    // area's edges.
    content.setPadding(0, LayoutHelper.dp2px(30.0F), 0, LayoutHelper.dp2px(30.0F));
    // The content fills the rest of the window below the title bar, inset by dp2px(20) on each
    // side.
    RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    contentParams.addRule(RelativeLayout.BELOW, VIEW_ID);
    // The negative top margin pulls the content up so it slightly overlaps the bottom of the title
    // bar.
    contentParams.topMargin = (-LayoutHelper.dp2px(4.0F));
    contentParams.leftMargin = LayoutHelper.dp2px(20.0F);
    contentParams.rightMargin = LayoutHelper.dp2px(20.0F);
    window.addView(content, contentParams);
    // One spacing value serves the message's top and bottom margins and the button's bottom
    // margin.
    int i = LayoutHelper.dp2px(30.0F);
    TextView localTextView = new TextView(getContext());
    localTextView.setText(this.message);
    // The width wraps the text and the height fills the content area.
    RelativeLayout.LayoutParams messageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    messageParams.topMargin = i;
    messageParams.bottomMargin = i;
    content.addView(localTextView, messageParams);
    Button localButton = new Button(getContext());
    localButton.setText(this.userPlugin.getString("chat_btn_sure"));
    localButton.setBackgroundDrawable(LayoutHelper.createSelector(this.resourceManager.getDrawable("dgc_confirm_btn_normal.9.png"), this.resourceManager.getDrawable("dgc_confirm_btn_press.9.png")));
    // The button gets a fixed size of dp2px(280) by dp2px(52) rather than wrapping its label.
    int j = LayoutHelper.dp2px(280.0F);
    int k = LayoutHelper.dp2px(52.0F);
    RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(j, k);
    buttonParams.bottomMargin = i;
    // Pins the button to the bottom centre.
    buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    content.addView(localButton, buttonParams);
    localButton.setOnClickListener(new DismissClickListener(this));
  }

  /**
   * Gives the same answer as the constructor's direct DeviceUtil.isLandscape call for the same
   * context.
   */
  private static boolean checkLandscape(Context paramContext)
  {
    return DeviceUtil.isLandscape(paramContext);
  }

  /**
   * Builds the same tree as the constructor from the current fields; setContentView replaces the
   * root, so a call discards the existing views and listener and puts a fresh copy in their place.
   */
  private void initViews()
  {
    Context localContext = this.context;
    RelativeLayout root = new RelativeLayout(localContext);
    root.setBackgroundColor(Color.TRANSPARENT);
    setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    RelativeLayout window = new RelativeLayout(localContext);
    window.setBackgroundDrawable(this.resourceManager.getDrawable("dgc_window_bg.9.png"));
    Integer[] windowSize = { (int)(410.0F * this.density), (int)(450.0F * this.density) };
    if (this.landscape)
      windowSize = new Integer[] { (int)(540.0F * this.density), (int)(400.0F * this.density) };
    RelativeLayout.LayoutParams windowParams = new RelativeLayout.LayoutParams(windowSize[0], windowSize[1]);
    windowParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    root.addView(window, windowParams);
    TitleBar localTitleBar = new TitleBar(getContext(), this.resourceManager);
    localTitleBar.setId(VIEW_ID);
    localTitleBar.setTitle(this.userPlugin.getString("string_prevent_infatuate"));
    localTitleBar.setLeftButtonVisibility(View.GONE);
    localTitleBar.setRightButtonVisibility(View.GONE);
    window.addView(localTitleBar);
    RelativeLayout content = new RelativeLayout(localContext);
    int i = LayoutHelper.dp2px(30.0F);
    content.setPadding(0, i, 0, LayoutHelper.dp2px(30.0F));
    RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    contentParams.addRule(RelativeLayout.BELOW, VIEW_ID);
    contentParams.topMargin = (-LayoutHelper.dp2px(4.0F));
    contentParams.leftMargin = LayoutHelper.dp2px(20.0F);
    contentParams.rightMargin = LayoutHelper.dp2px(20.0F);
    window.addView(content, contentParams);
    int j = LayoutHelper.dp2px(30.0F);
    TextView localTextView = new TextView(getContext());
    localTextView.setText(this.message);
    RelativeLayout.LayoutParams messageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    messageParams.topMargin = j;
    messageParams.bottomMargin = j;
    content.addView(localTextView, messageParams);
    Button localButton = new Button(getContext());
    localButton.setText(this.userPlugin.getString("chat_btn_sure"));
    Drawable localDrawable = LayoutHelper.createSelector(this.resourceManager.getDrawable("dgc_confirm_btn_normal.9.png"), this.resourceManager.getDrawable("dgc_confirm_btn_press.9.png"));
    localButton.setBackgroundDrawable(localDrawable);
    int k = LayoutHelper.dp2px(280.0F);
    int m = LayoutHelper.dp2px(52.0F);
    RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(k, m);
    buttonParams.bottomMargin = j;
    buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    content.addView(localButton, buttonParams);
    localButton.setOnClickListener(new DismissClickListener(this));
  }

  /**
   * Adds a title bar with id VIEW_ID. A view placed BELOW that id in the same layout depends on it.
   */
  private void addTitleView(RelativeLayout paramRelativeLayout)
  {
    TitleBar localTitleBar = new TitleBar(getContext(), this.resourceManager);
    localTitleBar.setId(VIEW_ID);
    localTitleBar.setTitle(this.userPlugin.getString("string_prevent_infatuate"));
    localTitleBar.setLeftButtonVisibility(View.GONE);
    localTitleBar.setRightButtonVisibility(View.GONE);
    paramRelativeLayout.addView(localTitleBar);
  }

  /**
   * Adds the message and confirm button to the layout the caller passes, with the constructor's
   * sizes and margins; the button's listener dismisses this dialog.
   */
  private void addMessageAndButton(RelativeLayout paramRelativeLayout)
  {
    int i = LayoutHelper.dp2px(30.0F);
    Context localContext = getContext();
    TextView localTextView = new TextView(localContext);
    localTextView.setText(this.message);
    RelativeLayout.LayoutParams messageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    messageParams.topMargin = i;
    messageParams.bottomMargin = i;
    // The message's width wraps its text while its height fills the layout; the button is pinned
    // to the bottom centre of the same layout.
    paramRelativeLayout.addView(localTextView, messageParams);
    Button localButton = new Button(getContext());
    localButton.setText(this.userPlugin.getString("chat_btn_sure"));
    Drawable localDrawable = LayoutHelper.createSelector(this.resourceManager.getDrawable("dgc_confirm_btn_normal.9.png"), this.resourceManager.getDrawable("dgc_confirm_btn_press.9.png"));
    localButton.setBackgroundDrawable(localDrawable);
    int j = LayoutHelper.dp2px(280.0F);
    int k = LayoutHelper.dp2px(52.0F);
    RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(j, k);
    buttonParams.bottomMargin = i;
    buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    paramRelativeLayout.addView(localButton, buttonParams);
    localButton.setOnClickListener(new DismissClickListener(this));
  }

  private static void noop()
  {
  }

  @Override
  public final void show()
  {
    try
    {
      // Any exception is dropped, so the dialog simply does not appear and the caller, such as a
      // countdown tick, keeps running.
      super.show();
    }
    catch (Exception localException)
    {
    }
  }

  @Override
  public final void dismiss()
  {
    // Only forwards to Dialog.dismiss; DismissClickListener calls this from the confirm button.
    super.dismiss();
  }
}
