/*
 * Filters a payment plugin's results and forwards them to PriveBexActivity.notifyTransaction on
 * the main thread. onHandlePluginResult may be called from any thread, while deliver holds the
 * filter. The paid flag carries state across one plugin run, since pay() makes a new handler for
 * each attempt.
 */
package com.privebex.android.payment.frame.ui;

import android.os.Handler;
import android.os.Looper;

import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResultHandler;

/**
 * The payment plugin's results, on the main thread. A plugin cancelled while the method list is
 * still up leads back to the list; what the plugin says after its OK (such as the coin dialog's
 * dismiss) is dropped; everything else goes to notifyTransaction.
 */
final class PaymentPluginHandler implements PluginResultHandler {
	final PriveBexActivity activity;
	/** Set once this plugin run has reported OK. */
	boolean paid;

	PaymentPluginHandler(PriveBexActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onHandlePluginResult(PluginResult result) {
		// Off the main thread the result is posted, so deliver and the activity's dialogs are only
		// touched on the main thread.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			deliver(result);
		} else {
			new Handler(Looper.getMainLooper()).post(new DeliverTask(this, result));
		}
	}

	void deliver(PluginResult result) {
		// Example: an OK followed by a CANCEL reports the OK, and the CANCEL is dropped here even
		// when the list is no longer showing.
		if (paid || result.getStatus() == PluginResult.Status.CANCEL && !activity.paymentSucceeded
				&& activity.chargeDialog != null && activity.chargeDialog.isShowing()) {
			return;
		}
		paid = result.getStatus() == PluginResult.Status.OK;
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
