/*
 * Horizontal strip, built entirely in code for one activity: a 48dp button followed by a hidden
 * menu of text entries. The button's listener calls toggleMenu to flip the menu's visibility. Each
 * entry gets a FloatMenuClickListener that carries its message code, and the guild entry exists
 * only when showJoinGroup is set. ShowFloatViewTask compares showJoinGroup with a new request to
 * decide whether an existing view can stay.
 */
package com.dornero.android.user.impl;

import android.app.Activity;
import android.graphics.Color;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.s1.lib.util.DensityUtil;
import com.s1.lib.util.DrawableUtils;

/**
 * The float button and its menu, which the button opens and closes. Each entry sends its plugin
 * message with the activity; the guild entry (with showJoinGroup) opens the guild page.
 */
final class FloatView extends LinearLayout {
	/** The guild entry, which has no plugin message. */
	static final int GUILD = 0;

	final Activity activity;
	final FloatLayerPlugin plugin;
	/**
	 * Fixed at construction; changing the guild setting means building a new view.
	 */
	final boolean showJoinGroup;
	final Button button;
	final LinearLayout menu;

	FloatView(Activity activity, FloatLayerPlugin plugin, boolean showJoinGroup) {
		super(activity);
		this.activity = activity;
		this.plugin = plugin;
		this.showJoinGroup = showJoinGroup;
		DensityUtil dimens = new DensityUtil(activity);
		setOrientation(HORIZONTAL);

		button = new Button(activity);
		// The selector shows the pressed image while the button is held and the normal image
		// otherwise.
		button.setBackgroundDrawable(DrawableUtils.createSelector(
				plugin.getDrawable("dgc_float_normal.png"), plugin.getDrawable("dgc_float_press.png")));
		button.setOnClickListener(new FloatButtonClickListener(this));
		addView(button, new LayoutParams(dimens.dip2px(48), dimens.dip2px(48)));

		menu = new LinearLayout(activity);
		menu.setOrientation(HORIZONTAL);
		// ARGB colour: alpha CC (204 of 255, about 80% opaque) over dark gray.
		menu.setBackgroundColor(Color.parseColor("#CC2B2B2B"));
		// Starts GONE, so it takes no width until the first click on the button.
		menu.setVisibility(GONE);
		// Entries appear left to right in this order. The hide entry is always last, and the guild
		// entry, when present, sits just before it.
		addEntry(dimens, "string_float_forum", 0x2001);
		addEntry(dimens, "string_modify_pwd", 0x2002);
		addEntry(dimens, "string_bind_phone", 0x2003);
		addEntry(dimens, "string_keep_safe", 0x2004);
		if (showJoinGroup) {
			addEntry(dimens, "string_float_guild", GUILD);
		}
		addEntry(dimens, "string_float_hide", 0x2006);
		addView(menu, new LayoutParams(LayoutParams.WRAP_CONTENT, dimens.dip2px(48)));
	}

	/**
	 * Each label is read from the plugin's strings by key. Entries fill the menu's 48dp height,
	 * wrap their text width and have 10dp of padding on each side.
	 */
	private void addEntry(DensityUtil dimens, String key, int what) {
		TextView entry = new TextView(getContext());
		entry.setText(plugin.getString(key));
		entry.setTextColor(Color.WHITE);
		entry.setGravity(android.view.Gravity.CENTER);
		entry.setPadding(dimens.dip2px(10), 0, dimens.dip2px(10), 0);
		entry.setOnClickListener(new FloatMenuClickListener(this, what));
		menu.addView(entry, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	void toggleMenu() {
		// Only GONE and VISIBLE are ever set here, so anything that is not VISIBLE counts as
		// closed and becomes VISIBLE.
		menu.setVisibility(menu.getVisibility() == VISIBLE ? GONE : VISIBLE);
	}
}
