/*
 * No logic: the token pair is kept together with the name.
 */
package com.dornero.android.user.bean;

/**
 * The last signed-in user kept on the device: name and token pair.
 */
public class UserInfo {
	public String username;
	public String token;
	public String secret;
}
