/*
 * No logic. Any part may be null when the JSON lacks it, which is why AccountInfoTask checks
 * player before using it.
 */
package com.dornero.android.user.bean;

/**
 * The signed-in account as the server returns it: the player, the game it plays and any linked
 * social accounts. Fields are filled by Gson from the account JSON.
 */
public class Account {
	public Player player;
	public Game game;
	public Sina sina;
	public Tencent tencent;
	public Renren renren;
	/** Payment group of the player, read through getExtendValue("PLAYER_PAYMENT_GROUP"). */
	public String paymentGroup;
}
