/*
 * Declares the single analysis call, which reports an app start together with the app's version
 * name.
 */
package com.s1.lib.plugin.interfaces;

import android.content.Context;

/**
 * The analysis plugin ("analysis").
 */
public interface AdAnalysisPluginInterface extends BasePluginInterface {

	public void analysisStartApp(Context context, String versionName);

}
