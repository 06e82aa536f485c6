/*
 * Base class of the account pages. The constructor builds a FormLayout, wraps it with pageLayout
 * and sets it as the full-screen content, leaving subclasses to add fields and a confirm button to
 * form. The confirm button calls submit, which sends a request with a PageRequestCallback; on
 * success that callback calls onSubmitted and then dismisses the page. pageLayout is static so
 * SkynetSettingsActivity can build the same look without being a dialog.
 */
package com.dornero.android.user.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.s1.lib.util.DrawableUtils;
import com.s1.lib.view.TitleBar;
import com.dornero.android.user.impl.UserPlugin;

/**
 * Full-screen account page: a title bar with a back button over a scrolling form. A page sends one
 * request and closes when the server accepts it.
 */
abstract class PageDialog extends Dialog
{
  final Activity activity;
  final UserPlugin plugin;
  final FormLayout form;

  PageDialog(Activity paramActivity, UserPlugin paramUserPlugin, String paramTitleKey)
  {
    // The fullscreen no-title theme makes the page cover the whole screen instead of floating as a
    // small dialog.
    super(paramActivity, android.R.style.Theme_NoTitleBar_Fullscreen);
    this.activity = paramActivity;
    this.plugin = paramUserPlugin;
    // form exists before any subclass constructor body runs, so subclasses can add to it right
    // after calling super.
    this.form = new FormLayout(paramActivity, paramUserPlugin);
    setContentView(pageLayout(paramActivity, paramUserPlugin, paramTitleKey, new PageCloseClickListener(this), this.form), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
  }

  /** The look of an account page: a title bar with a back button over form, which scrolls. */
  static LinearLayout pageLayout(Activity paramActivity, UserPlugin paramUserPlugin, String paramTitleKey, View.OnClickListener paramBackListener, FormLayout paramForm)
  {
    LinearLayout localLinearLayout = new LinearLayout(paramActivity);
    localLinearLayout.setOrientation(LinearLayout.VERTICAL);
    localLinearLayout.setBackgroundColor(Color.parseColor("#F5F5F5"));
    TitleBar localTitleBar = new TitleBar(paramActivity, paramUserPlugin);
    localTitleBar.setTitle(paramUserPlugin.getString(paramTitleKey));
    localTitleBar.setLeftButtonBackground(DrawableUtils.createSelector(paramUserPlugin.getDrawable("dgc_image_back_normal.png"), paramUserPlugin.getDrawable("dgc_image_back_press.png")));
    localTitleBar.setLeftButtonClickListener(paramBackListener);
    // Only the left back button stays; the action on the right is hidden.
    localTitleBar.setActionVisibility(View.GONE);
    localLinearLayout.addView(localTitleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    ScrollView localScrollView = new ScrollView(paramActivity);
    localScrollView.addView(paramForm, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    // MATCH_PARENT lets the scroll view take all the height under the title bar, so a long form
    // scrolls instead of being cut off.
    localLinearLayout.addView(localScrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    return localLinearLayout;
  }

  /** Checks the fields and sends the page's request; refuses with a message otherwise. */
  abstract void submit();

  /** Keeps the change the server accepted in the plugin's account state. */
  abstract void onSubmitted();
}
