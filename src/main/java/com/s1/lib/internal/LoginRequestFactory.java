/*
 * Maps a login type to a LoginRequest with its server path and flag word. Callers then add the
 * parameters that type expects and send it.
 */
package com.s1.lib.internal;

import android.content.Context;

/**
 * Creates the login request of a kind:
 * 0 account login (login_name, login_password), 4 background login with the stored token,
 * 15 OAuth login (app_key, access_token, open_id), 16 guest login.
 */
public final class LoginRequestFactory {

	public static final int TYPE_ACCOUNT = 0;
	public static final int TYPE_BACKGROUND = 4;
	public static final int TYPE_OAUTH = 15;
	public static final int TYPE_GUEST = 16;

	private LoginRequestFactory() {
	}

	public static LoginRequest create(Context context, int type) {
		switch (type) {
		case TYPE_ACCOUNT:
			return new LoginRequest("accounts/login", 0x1100);
		case TYPE_BACKGROUND:
			// Only this type sets FLAG_USER_AUTH (0x1101 & 0x1 = 1), so a 401 on this call becomes
			// UNAUTHORIZED_ERROR.
			return new LoginRequest("accounts/background_login", 0x1101);
		case TYPE_OAUTH:
			return new LoginRequest("accounts/oauth_login", 0x1100);
		case TYPE_GUEST:
			return new LoginRequest("accounts/guest_login", 0x1100);
		default:
			// Any other number, such as 1, throws instead of returning null.
			throw new IllegalArgumentException("unknown login type " + type);
		}
	}

}
