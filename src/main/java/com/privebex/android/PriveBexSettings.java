/*
 * Immutable start-up values. InitializeTask stores them in SdkManager, and it takes the config's
 * channel_id when the stored channel id reads back null.
 */
package com.privebex.android;

/**
 * 初始化配置：应用的consumer key/secret与渠道号
 */
public class PriveBexSettings {
    public final String key;
    public final String secret;
    public final String channelId;

    public PriveBexSettings(String consumerKey, String consumerSecret, String channelId) {
        this.key = consumerKey;
        this.secret = consumerSecret;
        this.channelId = channelId;
    }
}
