/*
 * No logic. Which fields are set depends on the kind of login.
 */
package com.dornero.android.user.bean;

/**
 * Credentials handed in by a token or OAuth login: the token pair, or the app key, access token
 * and open id.
 */
public class LedouAccounts {
	public String token;
	public String secret;
	public String appkey;
	public String openid;
}
