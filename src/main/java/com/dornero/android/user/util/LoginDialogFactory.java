/*
 * Singleton that creates the module login dialog; the first AssetManager passed to getInstance is
 * the one kept, and later ones are ignored.
 */
package com.dornero.android.user.util;

import android.app.Activity;
import android.content.res.AssetManager;

import com.dornero.android.user.impl.LoginDialog;
import com.dornero.android.user.impl.ModuleLoginDialog;

/**
 * Makes the module chooser dialog for an orientation.
 */
public class LoginDialogFactory {
	private static LoginDialogFactory instance;
	private final AssetManager assets;

	private LoginDialogFactory(AssetManager assets) {
		this.assets = assets;
	}

	public static synchronized LoginDialogFactory getInstance(AssetManager assets) {
		if (instance == null) {
			instance = new LoginDialogFactory(assets);
		}
		return instance;
	}

	/**
	 * @param orientation Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE
	 */
	public LoginDialog createDialog(Activity activity, int orientation) {
		// The orientation is passed straight to ModuleLoginDialog, and each call makes a new
		// dialog.
		return new ModuleLoginDialog(activity, orientation);
	}
}
