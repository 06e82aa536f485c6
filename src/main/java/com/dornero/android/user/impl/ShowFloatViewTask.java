/*
 * Handles a show request for one activity. If the activity is finishing, nothing happens. An
 * existing view with the same guild setting is kept as it is; one with a different setting is
 * detached and replaced. The new view is added to the activity's content frame and recorded in the
 * plugin's views map.
 */
package com.dornero.android.user.impl;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.s1.lib.util.DensityUtil;

/**
 * Adds the float view to the activity's content (main thread); one view an activity, rebuilt when
 * the guild entry changes.
 */
final class ShowFloatViewTask implements Runnable {
	final FloatLayerPlugin plugin;
	final Activity activity;
	final boolean showJoinGroup;

	ShowFloatViewTask(FloatLayerPlugin plugin, Activity activity, boolean showJoinGroup) {
		this.plugin = plugin;
		this.activity = activity;
		this.showJoinGroup = showJoinGroup;
	}

	@Override
	public void run() {
		// A finishing activity's window is going away, so no view is added.
		if (activity.isFinishing()) {
			return;
		}
		FloatView old = plugin.views.get(activity);
		if (old != null) {
			// The same guild setting means the view shown already matches, so there is nothing to
			// do.
			if (old.showJoinGroup == showJoinGroup) {
				return;
			}
			((ViewGroup) old.getParent()).removeView(old);
		}
		ViewGroup content = (ViewGroup) activity.getWindow().getDecorView()
				.findViewById(android.R.id.content);
		FloatView view = new FloatView(activity, plugin, showJoinGroup);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.LEFT);
		// Top-left corner of the content, 80dp down so it sits below the top edge.
		params.topMargin = new DensityUtil(activity).dip2px(80);
		content.addView(view, params);
		// Recorded so that later show and hide requests for this activity find it.
		plugin.views.put(activity, view);
	}
}
