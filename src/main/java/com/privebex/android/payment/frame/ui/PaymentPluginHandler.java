package com.privebex.android.payment.frame.ui;

import android.os.Handler;
import android.os.Looper;

import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResultHandler;

/**
 * The payment plugin's results, on the main thread. A plugin cancelled while the method list is
 * still up leads back to the list; everything else goes to notifyTransaction.
 */
final class PaymentPluginHandler implements PluginResultHandler {
	final PriveBexActivity activity;

	PaymentPluginHandler(PriveBexActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onHandlePluginResult(PluginResult result) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			deliver(result);
		} else {
			new Handler(Looper.getMainLooper()).post(new DeliverTask(this, result));
		}
	}

	void deliver(PluginResult result) {
		if (result.getStatus() == PluginResult.Status.CANCEL && !activity.paymentSucceeded
				&& activity.chargeDialog != null && activity.chargeDialog.isShowing()) {
			return;
		}
		activity.notifyTransaction(result);
	}

	static final class DeliverTask implements Runnable {
		final PaymentPluginHandler owner;
		final PluginResult result;

		DeliverTask(PaymentPluginHandler owner, PluginResult result) {
			this.owner = owner;
			this.result = result;
		}

		@Override
		public void run() {
			owner.deliver(result);
		}
	}
}
