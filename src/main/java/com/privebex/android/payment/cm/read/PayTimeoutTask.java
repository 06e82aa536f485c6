/*
 * A Runnable that, when run, calls SmsCmReadPlugin.unregisterSmsReceiver with the activity it was
 * built with; whoever schedules it decides the delay.
 */
package com.privebex.android.payment.cm.read;

import android.app.Activity;

/**
 * Runs 30 s after the order was submitted: drops the result receiver and, if no result came,
 * reports the timeout (see SmsCmReadPlugin.unregisterSmsReceiver).
 */
final class PayTimeoutTask implements Runnable {

	final SmsCmReadPlugin plugin;
	final Activity activity;

	PayTimeoutTask(SmsCmReadPlugin plugin, Activity activity) {
		this.plugin = plugin;
		this.activity = activity;
	}

	@Override
	public final void run() {
		plugin.unregisterSmsReceiver(activity);
	}

}
