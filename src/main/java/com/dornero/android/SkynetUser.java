/*
 * A plain holder: renaming a field would break the by-name conversion.
 */
package com.dornero.android;

/**
 * The logged-in user as Skynet.getSkynetUser returns it; converted from the user plugin's user
 * by field name.
 */
public class SkynetUser {

    public String userID;
    public String username;
    public String avatarUrl;
}
