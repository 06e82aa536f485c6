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

/**
 * A full-screen translucent dialog with a title bar, one message and a single button that closes
 * it.
 */
public final class PreventInfatuateDialog extends Dialog
{
  private final String tag = "GuardianshipDialog";
  private Context context;
  private LayoutHelper layoutHelper;
  private boolean landscape;
  /** The id of the title bar. The views below it are anchored to this value. */
  private final int VIEW_ID = 4369;
  private String message;
  private ResourceManager resourceManager;
  private UserPlugin userPlugin;
  private float density;

  public PreventInfatuateDialog(Context paramContext, String paramString)
  {
    // The translucent theme, together with the transparent root below, keeps the game visible
    // around the window.
    super(paramContext, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    this.context = paramContext;
    // Scales the fixed window sizes below from dp to pixels.
    this.density = DeviceUtil.getDensity(this.context);
    this.userPlugin = UserPlugin.getInstance();
    this.resourceManager = this.userPlugin.getResourceManager();
    this.landscape = DeviceUtil.isLandscape(this.context);
    this.layoutHelper = new LayoutHelper(this.context);
    this.message = paramString;
    Context localContext = this.context;
    RelativeLayout localRelativeLayout1 = new RelativeLayout(localContext);
    localRelativeLayout1.setBackgroundColor(Color.TRANSPARENT);
    // The transparent root covers the whole screen.
    setContentView(localRelativeLayout1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    RelativeLayout localRelativeLayout2 = new RelativeLayout(localContext);
    localRelativeLayout2.setBackgroundDrawable(this.resourceManager.getDrawable("dgc_window_bg.9.png"));
    // window size: {width, height}, wider in landscape
    Integer[] arrayOfInteger = { (int)(410.0F * this.density), (int)(450.0F * this.density) };
    // At density 2.0 the window is 820x900 px in portrait and 1080x800 px in landscape.
    if (this.landscape)
      arrayOfInteger = new Integer[] { (int)(540.0F * this.density), (int)(400.0F * this.density) };
    RelativeLayout.LayoutParams localLayoutParams1 = new RelativeLayout.LayoutParams(arrayOfInteger[0], arrayOfInteger[1]);
    localLayoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
    localRelativeLayout1.addView(localRelativeLayout2, localLayoutParams1);
    Context localContext1 = getContext();
    TitleBar localTitleBar = new TitleBar(localContext1, this.resourceManager);
    // This must match the BELOW anchor used for the content, or the content will overlap the title
    // bar.
    localTitleBar.setId(VIEW_ID);
    localTitleBar.setTitle(this.userPlugin.getString("string_prevent_infatuate"));
    // Hides both title buttons so only the confirm button can close the dialog.
    localTitleBar.setLeftButtonVisibility(View.GONE);
    localTitleBar.setRightButtonVisibility(View.GONE);
    localRelativeLayout2.addView(localTitleBar);
    RelativeLayout localRelativeLayout3 = new RelativeLayout(localContext);
    localRelativeLayout3.setPadding(0, LayoutHelper.dp2px(30.0F), 0, LayoutHelper.dp2px(30.0F));
    RelativeLayout.LayoutParams localLayoutParams3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    localLayoutParams3.addRule(RelativeLayout.BELOW, VIEW_ID);
    // The negative top margin pulls the content 4 dp up under the title bar.
    localLayoutParams3.topMargin = (-LayoutHelper.dp2px(4.0F));
    localLayoutParams3.leftMargin = LayoutHelper.dp2px(20.0F);
    localLayoutParams3.rightMargin = LayoutHelper.dp2px(20.0F);
    localRelativeLayout2.addView(localRelativeLayout3, localLayoutParams3);
    int i = LayoutHelper.dp2px(30.0F);
    Context localContext2 = getContext();
    TextView localTextView = new TextView(localContext2);
    localTextView.setText(this.message);
    // The width wraps the text and the height fills the content area.
    RelativeLayout.LayoutParams localLayoutParams4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    localLayoutParams4.topMargin = i;
    localLayoutParams4.bottomMargin = i;
    localRelativeLayout3.addView(localTextView, localLayoutParams4);
    Context localContext3 = getContext();
    Button localButton = new Button(localContext3);
    localButton.setText(this.userPlugin.getString("chat_btn_sure"));
    localButton.setBackgroundDrawable(LayoutHelper.createSelector(this.resourceManager.getDrawable("dgc_confirm_btn_normal.9.png"), this.resourceManager.getDrawable("dgc_confirm_btn_press.9.png")));
    int j = LayoutHelper.dp2px(280.0F);
    int k = LayoutHelper.dp2px(52.0F);
    RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(j, k);
    localLayoutParams2.bottomMargin = i;
    // Pins the button to the bottom centre.
    localLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    localLayoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
    localRelativeLayout3.addView(localButton, localLayoutParams2);
    // The button only closes the dialog. It reports nothing to any handler.
    localButton.setOnClickListener(new DismissClickListener(this));
  }

  private static boolean checkLandscape(Context paramContext)
  {
    return DeviceUtil.isLandscape(paramContext);
  }

  /**
   * Builds the same view tree as the constructor. setContentView replaces whatever content was set
   * before.
   */
  private void initViews()
  {
    Context localContext = this.context;
    RelativeLayout localRelativeLayout1 = new RelativeLayout(localContext);
    localRelativeLayout1.setBackgroundColor(Color.TRANSPARENT);
    setContentView(localRelativeLayout1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    RelativeLayout localRelativeLayout2 = new RelativeLayout(localContext);
    localRelativeLayout2.setBackgroundDrawable(this.resourceManager.getDrawable("dgc_window_bg.9.png"));
    Integer[] arrayOfInteger = { (int)(410.0F * this.density), (int)(450.0F * this.density) };
    if (this.landscape)
      arrayOfInteger = new Integer[] { (int)(540.0F * this.density), (int)(400.0F * this.density) };
    RelativeLayout.LayoutParams localLayoutParams1 = new RelativeLayout.LayoutParams(arrayOfInteger[0], arrayOfInteger[1]);
    localLayoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
    localRelativeLayout1.addView(localRelativeLayout2, localLayoutParams1);
    Context localContext1 = getContext();
    ResourceManager localResourceManager1 = this.resourceManager;
    TitleBar localTitleBar = new TitleBar(localContext1, localResourceManager1);
    localTitleBar.setId(VIEW_ID);
    localTitleBar.setTitle(this.userPlugin.getString("string_prevent_infatuate"));
    localTitleBar.setLeftButtonVisibility(View.GONE);
    localTitleBar.setRightButtonVisibility(View.GONE);
    localRelativeLayout2.addView(localTitleBar);
    RelativeLayout localRelativeLayout3 = new RelativeLayout(localContext);
    LayoutHelper localLayoutHelper1 = this.layoutHelper;
    int i = LayoutHelper.dp2px(30.0F);
    LayoutHelper localLayoutHelper2 = this.layoutHelper;
    localRelativeLayout3.setPadding(0, i, 0, LayoutHelper.dp2px(30.0F));
    RelativeLayout.LayoutParams localLayoutParams3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    localLayoutParams3.addRule(RelativeLayout.BELOW, VIEW_ID);
    LayoutHelper localLayoutHelper4 = this.layoutHelper;
    localLayoutParams3.topMargin = (-LayoutHelper.dp2px(4.0F));
    LayoutHelper localLayoutHelper5 = this.layoutHelper;
    localLayoutParams3.leftMargin = LayoutHelper.dp2px(20.0F);
    LayoutHelper localLayoutHelper6 = this.layoutHelper;
    localLayoutParams3.rightMargin = LayoutHelper.dp2px(20.0F);
    localRelativeLayout2.addView(localRelativeLayout3, localLayoutParams3);
    LayoutHelper localLayoutHelper7 = this.layoutHelper;
    int j = LayoutHelper.dp2px(30.0F);
    Context localContext2 = getContext();
    TextView localTextView = new TextView(localContext2);
    localTextView.setText(this.message);
    RelativeLayout.LayoutParams localLayoutParams4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    localLayoutParams4.topMargin = j;
    localLayoutParams4.bottomMargin = j;
    localRelativeLayout3.addView(localTextView, localLayoutParams4);
    Context localContext3 = getContext();
    Button localButton = new Button(localContext3);
    localButton.setText(this.userPlugin.getString("chat_btn_sure"));
    LayoutHelper localLayoutHelper8 = this.layoutHelper;
    ResourceManager localResourceManager2 = this.resourceManager;
    ResourceManager localResourceManager3 = this.resourceManager;
    Drawable localDrawable = LayoutHelper.createSelector(localResourceManager2.getDrawable("dgc_confirm_btn_normal.9.png"), localResourceManager3.getDrawable("dgc_confirm_btn_press.9.png"));
    localButton.setBackgroundDrawable(localDrawable);
    LayoutHelper localLayoutHelper9 = this.layoutHelper;
    int k = LayoutHelper.dp2px(280.0F);
    LayoutHelper localLayoutHelper10 = this.layoutHelper;
    int m = LayoutHelper.dp2px(52.0F);
    RelativeLayout.LayoutParams localLayoutParams5 = new RelativeLayout.LayoutParams(k, m);
    localLayoutParams5.bottomMargin = j;
    localLayoutParams5.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    localLayoutParams5.addRule(RelativeLayout.CENTER_HORIZONTAL);
    localRelativeLayout3.addView(localButton, localLayoutParams5);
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
   * Adds the message and a bottom-centred confirm button to the given layout. The button closes
   * the dialog.
   */
  private void addMessageAndButton(RelativeLayout paramRelativeLayout)
  {
    LayoutHelper localLayoutHelper1 = this.layoutHelper;
    int i = LayoutHelper.dp2px(30.0F);
    Context localContext = getContext();
    TextView localTextView = new TextView(localContext);
    localTextView.setText(this.message);
    RelativeLayout.LayoutParams localLayoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    localLayoutParams1.topMargin = i;
    localLayoutParams1.bottomMargin = i;
    paramRelativeLayout.addView(localTextView, localLayoutParams1);
    Context localContext1 = getContext();
    Button localButton = new Button(localContext1);
    localButton.setText(this.userPlugin.getString("chat_btn_sure"));
    LayoutHelper localLayoutHelper2 = this.layoutHelper;
    ResourceManager localResourceManager1 = this.resourceManager;
    ResourceManager localResourceManager2 = this.resourceManager;
    Drawable localDrawable = LayoutHelper.createSelector(localResourceManager1.getDrawable("dgc_confirm_btn_normal.9.png"), localResourceManager2.getDrawable("dgc_confirm_btn_press.9.png"));
    localButton.setBackgroundDrawable(localDrawable);
    LayoutHelper localLayoutHelper3 = this.layoutHelper;
    int j = LayoutHelper.dp2px(280.0F);
    LayoutHelper localLayoutHelper4 = this.layoutHelper;
    int k = LayoutHelper.dp2px(52.0F);
    RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(j, k);
    localLayoutParams2.bottomMargin = i;
    localLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    localLayoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
    paramRelativeLayout.addView(localButton, localLayoutParams2);
    localButton.setOnClickListener(new DismissClickListener(this));
  }

  private static void noop()
  {
  }

  /**
   * Any exception from showing is swallowed, so a window that cannot be attached (for example,
   * while the activity is finishing) just shows nothing.
   */
  @Override
  public final void show()
  {
    try
    {
      super.show();
    }
    catch (Exception localException)
    {
    }
  }

  @Override
  public final void dismiss()
  {
    super.dismiss();
  }
}
