/*
 * Shows or hides the plugin's float view on one given activity, with a flag for the join-group
 * entry.
 */
package com.s1.lib.plugin.interfaces;

import android.app.Activity;

/**
 * The float window plugin ("float_layer").
 */
public interface FloatLayerInterface extends BasePluginInterface {

	public void showFloatView(Activity activity, boolean showJoinGroup);

	public void hideFloatView(Activity activity);

}
