/*
 * No logic. name stays null when the answer has none.
 */
package com.dornero.android.user.bean;

/**
 * A linked Sina account; name is the display name used as the saved login name.
 */
public class Sina {
	public String name;
}
