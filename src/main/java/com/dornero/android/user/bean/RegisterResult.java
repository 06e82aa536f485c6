/*
 * No logic. Any field the answer lacks stays null.
 */
package com.dornero.android.user.bean;

/**
 * Answer of a register: the new account's token pair, and its name and password (made up by the
 * server for a quick register).
 */
public class RegisterResult {
	public String token;
	public String secret;
	public String username;
	public String password;
}
