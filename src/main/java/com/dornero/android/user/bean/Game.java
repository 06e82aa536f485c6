/*
 * Only the id is mapped, and it is kept as text.
 */
package com.dornero.android.user.bean;

public class Game {
	public String id;
}
