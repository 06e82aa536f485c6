/*
 * Lazily created singleton with no state or behaviour of its own; getInstance creates it on the
 * first call and returns that same object afterwards.
 */
package com.privebex.android.payment.wechat;

/**
 * Singleton of the WeChat pre-order step; WechatPayPlugin builds the request itself and only
 * touches the instance.
 */
public final class WechatPayManager {
	private static WechatPayManager instance;

	public static WechatPayManager getInstance() {
		if (instance == null) {
			instance = new WechatPayManager();
		}
		return instance;
	}

	private WechatPayManager() {}
}
