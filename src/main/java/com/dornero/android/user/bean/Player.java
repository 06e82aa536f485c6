/*
 * No logic: this is the player part of the account answer.
 */
package com.dornero.android.user.bean;

public class Player {
	/** Numeric id as text, e.g. "10086". */
	public String id;
	public String nickname;
	/** Bound mobile number, empty when none is bound. */
	public String phone;
}
