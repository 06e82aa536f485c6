package com.dornero.android.user.bean;

/**
 * The player's payment group; held by UserPlugin, no fields are read.
 */
public class PlayerGroup {
}
