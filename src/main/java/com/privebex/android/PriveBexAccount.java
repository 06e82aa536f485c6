/*
 * An immutable set of login values. SetAccountInfoTask copies the token and secret to SdkManager's
 * token keys, and uid and gid to "user_id" and "gid".
 */
package com.privebex.android;

/**
 * 登录用户的账户信息
 */
public class PriveBexAccount {
    public final String accessToken;
    public final String tokenSecret;
    public final String uid;
    public final String gid;

    public PriveBexAccount(String accessToken, String tokenSecret, String uid, String gid) {
        this.accessToken = accessToken;
        this.tokenSecret = tokenSecret;
        this.uid = uid;
        this.gid = gid;
    }
}
