/*
 * Declares the user plugin's surface. It covers login by view, in the background, as guest or by
 * LoginType, and account switching. It covers reading the current user and player, reporting
 * scores and achievements, and storing and downloading game documents. It also opens the settings,
 * forum and guild pages. Calls that finish later report a PluginResult through their handler,
 * while getSkynetUser and getCurrentPlayer return one at once.
 */
package com.s1.lib.plugin.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.HashMap;

/**
 * The user plugin ("user"): login, account and player data.
 */
public interface UserInterface extends BasePluginInterface {

	/**
	 * The kind of login asked for by login(...). No caller names a value.
	 */
	public static enum LoginType {
	}

	public void showLoginView(Activity activity, String extraInfo, PluginResultHandler handler);

	public void switchAccount(Activity activity, String extraInfo, PluginResultHandler handler);

	public PluginResult getSkynetUser();

	public boolean isAuthorized();

	public void backgroundLogin(PluginResultHandler handler);

	public void reportScore(float score, String identifier, boolean silent);

	public void updateAchievement(float percentage, String identifier, boolean silent);

	public void getAccountInfo(String tokenKey, String tokenSecret, String extraInfo,
			PluginResultHandler handler);

	/**
	 * Returns an untyped Object, so the caller must know which type each option yields.
	 */
	public Object getExtendValue(String option);

	public void showSettingsPage();

	public void traceCurrentTimeGameData(HashMap<String, String> parameters);

	public void storeGameDocument(String name, byte[] data, PluginResultHandler handler);

	public void getCurrentPlayerScore(String identifier, String playerId, PluginResultHandler handler);

	public void downloadGameDocument(String name, PluginResultHandler handler);

	public void showForumPage(Activity activity);

	public PluginResult getCurrentPlayer();

	public void setPreventInfatuateListener(PluginResultHandler handler);

	public void commitGameTime();

	public void login(Activity activity, String extraInfo, LoginType type, PluginResultHandler handler);

	public void guestLogin(Activity activity, String extraInfo, PluginResultHandler handler);

	public void showGuildView(Activity activity);

}
