/*
 * Builds sizes and widgets for the plugin's dialogs, taking the screen density from the activity
 * and the colours from the plugin's "login_*" colour keys.
 */
package com.dornero.android.user.util;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.s1.lib.plugin.Plugin;
import com.s1.lib.util.DrawableUtils;

/**
 * dp to pixel sizes for the plugin's dialogs, on the activity's display, and the parts the login
 * dialogs share, in the plugin's login colours.
 */
public class LayoutHelper {
	private final Activity activity;
	private final Plugin plugin;
	/**
	 * The density is read once in the constructor, so sizes follow the display as it was when the
	 * helper was made.
	 */
	private final float density;

	public LayoutHelper(Activity activity, Plugin plugin) {
		this.activity = activity;
		this.plugin = plugin;
		this.density = activity.getResources().getDisplayMetrics().density;
	}

	/** e.g. 25 dp at density 2.0 gives 50 px. */
	public int dip2px(float dip) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 7 dp at density 1.5 is 10.5,
		// plus 0.5 gives 11.
		return (int) (dip * density + 0.5f);
	}

	/** A login dialog's content: a column padded by 16 dp, headed by title. */
	public LinearLayout loginPanel(String title) {
		int pad = dip2px(16);
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		root.setBackgroundColor(plugin.getColor("login_bg"));

		TextView titleView = new TextView(activity);
		titleView.setText(title);
		titleView.setTextColor(plugin.getColor("login_text"));
		titleView.setTextSize(18);
		root.addView(titleView);
		return root;
	}

	public Button loginButton(String text) {
		Button button = new Button(activity);
		button.setText(text);
		button.setTextColor(plugin.getColor("login_button_text"));
		// The selector switches between two plain colour drawables, one for the normal state and
		// one for the pressed state.
		button.setBackgroundDrawable(DrawableUtils.createSelector(
				new ColorDrawable(plugin.getColor("login_button_normal")),
				new ColorDrawable(plugin.getColor("login_button_pressed"))));
		return button;
	}
}
