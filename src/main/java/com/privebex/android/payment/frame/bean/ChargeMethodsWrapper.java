/*
 * Holds the charge-method list reply: result carries the methods in the server's order, and
 * balance is kept as text.
 */
package com.privebex.android.payment.frame.bean;

import java.util.ArrayList;

/**
 * The server's charge-method list: the methods and the coin balance ("-1" when the player has
 * none).
 */
public class ChargeMethodsWrapper {
	public ArrayList<ChargeMethod> result;
	public String balance;
}
