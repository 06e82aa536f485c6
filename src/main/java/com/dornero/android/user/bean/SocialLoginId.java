/*
 * No logic. All four ids are text, and any missing one stays null.
 */
package com.dornero.android.user.bean;

/**
 * Answer of account/openid_sessionid: the ids a game gets as login result (the keys of
 * Skynet's login extras).
 */
public class SocialLoginId {
	public String open_id;
	public String game_id;
	public String session_id;
	public String extra_info;
}
