/*
 * Lays out a fixed-height dark bar with a square left button, a square right action button and a
 * centred single-line title, all sized from 48 dp at the context's density. Callers then set the
 * title text, the left button's image and click listener, and the action button's visibility. The
 * action button has no other setter.
 */
package com.s1.lib.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.s1.lib.plugin.Plugin;
import com.s1.lib.util.DensityUtil;

/**
 * Page title bar of a plugin's full-screen dialogs: a left button whose image the caller sets, the
 * title, and a right action button. The plugin is the owner of the page.
 */
public class TitleBar extends RelativeLayout {

	private final TextView titleView;
	private final Button leftButton;
	private final Button actionButton;

	public TitleBar(Context context, Plugin plugin) {
		super(context);
		DensityUtil dimens = new DensityUtil(context);
		// 48 dp is 96 px at density 2.0; this one value sets both buttons' width and height and
		// the title's height.
		int height = dimens.dip2px(48);
		setBackgroundColor(0xff2b2b2b);

		leftButton = new Button(context);
		leftButton.setBackgroundColor(Color.TRANSPARENT);
		// Both buttons start transparent, so only an image set later through
		// setLeftButtonBackground shows.
		LayoutParams leftParams = new LayoutParams(height, height);
		leftParams.addRule(ALIGN_PARENT_LEFT);
		leftParams.addRule(CENTER_VERTICAL);
		addView(leftButton, leftParams);

		actionButton = new Button(context);
		actionButton.setBackgroundColor(Color.TRANSPARENT);
		LayoutParams actionParams = new LayoutParams(height, height);
		actionParams.addRule(ALIGN_PARENT_RIGHT);
		actionParams.addRule(CENTER_VERTICAL);
		addView(actionButton, actionParams);

		// The title is added last, so it draws over the buttons if a long title reaches them.
		titleView = new TextView(context);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		titleView.setGravity(Gravity.CENTER);
		titleView.setSingleLine(true);
		LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
		titleParams.addRule(CENTER_IN_PARENT);
		addView(titleView, titleParams);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setLeftButtonBackground(Drawable drawable) {
		leftButton.setBackgroundDrawable(drawable);
	}

	public void setLeftButtonClickListener(View.OnClickListener listener) {
		leftButton.setOnClickListener(listener);
	}

	public void setActionVisibility(int visibility) {
		actionButton.setVisibility(visibility);
	}

}
