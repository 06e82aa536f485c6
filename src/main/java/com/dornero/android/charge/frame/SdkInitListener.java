/*
 * Logs PriveBex's initialization-complete event for ChargePlugin.onInitialize; completion triggers
 * nothing else here.
 */
package com.dornero.android.charge.frame;

import android.util.Log;

import com.privebex.android.PriveBex;

final class SdkInitListener extends PriveBex.SkynetInterface {
	final ChargePlugin plugin;

	SdkInitListener(ChargePlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public void onSdkInitializeCompleted() {
		Log.e("DefrayPlugin", "支付初始化完成");
	}
}
